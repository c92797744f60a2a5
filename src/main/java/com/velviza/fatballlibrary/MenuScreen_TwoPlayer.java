/*
 * Shows the two-player menu with two large side-by-side choice buttons, a back button and
 * headings, and maps finished taps to result codes. The constructor loads every scaled bitmap
 * through StrictImages and computes all positions once, and draw paints them back to front.
 * onTouch forwards presses to the buttons and, on release, returns 9, 10 or 2 for the first button
 * whose selection completes, or 0 otherwise. A lite flag, fixed at construction, lays a badge over
 * the second button and keeps touches from reaching that button.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreen_TwoPlayer {

	public MenuScreen_TwoPlayer(Resources resources, StrictImages images,
			double bitmaprescale, int screenWidth, int screenHeight,
			boolean liteVersion) throws Exception {

		try {
			mLargeGreenIconID = images.prepareScaledImage(resources,
					bitmaprescale, R.drawable.iconlargegreen, false, false);
			mLargeGreenIconSelID = images.prepareScaledImage(resources,
					bitmaprescale, R.drawable.iconlargegreensel, false, false);
			mGreyIconID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.icondarkgrey, false, false);
			mGreyIconSelID = images.prepareScaledImage(resources,
					bitmaprescale, R.drawable.icondarkgreysel, false, false);

			mTitleBackgroundID = images.prepareScaledImage(resources,
					bitmaprescale, R.drawable.headerback, false, false);
			mTitleBackgroundX = screenWidth / 2 - images.getWidth(mTitleBackgroundID) / 2;
			// The title backdrop starts 2.5% of the screen height from the top and the header
			// 12.5% down, so the header sits lower than the top of its backdrop.
			mTitleBackgroundY = (int) (screenHeight * 0.025);

			mTwoPlayerHeaderID = images.prepareScaledImage(resources,
					bitmaprescale, R.drawable.menu2player, false, false);
			mTwoPlayerHeaderX = screenWidth / 2
					- images.getWidth(mTwoPlayerHeaderID) / 2;
			mTwoPlayerHeaderY = (int) (screenHeight * 0.125);
			
			mGameIconID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.titleiconball, false, false);
			// Both large buttons use the same bitmap and sit on either side of the centre line
			// with a gap of 0.2 icon widths. For an 800-wide screen and a 200-pixel icon, the left
			// button spans 180 to 380 and the right one starts at 420, leaving 40 pixels centred
			// on 400. mButtonX and mButtonY are scratch values reused for each button.
			mButtonX = (int) (screenWidth / 2 - images.getWidth(mLargeGreenIconID)*1.1);
			mButtonY = (int)(screenHeight * 0.45);
			mGame = new MenuScreenButton(images, mLargeGreenIconID,
					mLargeGreenIconSelID, mButtonX, mButtonY, false, false);
			mGame.setButtonIcon(images, mGameIconID);
			
			mTournyIconID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.titleicontrophy, false, false);
			mButtonX = (int) (screenWidth / 2 + images.getWidth(mLargeGreenIconID)*0.1);
			mButtonY = (int)(screenHeight * 0.45);
			mTourny = new MenuScreenButton(images, mLargeGreenIconID,
					mLargeGreenIconSelID, mButtonX, mButtonY, false, false);
			mTourny.setButtonIcon(images, mTournyIconID);
			
			mBackIconID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.back, false, false);
			mButtonX = (int) (screenWidth * 0.025);
			// The back button goes in the bottom-left corner; its bottom margin reuses mButtonX,
			// which is 2.5% of the screen width, not of the height.
			mButtonY = screenHeight - mButtonX - images.getHeight(mGreyIconID);
			mBack= new MenuScreenButton(images, mGreyIconID,
					mGreyIconSelID, mButtonX, mButtonY, false, false);
			mBack.setButtonIcon(images, mBackIconID);
			
			mGameTextID = images.prepareScaledImage(resources, bitmaprescale, R.drawable.titletextgame, false, false);
			// Each label is centred horizontally over its button and raised so its bottom sits 0.2
			// of its own height above the button top. These lines read x and y from the already
			// built buttons, so they must follow the button construction.
			mGameTextX = mGame.x+images.getWidth(mLargeGreenIconID)/2-images.getWidth(mGameTextID)/2;
			mGameTextY = mGame.y-(int)(images.getHeight(mGameTextID)*1.2);
			mTournyTextID = images.prepareScaledImage(resources, bitmaprescale, R.drawable.titletexttourny, false, false);
			mTournyTextX = mTourny.x+images.getWidth(mLargeGreenIconID)/2-images.getWidth(mTournyTextID)/2;
			mTournyTextY = mTourny.y-(int)(images.getHeight(mTournyTextID)*1.2);
			
			mBackgroundID = images.prepareScaledImage(resources,
					bitmaprescale, R.drawable.gamebackground, false, false);
			mBackgroundX = screenWidth / 2 - images.getWidth(mBackgroundID) / 2;
			mBackgroundY = 0;
			mLiteVersion = liteVersion;
			// The lite badge is prepared only in this branch, so mLiteIconID stays -1 otherwise
			// and draw must keep its lite check. The badge is centred on the second button using
			// that button's own width and height.
			if(liteVersion==true) {
				mLiteIconID = images.prepareScaledImage(resources, bitmaprescale, R.drawable.fullonlylarge, false, false);
				mLiteIconX = mTourny.x+mTourny.width/2-images.getWidth(mLiteIconID)/2;
				mLiteIconY = mTourny.y+mTourny.height/2-images.getHeight(mLiteIconID)/2;
			}
			
		} catch (Exception e) {
			throw e;
		}
	}

	public void draw(Canvas canvas, StrictImages images, Resources resources)
			throws Exception {
		// Layering follows call order: background, title parts and labels first, then the buttons,
		// then the lite badge last so it covers the second button.
		try {
			// draw background
			canvas.drawBitmap(images.get(resources, mBackgroundID), mBackgroundX, mBackgroundY, null);
			
			// draw title background
			canvas.drawBitmap(images.get(resources, mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
			
			// draw title
			canvas.drawBitmap(images.get(resources, mTwoPlayerHeaderID), mTwoPlayerHeaderX, mTwoPlayerHeaderY, null);
			
			// draw text
			canvas.drawBitmap(images.get(resources, mGameTextID), mGameTextX, mGameTextY, null);
			canvas.drawBitmap(images.get(resources, mTournyTextID), mTournyTextX, mTournyTextY, null);
			
			// draw buttons
			mGame.draw(canvas, images, resources);
			mTourny.draw(canvas, images, resources);
			mBack.draw(canvas, images, resources);
			
			if(mLiteVersion==true)
			    canvas.drawBitmap(images.get(resources, mLiteIconID), mLiteIconX, mLiteIconY, null);
		}

		catch (Exception e) {
			throw e;
		}
	}

	public int onTouch(float x, float y, boolean press, WorldState setup,
			Sounds sounds) throws Exception {
		try {
			// During a press every enabled button is given the point; in lite mode the second
			// button is skipped, so its state is never updated.
			if (press) {
				mGame.onTouch(x, y);
				if(mLiteVersion==false)
				    mTourny.onTouch(x, y);
				mBack.onTouch(x, y);
			} else {
				// Release checks run in a fixed order, and the first button whose touch is not
				// outside and whose selected flag is set wins. Its flag is cleared and the input
				// sound plays before the code is returned.
				if (mGame.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
					if (mGame.selected == true) {
						mGame.selected = false;
						sounds.playSound(Sounds.SND_INPUT, setup);
						return 9;
					}
				}
				// The lite check comes first in the condition, so in lite mode the second button's
				// onTouch is not called at all and it can never return 10.
				if (mLiteVersion==false && mTourny.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
					if (mTourny.selected == true) {
						mTourny.selected = false;
						sounds.playSound(Sounds.SND_INPUT, setup);
						return 10;
					}
				}
				if (mBack.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
					if (mBack.selected == true) {
						mBack.selected = false;
						sounds.playSound(Sounds.SND_INPUT, setup);
						return 2;
					}
				}
			}
			// 0 means no button completed a tap on this touch.
			return 0;
		}

		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Set once in the constructor and read by both draw and onTouch.
	 */
	private boolean mLiteVersion = false;
	
	private int mButtonX = 0;
	private int mButtonY = 0;
	
	private int mTitleBackgroundX = 0;
	private int mTitleBackgroundY = 0;
	private int mTitleBackgroundID;
	
	private int mGameIconID;
	private int mTournyIconID;
	private int mBackIconID;
	
	private int mLiteIconID = -1;
	private int mLiteIconX = 0;
	private int mLiteIconY = 0;
	
	private int mLargeGreenIconID;
	private int mLargeGreenIconSelID;

	private int mBackgroundX, mBackgroundY;
	private int mBackgroundID;
	
	/**
	 * Result codes on release: mGame gives 9, mTourny 10 and mBack 2.
	 */
	private MenuScreenButton mGame;
	private MenuScreenButton mTourny;
	private MenuScreenButton mBack;
	
	private int mGreyIconID;
	private int mGreyIconSelID;

	private int mTwoPlayerHeaderID;
	private int mTwoPlayerHeaderX, mTwoPlayerHeaderY;
	private int mGameTextX=0, mGameTextY=0;
	private int mTournyTextX=0, mTournyTextY=0;
	private int mGameTextID, mTournyTextID;
	
	
	
	

}
