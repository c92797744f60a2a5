package com.velviza.fatball;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game's surface. Creates the game thread from its holder, runs it while the surface exists
 * and hands it every touch.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
	private GameThread mThread;
	
	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		
		// A Thread starts only once, so a second surfaceCreated on this view would throw
		// IllegalThreadStateException.
		mThread = new GameThread(holder, context);
		
		setFocusable(true);
	}
	
	public GameThread getThread()
	{
		return mThread;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mThread.onTouch(event);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Set before start so the loop in run() does not exit at once.
		mThread.setRunning(true);
		mThread.start();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// The first nonzero height ends the thread's wait in run().
		mThread.setSurfaceSize(width, height);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Stop the thread and wait for it, so nothing draws on a surface that is gone
		boolean retry = true;
		mThread.setRunning(false);
		while (retry)
		{
			try
			{
				// An interrupted join is retried until the thread has ended.
				mThread.join();
				retry = false;
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
