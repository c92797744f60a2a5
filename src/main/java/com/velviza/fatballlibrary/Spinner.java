/*
 * Animates a spinning arena object whose spin speed swings back and forth between two limits. It
 * picks one of ten image frames from the current angle and paints it at ground level in
 * drawShadow, the only draw callback here with a body. The constructor registers and loads the
 * frames, then calls prepare to randomise the starting spin and fill the replay buffer. Each
 * process call advances the spin and records the frame and draw depth in a ring buffer, which
 * replay reads back by offset from the oldest slot.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Spinner implements ArenaDrawable
{
	/**
	 * Speed limit in both directions; process reverses the acceleration once angleSpeed reaches
	 * plus or minus this value.
	 */
	public final static double MAX_ROTATE_SPEED = 6.0;
	/**
	 * Change in angleSpeed per process call, so a full swing from -6.0 to 6.0 takes 12 / 0.02 =
	 * 600 calls.
	 */
	public final static double ROTATE_ACCEL = 0.02;
	public final static double MAX_ROTATE_LAUGHSPEED = 3.0;
		
	//current spinner image frame
	private int mImageIndex = 0;
	
	public double drawZ = 0.0;
	
	//offset to center image
	private int mImageOffsetX = 0;
	private int mImageOffsetY = 0;
	
	public double angle = 0.0;
    public double angleSpeed = 0;
    public boolean angleForwards = true;

	
	public double radius = 1.3;
	
	public double x = 5.0;
	public double z = 3.0;

	public double playerFriction = 0.25;
	
	public double ballFriction = 0.08;
	
	private int mImageID[];
		
	//number of frames kept for replay
	private int mReplayLength = 1;
	//the replay frame getting updated this frame
	private int mReplayPosition = 0;
	//stored replay frames (image index, draw z)
	private double mReplayData[][];
	
	private float mTempPixelX = 0;
	private float mTempPixelY = 0;
	
	public Spinner
        (
    		Resources res,
    		StrictImages images,
    		double rescaleRatio,
    		int replaySize,
    		double startx,
    		double startz
        ) throws Exception
    {
    	try
    	{
    		// Relies on spinner01 to spinner10 being consecutive resource IDs.
    		mImageID = new int[10];
    		for (int i = 0; i < 10; i++)
    		{
    			mImageID[i] = images.prepareScaledImage(res, rescaleRatio, R.drawable.spinner01 + i, false, false);
    			images.get(res, mImageID[i]);
    		}
    		
    		// Offsets are half the first frame's scaled size, and every frame is drawn with them,
    		// so drawing at pixel minus offset centres the image on the position.
    		mImageOffsetX = images.getWidth(mImageID[0]) / 2;
			mImageOffsetY = images.getHeight(mImageID[0]) / 2;
			
			mReplayLength = replaySize;

			// Rows must exist before prepare runs, since prepare writes into every one of them.
			mReplayData = new double[replaySize][4];
			
    		x = startx;
    		z = startz;
    		drawZ = z;
   		
    		prepare();
    	}
    	catch(Exception e)
		{
			throw e;
		}
    }
	
	public void prepare() throws Exception
	{
		try
		{
			angle = 0.0;
			// Starting speed is uniform in [-6.0, 6.0), with a random initial direction of
			// acceleration.
			angleSpeed = -MAX_ROTATE_SPEED + Math.random() * MAX_ROTATE_SPEED * 2.0;
			angleForwards = (Math.random() < 0.5);
			
			mImageIndex = 0;
			
			mReplayPosition = 0;
			// Every slot gets the reset frame and z, so replaying before the buffer has filled
			// shows the starting state.
			for (int i = 0; i < mReplayData.length; i++)
			{
				mReplayData[i][2] = (double)(mImageIndex);
				mReplayData[i][3] = z;
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * currentTimer counts from 0 to replaySize - 1. The slot at mReplayPosition is the oldest
	 * one, so a timer of 0 shows the oldest stored frame. A single subtraction keeps this in range
	 * only while currentTimer < mReplayLength.
	 */
	public void replay(int currentTimer) throws Exception
	{
		try
		{
			int replayID = mReplayPosition + currentTimer;

			// With a length of 4, position 3 and timer 2, the sum 5 wraps to slot 1.
			if (replayID >= mReplayLength) replayID -= mReplayLength;

			mImageIndex = (int)(mReplayData[replayID][2]);
			drawZ = mReplayData[replayID][3];
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	@Override
	public void drawReflection
	(
		Canvas canvas,
		Camera camera,
		Paint paint,
		StrictImages images,
		Resources res
	) throws Exception
	{
	}

	@Override
	public void drawShadow
	(
		Canvas canvas,
		Camera camera,
		Paint paint,
		StrictImages images,
		Resources res,
		boolean cacheDrawing
	) throws Exception
	{
		try
		{
			//always draw shadow in arena space
			mTempPixelX = camera.pixelX(x);
			mTempPixelY = camera.pixelY(0, z);
			
			canvas.drawBitmap(images.get(res, mImageID[mImageIndex]), mTempPixelX - mImageOffsetX, mTempPixelY - mImageOffsetY, null);
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	@Override
	public void draw
	(
		Canvas canvas,
		Camera camera,
		Paint paint,
		int cameraPosition,
		StrictImages images,
		Resources res
	) throws Exception
	{
	}	
	
	@Override
	public void drawUI
	(
		Canvas canvas,
		Camera camera,
		Paint paint,
		int fadeStage,
		Controls controls,
		Controls touchControls,
		StrictImages images,
		Resources res
	) throws Exception
	{
	}
		
	public void process() throws Exception 
	
	{

		
		try
		{
            // Speed ramps one way by ROTATE_ACCEL per call until it reaches the limit, then ramps
            // the other way, so the spin slows, reverses and speeds up again.
            if (angleForwards) {
                angleSpeed += ROTATE_ACCEL;
                if (angleSpeed >= MAX_ROTATE_SPEED) {
                    angleForwards = false;
                }
            }
            else
            {
                angleSpeed -= ROTATE_ACCEL;
                if (angleSpeed <= -MAX_ROTATE_SPEED) {
                    angleForwards = true;
                }
            }

            angle = Functions.wrapAngle(angle + angleSpeed);

			//process angle
			mImageIndex = (int)((angle % 22.5) / 2.25);

			// While running, draw depth is fixed at 100.0 rather than taken from z as in the
			// constructor and prepare.
			drawZ = 100.0;

			//Store replay frame
			mReplayData[mReplayPosition][2] = (double)(mImageIndex);
			mReplayData[mReplayPosition][3] = drawZ;
			// After the write, the position points at the oldest slot, which replay treats as
			// timer 0.
			mReplayPosition++;
			if (mReplayPosition >= mReplayLength) mReplayPosition = 0;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	@Override
	public double getDrawZ() 
	{
		return drawZ;	
	}
}
