/*
 * Turns touch input into movement targets for a Player and draws an on-screen stick. The
 * constructor fixes the method and screen side. Only the stick method prepares images and works
 * out its base position, knob rest position, dead zone, touch zone and a hide rectangle.
 * processTouchEvent either sends the touched point in world coordinates to the player or, for the
 * stick, moves the player by the touch's offset from the stick center and places the knob. noTouch
 * returns the knob to rest, draw paints the stick, and pointBehind reports whether a screen point
 * lies over it.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Controls {

	public static final int METHOD_TOUCHSCREEN = 0, METHOD_STICK = 1, METHOD_RACECAR = 2;
	public static final int CONTROLSIDE_NONE = 0, CONTROLSIDE_BOTTOMLEFT = 1, CONTROLSIDE_BOTTOMRIGHT = 2, CONTROLSIDE_LEFTTOP = 3, CONTROLSIDE_RIGHTTOP = 4;

	/**
	 * method is one of the METHOD_ constants; side is one of the CONTROLSIDE_ constants and only
	 * matters for METHOD_STICK.
	 */
	public int method = 0, side = 0;

	private int mStickBaseID, mStickTopID, mClosestPointer;
	private float mStickCenterX = 0, mStickCenterY = 0, mStickX = 0, mStickY = 0;
	private int mStickOffset = 0, mStickBaseX = 0, mStickBaseY = 0, mStickRadius = 0, mStickDeadZoneRadius = 0, mStickDeadZoneRadiusSqr = 0, mStickTouchZoneRadius = 0, mStickTouchZoneRadiusSqr = 0;
	private double mStickAngle = 0d, mDistX = 0, mDistY = 0;
	private int mHideZoneTop = 0, mHideZoneBottom = 0, mHideZoneLeft = 0, mHideZoneRight = 0;

	public Controls(int meth, int si, double resizeRatio, float xDPI, Resources res, StrictImages images, int screenWidth, int screenHeight) throws Exception {
		try {
			method = meth;
			side = si;

			switch (method) {
			case METHOD_STICK:
				// Requested sizes scale with horizontal dots per inch: at 320 dpi the base is
				// asked for 192 px and the knob for 128 px.
				mStickBaseID = images.prepareImageToSize(res, (int)(xDPI * 0.6), R.drawable.stickbase, false, false);
				mStickTopID  = images.prepareImageToSize(res, (int)(xDPI * 0.4), R.drawable.sticktop,  false, false);
				// The base is kept one fortieth of the screen from the chosen edges, e.g. 32 px on
				// a 1280 px wide screen; CONTROLSIDE_NONE leaves it at 0, 0.
				switch (side) {
				case CONTROLSIDE_BOTTOMLEFT:
					mStickBaseX = screenWidth / 40;
					mStickBaseY = screenHeight - screenHeight / 40 - images.getHeight(mStickBaseID);
					break;
				case CONTROLSIDE_BOTTOMRIGHT:
					mStickBaseX = screenWidth - screenWidth / 40 - images.getWidth(mStickBaseID);
					mStickBaseY = screenHeight - screenHeight / 40 - images.getHeight(mStickBaseID);
					break;
				case CONTROLSIDE_LEFTTOP:
					mStickBaseX = screenWidth / 40;
					mStickBaseY = screenHeight / 40;
					break;
				case CONTROLSIDE_RIGHTTOP:
					mStickBaseX = screenWidth - screenWidth / 40 - images.getWidth(mStickBaseID);
					mStickBaseY = screenHeight / 40;
					break;
				}
				// Prepare accurate values for the center
				mStickCenterX = mStickBaseX + images.getWidth(mStickBaseID) / 2;
				mStickCenterY = mStickBaseY + images.getHeight(mStickBaseID) / 2;
				mStickOffset  = images.getWidth(mStickTopID) / 2;
				// For a 192 px base: knob travel radius 64, dead zone radius 38 (squared 1444),
				// touch zone radius 192 (squared 36864).
				mStickRadius  = images.getWidth(mStickBaseID) / 3;
				mStickDeadZoneRadius = images.getWidth(mStickBaseID) / 5;
				mStickDeadZoneRadiusSqr = mStickDeadZoneRadius * mStickDeadZoneRadius;
				// The knob's top-left corner sits half its width up and left of the center, which
				// is its rest position.
				mStickX = mStickCenterX - mStickOffset;
				mStickY = mStickCenterY - mStickOffset;
				// Rectangle in which the window must not be
				mHideZoneLeft   = mStickBaseX - mStickOffset;
				mHideZoneRight  = mStickBaseX + images.getWidth(mStickBaseID) + mStickOffset;
				mHideZoneTop    = mStickBaseY - mStickOffset;
				mHideZoneBottom = mStickBaseY + images.getHeight(mStickBaseID) + mStickOffset;
				mStickTouchZoneRadius = images.getWidth(mStickBaseID);
				mStickTouchZoneRadiusSqr = mStickTouchZoneRadius * mStickTouchZoneRadius;
				break;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/** Moves the controlled object */
	public void processTouchEvent(Player player, TouchEventHandler event, Camera camera, boolean multiplayerMode) throws Exception {
		try {
			// Without a touch down or hold nothing happens, and the knob is not recentered here.
			if (event.touchDown || event.touchHold) {
				switch (method) {
				case METHOD_TOUCHSCREEN:
					player.moveTo(
							camera.worldX(event.getSingleX()),
							camera.worldZ(event.getSingleY())
						);
					break;
				case METHOD_STICK:
					if (multiplayerMode) {
						// Find the correct pointer
						mClosestPointer = event.findClosestPointer(mStickCenterX, mStickCenterY, mStickTouchZoneRadiusSqr);
						// If none are within the touch zone, assume no touch
						if (mClosestPointer == -1) {
							noTouch();
							// break leaves the method switch and skips the movement below.
							break;
						}
						// Offsets are center minus touch, so a touch right of or below the center
						// gives negative values.
						mDistX = mStickCenterX - event.getX(mClosestPointer);
						mDistY = mStickCenterY - event.getY(mClosestPointer);
					} else {
						mDistX = mStickCenterX - event.getSingleX();
						mDistY = mStickCenterY - event.getSingleY();
					}
					// Squared distances are compared, so no square root is needed.
					if (mDistX * mDistX + mDistY * mDistY < mStickDeadZoneRadiusSqr) {
						// Inside deadzone; don't do anything
						mStickX = mStickCenterX - mStickOffset;
						mStickY = mStickCenterY - mStickOffset;
					} else {
						// Move user's ball
						player.moveTo(player.x - mDistX, player.z + mDistY);
						// Move the stick display accordingly
						mStickAngle = Functions.aTanFull(mDistX, mDistY);
						// The knob is pinned at mStickRadius from the center in the touch's
						// direction, however far the finger is, then shifted to its top-left
						// corner.
						mStickX = (int)(mStickCenterX - LookUp.sin(mStickAngle) * mStickRadius) - mStickOffset;
						mStickY = (int)(mStickCenterY - LookUp.cos(mStickAngle) * mStickRadius) - mStickOffset;
					}
					break;
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Puts the stick knob back at its rest position; the other methods keep no state to reset.
	 */
	public void noTouch() throws Exception {
		try {
			switch (method) {
			case METHOD_STICK:
				mStickX = mStickCenterX - mStickOffset;
				mStickY = mStickCenterY - mStickOffset;
				break;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public void draw(Canvas canvas, Paint paint, int gameState, StrictImages images, Resources res) throws Exception {
		// Only paint during relevant game states
		if (gameState == 4 || gameState == 0 || gameState == 6 || gameState == 7) {
			try {
				switch (method) {
				case METHOD_STICK:
					// The base is drawn translucent and the knob opaque; the paint is left at
					// alpha 100.
					paint.setAlpha(100);
					canvas.drawBitmap(images.get(res, mStickBaseID), mStickBaseX, mStickBaseY, paint);
					canvas.drawBitmap(images.get(res, mStickTopID), mStickX, mStickY, null);
					break;
				}
			} catch (Exception e) {
				throw e;
			}	
		}
	}

	public boolean pointBehind(float x, float y) throws Exception {
		try {
			// The touchscreen method has no on-screen control that could cover a point.
			if (method == METHOD_TOUCHSCREEN) {
				return false;
			}
			// Strict comparisons exclude the edges; for METHOD_RACECAR the zone stays all zero, so
			// no point lies inside.
			return x > mHideZoneLeft && x < mHideZoneRight && y > mHideZoneTop && y < mHideZoneBottom;
		} catch (Exception e) {
			throw e;
		}
	}
}
