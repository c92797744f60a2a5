/*
 * The device's screen, which Robolectric does not give a SurfaceView: its holder draws on one
 * 800x480 bitmap. The host creates and destroys the surface itself, as a device would.
 */
package com.velviza.fatball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Every SurfaceView gets a Screen holder, so all drawing lands on the one shared bitmap.
 */
@Implements(SurfaceView.class)
public class ScreenSurfaceView extends ShadowSurfaceView
{
	public static final int WIDTH = 800, HEIGHT = 480;
	private static Bitmap sScreen;
	/** When set, the next lock finds no surface, as when a device has just lost it. */
	public static volatile boolean sLoseNextLock = false;

	private final Screen mHolder = new Screen();

	@Implementation
	protected SurfaceHolder getHolder()
	{
		return mHolder;
	}

	/**
	 * Created on first use and kept in a static, so a later view draws over the earlier pixels.
	 */
	public static synchronized Bitmap screen()
	{
		if (sScreen == null)
		{
			sScreen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		}
		return sScreen;
	}

	/**
	 * Writes target/<name>.png under the working directory. PNG is lossless, so the quality of 100
	 * has no effect.
	 */
	public static void save(String name) throws Exception
	{
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png"))
		{
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Creates the surface of a view, as the device does when the view is shown. */
	public static void create(SurfaceView view)
	{
		SurfaceHolder holder = view.getHolder();
		// Works only for views shadowed by this class. Each callback gets created, then changed to
		// 800x480, in that order.
		for (SurfaceHolder.Callback callback : ((Screen)holder).getCallbacks())
		{
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, WIDTH, HEIGHT);
		}
	}

	public static void destroy(SurfaceView view)
	{
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback callback : ((Screen)holder).getCallbacks())
		{
			callback.surfaceDestroyed(holder);
		}
	}

	static class Screen extends FakeSurfaceHolder
	{
		@Override
		public Canvas lockCanvas()
		{
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty)
		{
			if (sLoseNextLock)
			{
				// The flag clears itself, so only one lock returns null.
				sLoseNextLock = false;
				return null;
			}
			// Each lock returns a new Canvas over the same bitmap.
			return new Canvas(screen());
		}

		@Override
		public Rect getSurfaceFrame()
		{
			return new Rect(0, 0, WIDTH, HEIGHT);
		}
	}
}
