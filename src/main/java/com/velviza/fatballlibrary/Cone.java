/*
 * A cone marker on the arena: it draws a cone bitmap with a number flag and their faded
 * reflections, slides under friction, and records each step so it can be played back. The
 * constructor prepares the images and offsets, sizes the replay ring buffer and calls prepare to
 * place the cone. process advances one step and writes the new x, z and drawZ into the buffer at
 * mReplayPosition. replay reads frames back relative to that same write index, so replay positions
 * count from the oldest stored frame.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Cone implements ArenaDrawable {

	public static final double MAX_SPEED = 0.2d, MIN_CONTACT_ACCEL = 0.005d;

	public double drawZ = 0d;
	/**
	 * oldX and oldZ hold the position before the latest process or prepare call.
	 */
	public double radius = 0.17d, x = 5d, z = 3d, oldX = 0d, oldZ = 0d;
	public double friction = 0.95d, worldBounce = 0.25d, playerBounce = 0.25d;
	public double xSpd = 0d, zSpd = 0d;

	/**
	 * Pixel offsets from the cone's ground point on screen to the top-left corner of each bitmap;
	 * negative Y offsets place the reflections below that point.
	 */
	private int mImageOffsetX = 0, mImageOffsetY = 0, mRefImageOffsetX = 0, mRefImageOffsetY = 0, mFlagImageOffsetX = 0, mFlagImageOffsetY = 0, mRefFlagImageOffsetX = 0, mRefFlagImageOffsetY = 0;

	/**
	 * mReplayPosition is the next buffer slot to write, which is also the oldest saved frame once
	 * the buffer has filled and wrapped.
	 */
	private int mImageID, mFlagImageID, mRefImageID, mRefFlagImageID, mReplayLength = 1, mReplayPosition = 0;
	/**
	 * One row per frame: column 0 is x, 1 is z and 3 is drawZ.
	 */
	private double[][] mReplayData;
	private double mReplayX = 0d, mReplayZ = 0d;
	private float mTempPixelX = 0f, mTempPixelY = 0f;

	public Cone(Resources res, StrictImages images, double scale, int replayLength, double startx, double startz, int id) throws Exception {
		try {
			double flagHeightRatio = 1.6;

			mImageID = images.prepareScaledImage(res, scale, R.drawable.cone, false, false);
			mRefImageID = images.prepareScaledImage(res, scale, R.drawable.coneref, false, false);
			// The flag shows the digit image picked by id, relying on the digit resources having
			// consecutive IDs.
			mFlagImageID = images.prepareScaledImageStretched(res, scale / 6d, flagHeightRatio, R.drawable.num0 + id, false, false);
			mRefFlagImageID = images.prepareScaledImageStretched(res, scale / 6d, flagHeightRatio, R.drawable.num0 + id, false, true);
			mImageOffsetX = images.getWidth(mImageID) / 2;
			// The cone is centered horizontally over its ground point, and that point sits 70%
			// down the image: a 100 px tall cone starts 70 px above it.
			mImageOffsetY = (int)(images.getHeight(mImageID) * 0.7d);
			mRefImageOffsetX = images.getWidth(mRefImageID) / 2;
			// Both reflection offsets use the cone's height, not the reflection's: with a 100 px
			// cone the reflection starts 30 px below the ground point and the reflected flag 48 px
			// below.
			mRefImageOffsetY = (int)(-images.getHeight(mImageID) * 0.3d);
			mFlagImageOffsetX = 0;
			mFlagImageOffsetY = (int)(images.getHeight(mImageID) * 0.6d);
			mRefFlagImageOffsetX = 0;
			mRefFlagImageOffsetY = (int)(-images.getHeight(mImageID) * 0.48d);

			mReplayLength = replayLength;
			mReplayData = new double[replayLength][4];

			prepare(startx, startz);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Resets position, speed and the replay write index; stored frames stay until process
	 * overwrites them.
	 */
	public void prepare(double startx, double startz) throws Exception {
		try {
			x = startx;
			z = startz;
			oldX = x;
			oldZ = z;
			xSpd = 0d;
			zSpd = 0d;
			mReplayPosition = 0;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * replayPosition is counted from the oldest saved frame, which is the one after the last
	 * write. With length 100, write index 98 and replayPosition 5, the frame read is 98 + 5 -
	 * 100 = 3. The wrap assumes replayPosition < mReplayLength.
	 */
	public void replay(int replayPosition) throws Exception {
		try {
			int frame = mReplayPosition + replayPosition;
			if (frame >= mReplayLength) {
				frame = frame - mReplayLength;
			}
			mReplayX = mReplayData[frame][0];
			mReplayZ = mReplayData[frame][1];
			// Speed is set to the step from the current position to the replayed one, so during
			// playback xSpd and zSpd still describe the movement.
			xSpd = mReplayX - x;
			zSpd = mReplayZ - z;
			x = mReplayX;
			z = mReplayZ;
			drawZ = mReplayData[frame][3];
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void drawReflection(Canvas canvas, Camera camera, Paint paint, StrictImages images, Resources res) throws Exception {
		try {
			// The reflection is drawn at alpha 120 and its flag at 100; the paint is left at alpha
			// 100 for the caller.
			paint.setAlpha(120);
			mTempPixelX = camera.pixelX(x);
			// Height 0 projects the floor point, so bitmaps are placed relative to where the cone
			// meets the ground.
			mTempPixelY = camera.pixelY(0, z);
			canvas.drawBitmap(images.get(res, mRefImageID), mTempPixelX - mRefImageOffsetX, mTempPixelY - mRefImageOffsetY, paint);
			paint.setAlpha(100);
			canvas.drawBitmap(images.get(res, mRefFlagImageID), mTempPixelX - mRefFlagImageOffsetX, mTempPixelY - mRefFlagImageOffsetY, paint);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void drawShadow(Canvas canvas, Camera camera, Paint paint, StrictImages images, Resources res, boolean highDetailMode) throws Exception {

	}

	@Override
	public void draw(Canvas canvas, Camera camera, Paint paint, int gameMode, StrictImages images, Resources res) throws Exception {
		try {
			mTempPixelX = camera.pixelX(x);
			mTempPixelY = camera.pixelY(0, z);
			// The cone and flag are drawn fully opaque with no paint.
			canvas.drawBitmap(images.get(res, mImageID), mTempPixelX - mImageOffsetX, mTempPixelY - mImageOffsetY, null);
			canvas.drawBitmap(images.get(res, mFlagImageID), mTempPixelX - mFlagImageOffsetX, mTempPixelY - mFlagImageOffsetY, null);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void drawUI(Canvas canvas, Camera camera, Paint paint, int gameMode, Controls controls, Controls secondControls, StrictImages images, Resources res) throws Exception {

	}

	/** Apply friction and position */
	public void process() throws Exception {
		try {
			// Friction is applied before moving: a speed of 0.2 with friction 0.95 moves the cone
			// 0.19 this step.
			oldX = x;
			oldZ = z;
			xSpd *= friction;
			zSpd *= friction;
			x += xSpd;
			z += zSpd;
			drawZ = z;

			// Save
			mReplayData[mReplayPosition][0] = x;
			mReplayData[mReplayPosition][1] = z;
			mReplayData[mReplayPosition][3] = drawZ;

			mReplayPosition++;
			if (mReplayPosition >= mReplayLength) {
				mReplayPosition = 0;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public double getDrawZ() {
		return drawZ;
	}
}
