/*
 * Builds and runs a one-button end-of-training screen. The constructor prepares scaled bitmaps
 * through StrictImages and fixes every draw position once, draw paints them in layer order, and
 * onTouch turns a completed press-and-release on the tick button into a result code. Positions are
 * computed only at construction, so a different screen size needs a new instance.
 */
package com.velviza.fatballlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class MenuScreen_TrainingComplete {

	public MenuScreen_TrainingComplete(Resources resources,
			StrictImages images, double bitmaprescale, int screenWidth,
			int screenHeight, Sounds sounds, Context context) throws Exception {
		try {
			mTickIconID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.tick, false, false);
			mTickIconSelID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.ticksel, false, false);

			// The tick sits in the bottom-right corner with a margin of 2.5% of the screen width
			// on both axes, since the vertical margin also uses the width; for an 800-wide screen
			// and a 64-pixel icon, x = 800 - 20 - 64 = 716.
			mButtonX = screenWidth - (int) (screenWidth * 0.025)
					- images.getWidth(mTickIconID);
			mButtonY = screenHeight - images.getHeight(mTickIconID)
					- (int) (screenWidth * 0.025);
			mTick = new MenuScreenButton(images, mTickIconID, mTickIconSelID,
					mButtonX, mButtonY, false, false);

			mScoreBarID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.scorebar, false, false);
			// The score bar and the title text are each centred on the screen, so the title lands
			// over the middle of the bar.
			mScoreBarX = screenWidth / 2 - images.getWidth(mScoreBarID) / 2;
			mScoreBarY = screenHeight / 2 - images.getHeight(mScoreBarID) / 2;

			mCompleteTextID = images.prepareScaledImage(resources,
					bitmaprescale, R.drawable.trainingcomplete, false, false);
			mCompleteX = screenWidth / 2 - images.getWidth(mCompleteTextID) / 2;
			mCompleteY = screenHeight / 2 - images.getHeight(mCompleteTextID)
					/ 2;
			
			mBackgroundID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.gamebackground, false, false);
			// The background is centred horizontally and pinned to the top edge.
			mBackgroundX = screenWidth / 2 - images.getWidth(mBackgroundID) / 2;
			mBackgroundY = 0;
		}

		catch (Exception e) {
			throw e;
		}
	}

	public void draw(Canvas canvas, WorldState setup, Paint bitMapPaint,
			StrictImages images, Resources resources) throws Exception {
		// Drawing order sets the layering: background first, then the bar, then the title, with
		// the tick on top.
		try {
			// draw background
			canvas.drawBitmap(images.get(resources, mBackgroundID), mBackgroundX, mBackgroundY, null);

			// draw main score bar
			canvas.drawBitmap(images.get(resources, mScoreBarID), mScoreBarX,
					mScoreBarY, null);

			// draw title
			canvas.drawBitmap(images.get(resources, mCompleteTextID),
					mCompleteX, mCompleteY, null);

			//draw tick
			mTick.draw(canvas, images, resources);
		}

		catch (Exception e) {
			throw e;
		}
	}

	public int onTouch(float x, float y, boolean press, WorldState setup,
			Sounds sounds) throws Exception {
		try {
			// A press only passes the point to the button and always returns 0; a result can come
			// only on release.
			if (press) {
				mTick.onTouch(x, y);
			} else {
				// On release the action fires only if the point is not outside the button and its
				// selected flag is set. The flag is cleared so the same selection cannot fire
				// twice, the input sound plays, and 1 is returned; every other touch returns 0.
				if (mTick.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
					if (mTick.selected == true) {
						mTick.selected = false;
						sounds.playSound(Sounds.SND_INPUT, setup);
						return 1;
					}
				}
			}
			return 0;
		}

		catch (Exception e) {
			throw e;
		}
	}

	private int mButtonX = 0;
	private int mButtonY = 0;
	private MenuScreenButton mTick;
	private int mBackgroundX, mBackgroundY;

	private int mScoreBarID;
	private int mScoreBarX, mScoreBarY;

	private int mTickIconID;
	private int mTickIconSelID;

	private int mBackgroundID;

	private int mCompleteTextID;
	private int mCompleteX, mCompleteY;

}
