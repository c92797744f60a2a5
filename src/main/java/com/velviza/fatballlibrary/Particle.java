/*
 * A fading sprite placed at a field coordinate. Each processDead call lowers its alpha and reports
 * when it reaches zero, and draw paints it at that alpha through the camera projection. Its depth
 * key for sorting among other ArenaDrawable objects is refreshed on each processDead call.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Particle implements ArenaDrawable {
	private int mImageID;					// Particle image
	private int mImageOffset;				// Position adjustment, so the particle is centred
	private int mAlpha;						// Particle transparency
	private int mAlphaDec;					// How much to decrease transparency each frame
	private double mX;						// Particle coordinate on the field
	private double mY; 
	private double mZ;
	public double drawZ;					// Calculated each frame by particle class

	public Particle(int image, int offset, int alpha, int alphaDec, double x, double y, double z) throws Exception {
		try {
			mImageID = image;
			mImageOffset = offset;
			mAlpha = alpha;
			mAlphaDec = alphaDec;
			mX = x;
			mY = y;
			mZ = z;
		} catch (Exception e) { throw(e); }
	}
	
	public boolean processDead() throws Exception {
		try {   			
			// Set slightly above mZ; it stays 0 until the first call.
			drawZ = mZ + 0.02;
			mAlpha-=mAlphaDec;
			// Alpha 100 with a step of 10 returns false nine times, then true on the tenth call,
			// when alpha reaches 0.
			if (mAlpha <= 0) return(true); 
		} catch (Exception e) { throw(e); }
		return(false);
	}
	
	// Draw a particle
	@Override
	public void draw(Canvas canvas, Camera camera, Paint paint, int gameMode, StrictImages images, Resources resources) throws Exception  {
		try {		
			// Sets the alpha on the shared paint, so the caller's paint keeps that value
			// afterwards.
			paint.setAlpha(mAlpha);
			canvas.drawBitmap(images.get(resources, mImageID), camera.pixelX(mX)-mImageOffset, camera.pixelY(mY, mZ)-mImageOffset, paint);
		} catch (Exception e) { throw(e); }
	}

	@Override
	public void drawReflection(Canvas canvas, Camera camera, Paint paint, StrictImages images, Resources resources) throws Exception {
	}
	
	@Override
	public void drawShadow(Canvas canvas, Camera camera, Paint paint, StrictImages images, Resources resources, boolean highDetailMode) throws Exception {
	}
	
	@Override
	public void drawUI(Canvas canvas,Camera camera, Paint paint, int gameMode, Controls leftControls, Controls rightControls, StrictImages images, Resources resources) throws Exception {
	}
	
	@Override
	public double getDrawZ() {
		return(drawZ);
	}
}
