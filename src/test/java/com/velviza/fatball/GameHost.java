package com.velviza.fatball;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Hosts a GameView and its GameThread on the screen stand-in, behind a license check that no
 * checker has answered, and drives it a frame at a time from the test.
 */
public class GameHost
{
	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final GameView view;
	public final GameThread thread;

	public GameHost() throws Exception
	{
		playAnyMedia();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// The view is never added to the activity, so its surface callbacks never start the
		// thread; the test runs frames itself.
		view = new GameView(activity, null);
		thread = view.getThread();
		// 160 dpi matches the mdpi screen. Nothing answers this Instruction, so frames run as for
		// a check still pending.
		thread.initialise(activity, 160f, new Instruction());
		// Set before startUp, which reads the height for the rescale ratio.
		thread.setSurfaceSize(ScreenSurfaceView.WIDTH, ScreenSurfaceView.HEIGHT);
		// Called directly, which skips run()'s wait for a surface size.
		thread.startUp();
	}

	/** A device plays any sound file; Robolectric's MediaPlayer needs to be told of each. */
	public static void playAnyMedia()
	{
		// Every file is reported as 1000 ms long and ready with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	public void step(int frames)
	{
		for (int i = 0; i < frames; i++)
		{
			thread.frame();
		}
	}

	/** Steps until the condition holds, at most the given number of frames; answers whether it held. */
	public boolean stepUntil(BooleanSupplier condition, int frames)
	{
		// The condition is checked before each frame, so a condition that already holds runs no
		// frame.
		for (int i = 0; i < frames && !condition.getAsBoolean(); i++)
		{
			thread.frame();
		}
		return condition.getAsBoolean();
	}

	/** A private part of the game that the tests read, such as the music's MediaPlayer. */
	@SuppressWarnings("unchecked")
	public static <T> T part(Object owner, String field) throws Exception
	{
		// Looks only at fields declared on the owner's own class; one inherited from a superclass
		// throws NoSuchFieldException.
		java.lang.reflect.Field part = owner.getClass().getDeclaredField(field);
		part.setAccessible(true);
		return (T)part.get(owner);
	}

	public int menu()
	{
		return thread.mMenuController.getMenuMode();
	}

	/** The centre of the screen's pixels of about this colour (blended a little), or null where there are none. */
	public static PointF find(int colour)
	{
		Bitmap screen = ScreenSurfaceView.screen();
		long sx = 0, sy = 0, n = 0;
		// Every second pixel in each direction, a quarter of the screen.
		for (int y = 0; y < screen.getHeight(); y += 2)
		{
			for (int x = 0; x < screen.getWidth(); x += 2)
			{
				int p = screen.getPixel(x, y);
				// The summed channel differences must stay under 40, so (240, 10, 5) matches pure
				// red at 30. Alpha is ignored.
				if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
						+ Math.abs(Color.blue(p) - Color.blue(colour)) < 40)
				{
					sx += x;
					sy += y;
					n++;
				}
			}
		}
		return n == 0 ? null : new PointF(sx / (float)n, sy / (float)n);
	}

	public void press(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void release(float x, float y)
	{
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Holds a finger at a point for some frames, moving it there as a device reports a held touch. */
	public void hold(float x, float y, int frames)
	{
		for (int i = 0; i < frames; i++)
		{
			touch(MotionEvent.ACTION_MOVE, x, y);
			step(1);
		}
	}

	/** Holds two fingers, pointers 0 and 1, at two points for some frames. */
	public void hold(float x1, float y1, float x2, float y2, int frames)
	{
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		properties[0].id = 0;
		properties[1].id = 1;
		coords[0].x = x1;
		coords[0].y = y1;
		coords[1].x = x2;
		coords[1].y = y2;
		for (int i = 0; i < frames; i++)
		{
			long now = SystemClock.uptimeMillis();
			// Both pointers move at once, with no down event sent first.
			MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			view.onTouchEvent(event);
			event.recycle();
			step(1);
		}
	}

	/** A drag: down at one point, a frame, up at another, a frame. */
	public void drag(float x1, float y1, float x2, float y2)
	{
		press(x1, y1);
		// A frame between down and up lets the game see the press before the release.
		step(1);
		release(x2, y2);
		step(1);
	}

	/** A tap: down, a frame, up, a frame. */
	public void tap(float x, float y)
	{
		drag(x, y, x, y);
	}

	private void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	/** The back key, as GameActivity.onBackPressed hands it to its thread. */
	public boolean back()
	{
		// When true, the activity finishes here as it would on a device.
		boolean finish = thread.backButtonPressed();
		if (finish)
		{
			activity.finish();
		}
		return finish;
	}
}
