/*
 * Floor marker in the arena with a position, a rectangular zone around it and an x acceleration
 * chosen by its type. The constructor loads a base arrow and a light overlay image, caches their
 * half sizes, and derives the zone from the given point. process() should run once per tick to
 * pulse the overlay alpha between 0 and 155, while activate() jumps it to 255 before it fades back
 * into that cycle. Only drawShadow draws anything: the base arrow opaque, the overlay with the
 * current alpha.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class SpeedArrow implements ArenaDrawable
{
	public static final int TYPE_LEFT = 0;
	public static final int TYPE_RIGHT = 1;
	
	// Variables
	public int type = TYPE_LEFT;
	public double drawZ = 0.0;
	
	private float mPixelX;
	private float mPixelY;
	
	// Controlled by process() and used in drawShadow()
	private int mFlashAlpha = 0;
	private boolean mAlphaUp = true;
	
	// Set by constructor
	private int mImageID;
	private int mImageOffsetX = 0;
	private int mImageOffsetY = 0;
	
	private int mLightImageID;
	private int mLightImageOffsetX = 0;
	private int mLightImageOffsetY = 0;
	
	public double x = 0.0;
	public double z = 0.0;
	public double zoneX1 = 0.0;
	public double zoneX2 = 0.0;
	public double zoneZ1 = 0.0;
	public double zoneZ2 = 0.0;
	public double accelX = 0.0;
	public double accelZ = 0.0;
	
	// Methods
	public SpeedArrow(Resources res, StrictImages images, double scale, int type, double xo, double zo) throws Exception
	{
		try
		{
			this.type = type;
			switch (this.type)
			{
			case TYPE_LEFT:
				this.mImageID = images.prepareScaledImage(res, scale, R.drawable.arenaarrow, true, false);
				this.mLightImageID = images.prepareScaledImage(res, scale, R.drawable.arenaarrowlight, true, false);
				this.accelX = -0.025;
				this.accelZ = 0.0;
				break;
				
			case TYPE_RIGHT:
				this.mImageID = images.prepareScaledImage(res, scale, R.drawable.arenaarrow, false, false);
				this.mLightImageID = images.prepareScaledImage(res, scale, R.drawable.arenaarrowlight, false, false);
				this.accelX = 0.025;
				this.accelZ = 0.0;
				break;
				
			default:
				throw new Exception("No such type: " + Integer.toString(type));
			}
			
			// Half sizes let drawShadow center each bitmap on the projected point.
			this.mImageOffsetX = images.getWidth(this.mImageID)/2;
			this.mImageOffsetY = images.getHeight(this.mImageID)/2;
			
			this.mLightImageOffsetX = images.getWidth(this.mLightImageID)/2;
			this.mLightImageOffsetY = images.getHeight(this.mLightImageID)/2;
			
			this.x = xo;
			this.z = zo;
			// The zone is 0.8 wide and 0.7 deep around the arrow: for x = 2 it spans 1.6 to 2.4.
			this.zoneX1 = this.x - 0.40;
			this.zoneX2 = this.x + 0.40;
			this.zoneZ1 = this.z - 0.35;
			this.zoneZ2 = this.z + 0.35;
			
			this.drawZ = this.z;
		} // end SpeedArrow()
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * From 255 the alpha falls by 10 per process call and reaches 0 on the 26th call, then the
	 * normal upward pulse resumes.
	 */
	public void activate()
	{
		this.mFlashAlpha = 255;
		this.mAlphaUp = false;
	}
	
	@Override
	public double getDrawZ()
	{
		return this.drawZ;
	}
	
	public void process() throws Exception
	{
		try
		{
			// Rising, 150 plus 10 overshoots and is clamped to 155; falling, 0 minus 10 is clamped
			// to 0 and the direction flips.
			if (this.mAlphaUp)
			{
				this.mFlashAlpha += 10;
				if (this.mFlashAlpha > 155)
				{
					this.mFlashAlpha = 155;
					this.mAlphaUp = false;
				}
			}
			else
			{
				this.mFlashAlpha -= 10;
				if (this.mFlashAlpha < 0)
				{
					this.mFlashAlpha = 0;
					this.mAlphaUp = true;
				}
			}
		} // end process()
		catch (Exception e)
		{
			throw e;
		}
	}

	@Override
	public void draw(Canvas canvas, Camera cam, Paint paint, int gameMode,
			StrictImages images, Resources res) throws Exception 
	{

	}

	@Override
	public void drawShadow(Canvas canvas, Camera cam, Paint paint, StrictImages images, Resources res, boolean highDetailMode) throws Exception 
	{
		// pixelY gets height 0, so the arrow is drawn flat on the floor at its x, z position.
		this.mPixelX = cam.pixelX(this.x);
		this.mPixelY = cam.pixelY(0, this.z);
		canvas.drawBitmap(images.get(res, this.mImageID), this.mPixelX - (float)this.mImageOffsetX, this.mPixelY - (float)this.mImageOffsetY, null);
		// Only the overlay uses paint; the base arrow is drawn with a null paint and so ignores
		// this alpha.
		paint.setAlpha(this.mFlashAlpha);
		canvas.drawBitmap(images.get(res, this.mLightImageID), this.mPixelX - (float)this.mLightImageOffsetX, this.mPixelY - (float)this.mLightImageOffsetY, paint);
	}
	
	@Override
	public void drawReflection(Canvas canvas, Camera cam, Paint paint, StrictImages images, Resources res) throws Exception 
	{

	}

	@Override
	public void drawUI(Canvas canvas, Camera cam, Paint paint, int gameMode, Controls p1Controls, Controls p2Controls,
			StrictImages images, Resources res) throws Exception 
	{

	}
}
