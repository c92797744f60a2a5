/*
 * Draws a round target at ground level, faint while inactive and stronger once activated is set.
 * The constructor registers an image scaled from the radius and calls prepare to place it. All
 * painting happens in drawShadow; the other draw callbacks have empty bodies.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Target implements ArenaDrawable
{	
	private int mImageID;
	private int mImageOffsetX;
	private int mImageOffsetY;
	
	public double x = 0.0;
	public double z = 0.0;
	
	public double radius = 0.0;
	//z draw location
	public double drawZ = 0.0;

	public boolean activated = false;
	
	public Target
        (
    		Resources res,
    		StrictImages images,
    		double rescaleRatio,
    		double startx,
    		double startz,
    		double radius
        ) throws Exception
    {
    	try
    	{
			// The resource is scaled by twice the radius times rescaleRatio, so the bitmap grows
			// with the diameter; radius 0.5 at ratio 1.0 keeps the resource's own size.
			mImageID = images.prepareScaledImage(res, (radius * rescaleRatio) * 2.0, R.drawable.target, false, false);
    		
    		mImageOffsetX = images.getWidth(mImageID) / 2;
			mImageOffsetY = images.getHeight(mImageID) / 2;
			
			this.radius = radius;
			
    		prepare(startx, startz);
    	}
    	catch(Exception e)
		{
			throw e;
		}
    }
	
	public void prepare(double startx, double startz) throws Exception
	{
		try
		{			
			x = startx;
			z = startz;
			// getDrawZ reports this value, so the draw depth starts at the target's z.
			drawZ = z;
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
			if (!activated)
			{
				// Alpha is set on the shared paint and stays set after the call: 70 while
				// inactive, 200 once activated, out of 255.
				paint.setAlpha(70);
			}
			else
			{
				paint.setAlpha(200);
			}
			canvas.drawBitmap(images.get(res, mImageID), camera.pixelX(x) - mImageOffsetX, camera.pixelY(0, z) - mImageOffsetY, paint);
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
		Controls extraControls,
		StrictImages images,
		Resources res
	) throws Exception
	{
	}

	@Override
	public double getDrawZ() 
	{
		return drawZ;
	}
}
