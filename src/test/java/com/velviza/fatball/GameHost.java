package com.velviza.fatball;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Hosts a GameView and its GameThread on the screen stand-in, behind a license check that no
 * checker has answered, and drives it a frame at a time from the test.
 */
public class GameHost
{
	public final GameActivity activity;
	public final GameView view;
	public final GameThread thread;

	public GameHost() throws Exception
	{
		playAnyMedia();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		view = new GameView(activity, null);
		thread = view.getThread();
		thread.initialise(activity, 160f, new Instruction());
		thread.setSurfaceSize(ScreenSurfaceView.WIDTH, ScreenSurfaceView.HEIGHT);
		thread.startUp();
	}

	/** A device plays any sound file; Robolectric's MediaPlayer needs to be told of each. */
	public static void playAnyMedia()
	{
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	public void step(int frames)
	{
		for (int i = 0; i < frames; i++)
		{
			thread.frame();
		}
	}

	public void press(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void release(float x, float y)
	{
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A tap: down, a frame, up, a frame. */
	public void tap(float x, float y)
	{
		press(x, y);
		step(1);
		release(x, y);
		step(1);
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
		boolean finish = thread.backButtonPressed();
		if (finish)
		{
			activity.finish();
		}
		return finish;
	}
}
