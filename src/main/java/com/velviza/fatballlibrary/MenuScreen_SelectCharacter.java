package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

// Handles the character selection screen
public final class MenuScreen_SelectCharacter {
	// Fields
	public int comeFromScreen; // The screen to return to once a character has been chosen
	/**
	 * Changes the rules in characterCanBeSelected and draw: only characters 0 and 1 stay
	 * available, and every other icon gets the Lite label.
	 */
	private boolean mLiteVersion = false; // Set to true if the Lite version is running
	/**
	 * Index into gameSetup.playerType that a confirmed choice is written to.
	 */
	public int selectingForCharacter = 0; // The character we are choosing for
	
	private int mTitleBackgroundID;
	private int mTitleBackgroundX = 0;
	private int mTitleBackgroundY = 0;
	
	private int mSelectCharacterID;
	private int mSelectCharacterX;
	private int mSelectCharacterY;
	
	private MenuScreenButton[] mCharacter; // Button list for holding all 15 character icons
	
	public int[] characterBitmapID; // An array of integer IDs to the character icons
	private int mButtonX = 0;
	private int mButtonY = 0;
	private int mIconImgID; // Used when setting the character graphic on a button
	private int mLightGreyIconID;
	private int mLightGreyIconSelID;
	
	private int mBackgroundID;
	private int mBackgroundX;
	private int mBackgroundY;
	
	private int mUnlock1v1; // Displayed to indicate the second row of characters is locked
	private int mUnlock1v1X;
	private int mUnlock1v1Y;
	
	private int mUnlock2v2; // Displayed to indicate the third row of characters is locked
	private int mUnlock2v2X;
	private int mUnlock2v2Y;
	
	/**
	 * process() keeps this between 155 and 255 and moves it 5 per call.
	 */
	private int mUnlockAlpha = 200; // Used to create a 'pulsing' effect on the UnlockXvX boxes by varying the alpha
	private boolean mUnlockAlphaUp = false; // Used in combination with mUnlockAlpha (refer to above comment)
	
	private int mLiteID = -1; // The bitmap ID for the Lite icon, or -1 if not using the Lite version
	
	// Constructor
	public MenuScreen_SelectCharacter(Resources res, StrictImages images, double mRescaleRatio, int screenWidth, int screenHeight, boolean liteVersion) throws Exception {
		// The catch blocks in this class only rethrow, so any failure loading an image ends
		// construction.
		try {
			// Fills an array with integer ID's of all the character bitmaps
			characterBitmapID = images.getCharacterIDs(res, mRescaleRatio);
			
			// Gets bitmap ID's
			mLightGreyIconID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.iconlightgrey, false, false);
			mLightGreyIconSelID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.iconlightgreysel, false, false);
			mTitleBackgroundID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.headerback, false, false);
			// Centring follows the pattern half the screen minus half the image. For example, a
			// 480 wide screen and a 200 wide image give x = 240 - 100 = 140.
			mTitleBackgroundX = screenWidth / 2 - images.getWidth(mTitleBackgroundID) / 2;
			mTitleBackgroundY = (int)(screenHeight * 0.025);
			mSelectCharacterID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.selectcharacter, false, false);
			mSelectCharacterX = screenWidth / 2 - images.getWidth(mSelectCharacterID) / 2;
			mSelectCharacterY = (int)(screenHeight * 0.125);
			
			// Creates mCharacter with one button per character, laid out in rows of five
			mCharacter = new MenuScreenButton[15];
			// The loop reads characterBitmapID[0] to [14], so getCharacterIDs must return at least
			// 15 IDs.
			for (int i = 0; i < 15; i++) {
				mIconImgID = characterBitmapID[i];
				// Columns sit 1.1 icon widths apart, so a row of five spans 4 * 1.1w + w = 5.4w.
				// Starting at centre - 2.7w therefore centres the row. For example, with w = 60 on
				// a 480 wide screen, x runs 78, 144, 210, 276, 342.
				mButtonX = (int)((screenWidth / 2) - (images.getWidth(mLightGreyIconID) * 2.7) + (i % 5) * (images.getWidth(mLightGreyIconID) * 1.1));
				// i / 5 is already integer division, so the floor has no effect. Rows begin at 31%
				// of the screen height and are 1.1 icon heights apart.
				mButtonY = (int)((screenHeight * 0.31) + (images.getHeight(mLightGreyIconID) * 1.1 * Math.floor(i / 5)));
				mCharacter[i] = new MenuScreenButton(images, mLightGreyIconID, mLightGreyIconSelID, mButtonX, mButtonY, false, false);
				// The button frame is the grey icon pair, and the character image is laid on top
				// of it. Every button is built the same way, whether or not the character is
				// locked.
				mCharacter[i].setButtonIcon(images, mIconImgID);
			}
			
			// Sets up the background image
			mBackgroundID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.gamebackground, false, false);
			mBackgroundX = screenWidth / 2 - images.getWidth(mBackgroundID) / 2;
			mBackgroundY = 0;
			
			// Sets up the Unlock boxes
			mUnlock1v1 = images.prepareScaledImage(res, mRescaleRatio, R.drawable.unlock1v1characters, false, false);
			mUnlock1v1X = screenWidth / 2 - images.getWidth(mUnlock1v1) / 2;
			// This centres the box vertically on the second row of icons (row 1, offset 1.1 icon
			// heights), so it covers characters 5 to 9.
			mUnlock1v1Y = (int) ((screenHeight * 0.31) + (images.getHeight(mLightGreyIconID) * 1.1)) + images.getHeight(mLightGreyIconID) / 2 - images.getHeight(mUnlock1v1) / 2;
			mUnlock2v2 = images.prepareScaledImage(res, mRescaleRatio, R.drawable.unlock2v2characters, false, false);
			mUnlock2v2X = screenWidth / 2 - images.getWidth(mUnlock2v2) / 2;
			// This uses the same centring on the third row (offset 2.2 icon heights), so it covers
			// characters 10 to 14.
			mUnlock2v2Y = (int) ((screenHeight * 0.31) + (images.getHeight(mLightGreyIconID) * 2.2)) + images.getHeight(mLightGreyIconID) / 2 - images.getHeight(mUnlock2v2) / 2;
			
			// Sets up the Lite-version labels (if applicable)
			mLiteVersion = liteVersion;
			// mLiteID stays -1 unless the Lite version is running. draw only reads it when
			// mLiteVersion is true.
			if (liteVersion) {
				mLiteID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.fullonlysmall, false, false);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	// Draws the character selection screen
	public void draw(
			Canvas canvas, // Canvas to draw on
			StrictImages images, // Images reference
			Resources res, // Resources reference
			Paint mPaint, // Paint class to draw with
			WorldState gameSetup) throws Exception { // World state reference
		try {
			// Draws the background
			canvas.drawBitmap(images.get(res, mBackgroundID), mBackgroundX, mBackgroundY, null);
			
			// Draws the label
			canvas.drawBitmap(images.get(res, mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
			canvas.drawBitmap(images.get(res, mSelectCharacterID), mSelectCharacterX, mSelectCharacterY, null);
			
			// Draws all the character icons
			for (int i = 0; i < 15; i++) {
				mCharacter[i].draw(canvas, images, res);
				
				// Draws Lite labels in the top corner
				if (mLiteVersion && (i > 1)) {
					// The label is drawn at the button's top-left corner, over the icon that was
					// just drawn.
					canvas.drawBitmap(images.get(res, mLiteID), mCharacter[i].x, mCharacter[i].y, null);
				}
			}
			
			// Draws the 'xVx unlock' boxes if appropriate, pulsing
			mPaint.setAlpha(mUnlockAlpha);
			if (characterCanBeSelected(5, gameSetup) == false) {
				canvas.drawBitmap(images.get(res, mUnlock1v1), mUnlock1v1X, mUnlock1v1Y, mPaint);
			}
			if (characterCanBeSelected(10, gameSetup) == false) {
				canvas.drawBitmap(images.get(res, mUnlock2v2), mUnlock2v2X, mUnlock2v2Y, mPaint);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/*** Checks whether characters have been unlocked
	params:
		int characterNumber: Number of the character to check
		WorldState gameSetup: Reference to the world state
	returns: True if the character can be selected, otherwise false ***/
	private boolean characterCanBeSelected(int characterNumber, WorldState gameSetup) throws Exception {
		try {
			// The Lite check comes first, so it overrides any unlock flags in gameSetup.
			if ((mLiteVersion == true) && (characterNumber > 1)) // Locked in the Lite version
			{
				return false;
			}
			else if (characterNumber < 5) // First row, always available
			{
				return true;
			}
			else if ((characterNumber > 4) && (characterNumber < 10)) // Second row
			{
				if (gameSetup.character1v1Unlocked == true)
				{
					return true;
				}
			}
			else if (characterNumber > 9) // Third row
			{
				if (gameSetup.character2v2Unlocked == true)
				{
					return true;
				}
			}
			// This is reached when a row's unlock flag is false, and also for negative numbers.
			// Numbers of 10 and above all count as the third row.
			return false;
		} catch (Exception e) {
			throw e;
		}
	}
	
	// Controls the 'pulsing' alpha effect on the 'xVx unlock' boxes
	public void process() throws Exception {
		try {
			// Going up and coming down take 20 calls each between the limits 155 and 255. The
			// value is clamped at each end before the direction flips.
			if (mUnlockAlphaUp) {
				mUnlockAlpha += 5;
				if (mUnlockAlpha >= 255) {
					mUnlockAlpha = 255;
					mUnlockAlphaUp = false;
				}
			}
			else {
				mUnlockAlpha -= 5;
				if (mUnlockAlpha <= 155) {
					mUnlockAlpha = 155;
					mUnlockAlphaUp = true;
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/*** Detects whether any of the character buttons have been selected
	params:
		float touchX: X-coordinate of touch
		float touchY: Y-coordinate of touch
		boolean firstTouch: True if this is the first touch (i.e. just pressed), otherwise false (released after a long touch)
		WorldState gameSetup: Reference to the world state
		Sounds sounds: Reference to the sounds class
	returns: 1 if the selected character was changed, otherwise 0 ***/
	public int onTouch(float touchX, float touchY, boolean firstTouch, WorldState gameSetup, Sounds sounds) throws Exception {
		try {
			// If the touch is withheld (long touch), just detect if a character is pressed
			if (firstTouch) {
				for (int i = 0; i < 15; i++) {
					if (characterCanBeSelected(i, gameSetup)) {
						mCharacter[i].onTouch(touchX, touchY);
					}
				}
			}
			// If the touch is released (after a 'long touch')
			else {
				// Loops through all characters to detect touches
				for (int i = 0; i < 15; i++) {
					if (characterCanBeSelected(i, gameSetup)) {
						// A choice is made only on release, and only if the button reports a hit
						// and is still selected from the press. The first matching index wins.
						if (mCharacter[i].onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE && mCharacter[i].selected) {
							// The selected flag is cleared so the icon isn't still highlighted the
							// next time this screen is shown.
							mCharacter[i].selected = false;
							gameSetup.playerType[selectingForCharacter] = i;
							sounds.playSound(Sounds.SND_INPUT, gameSetup); // Menu touch sound
							return 1; // True = update screen required
						}
					}
				}
			}
			return 0; // False = no update required
		} catch (Exception e) {
			throw e;
		}
	}
}
