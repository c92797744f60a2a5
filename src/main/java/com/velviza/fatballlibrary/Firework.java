/*
 * One firework particle: either an exploder, drawn as a bitmap until its timer runs out, or a
 * colored streak that fades by alphaDec per step. process moves it under gravity and friction and
 * returns true when it should be removed. draw uses the previous position kept by process to draw
 * the streak's tail.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Firework {

	public boolean exploder = false;
	public double mX, mY, mOX, mOY;

	private static final double GRAVITY = 0.05d, FRICTION = 0.97d;
	private double mXSpd, mYSpd;
	private int mTimer, mAlpha, mAlphaDec, mImgID, mR, mG, mB;

	public Firework(int imgID, double x, double y, double xSpd, double ySpd, int timer) throws Exception {
		try {
			mX = x;
			mY = y;
			mXSpd = xSpd;
			mYSpd = ySpd;
			mTimer = timer;
			mAlpha = 0;
			mAlphaDec = 0;
			mImgID = imgID;
			exploder = true;
		} catch (Exception e) {
			throw e;
		}
	}

	public Firework(int r, int g, int b, double x, double y, double xSpd, double ySpd, int alphaDec) throws Exception {
		try {
			mX = x;
			mY = y;
			mXSpd = xSpd;
			mYSpd = ySpd;
			mAlpha = 255;
			mAlphaDec = alphaDec;
			mImgID = -1;
			mR = r;
			mG = g;
			mB = b;
			exploder = false;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Position moves by the old speed before gravity and friction apply. Streaks start with a zero
	 * timer, which goes negative at once, so they end only when alpha drops below 0, taking 26
	 * steps with alphaDec 10. Exploders keep alpha 0 and end when the timer reaches 0.
	 */
	public boolean process() throws Exception {
		try {
			mOX = mX;
			mOY = mY;
			mX += mXSpd;
			mY += mYSpd;
			mYSpd += GRAVITY;
			mXSpd *= FRICTION;
			mYSpd *= FRICTION;
			mAlpha -= mAlphaDec;
			mTimer--;
			return mTimer == 0 || mAlpha < 0;
		} catch (Exception e) {
			throw e;
		}
	}

	public void draw(Canvas canvas, Paint paint, StrictImages images, Resources res) throws Exception {
		try {
			if (exploder) {
				canvas.drawBitmap(images.get(res, mImgID), (int)mX, (int)mY, null);
			} else {
				paint.setARGB(mAlpha, mR, mG, mB);
				// The tail reaches back four times the last step: a move of (2, 3) draws from (x -
				// 8, y - 12).
				canvas.drawLine((int)(mX - (mX - mOX) * 4), (int)(mY - (mY - mOY) * 4), (int)(mX), (int)(mY), paint);
			}
		} catch (Exception e) {
			throw e;
		}
	}
}
