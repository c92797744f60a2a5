/*
 * Builds and runs the game's home menu: the constructor loads every scaled image through
 * StrictImages once and computes all screen positions, then draw, process and onTouch only read or
 * update that stored state. The layout is a logo with a small rocking ref image, four large green
 * buttons in a two-by-two grid with caption images above them, and two small grey buttons in the
 * bottom corners. In the lite version a banner under the logo and a marker over the tournament
 * button are drawn, and the tournament button ignores touches. draw paints one frame, process
 * advances the ref's rocking angle once per call, and onTouch returns a menu action code when a
 * button is released.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

/**
 * Class controlling the top (home) menu of the game
 * 
 */
public final class MenuScreen_TopMenu {
	private MenuScreenButton mGame;
	private MenuScreenButton mTourny;
	private MenuScreenButton mTraining;
	private MenuScreenButton mMulti;
	private MenuScreenButton mQuit;
	private MenuScreenButton mSettings;
	/**
	 * Image handles returned by prepareScaledImage stay at -1 until the constructor assigns them;
	 * the lite handles keep -1 when the menu is not lite, and draw never reads them then.
	 */
	private int mLogoID = -1;
	private int mLogoX = 0;
	private int mLogoY = 0;
	private int mRefID = -1;
	/**
	 * Current tilt in degrees passed to Canvas.rotate; process keeps it between -3 and 3.
	 */
	private float mRefAng = 0;
	private boolean mRefRotateForwards = true;
	private int mRefX = 1;
	private int mRefY = 1;
	private int mGameTextID = -1;
	private int mGameTextX = 0;
	private int mGameTextY = 0;
	private int mTournyTextID = -1;
	private int mTournyTextX = 0;
	private int mTournyTextY = 0;
	private int mTrainingTextID = -1;
	private int mTrainingTextX = 0;
	private int mTrainingTextY = 0;
	private int mMultiTextID = -1;
	private int mMultiTextX = 0;
	private int mMultiTextY = 0;
	private int mLargeGreenID = -1;
	private int mLargeGreenSelectedID = -1;
	private int mSmallGreyID = -1;
	private int mSmallGreySelectedID = -1;
	private int mGameIconID = -1;
	private int mTrophyIconID = -1;
	private int mTrainingIconID = -1;
	private int mMultiIconID = -1;
	private int mQuitIconID = -1;
	private int mSettingsIconID = -1;
	private int mBackgroundID = -1;
	private int mBackgroundX;
	private int mBackgroundY;
	/**
	 * Scratch position reused while building each button in turn; after construction it holds the
	 * settings button's position.
	 */
	private int mButtonX = 0;
	private int mButtonY = 0;
	/**
	 * Gates the lite overlays in draw and the tournament button in both touch branches of onTouch.
	 */
	private boolean mLiteVersion = false;
	private int mLiteID = -1;
	private int mLiteX = 0;
	private int mLiteY = 0;
	private int mLiteIconID = -1;
	private int mLiteIconX = 0;
	private int mLiteIconY = 0;

	/**
	 * Constructor
	 * @param isLiteVersion
	 * @param graphicsImageScale
	 *
	 * @throws Exception
	 */
	public MenuScreen_TopMenu(Resources resources, StrictImages imageFactory,
			double graphicsImageScale,
			int newScreenWidth,
			int newScreenHeight,
			boolean isLiteVersion) throws Exception {
		try {
			// Logo
			mLogoID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titlelogo,
					false,
					false);
			// The logo's right edge ends a twentieth of the screen width left of centre; with
			// width 800 and logo width 300 this gives 400 - 300 - 40 = 60.
			mLogoX = newScreenWidth / 2 - imageFactory.getWidth(mLogoID) - newScreenWidth / 20;
			mLogoY = newScreenHeight / 9;
			// Ref image
			mRefID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale * 0.7f,
					R.drawable.ref,
					false,
					false);
			// The ref is placed 29% across and 30% down the logo's box; a 300 by 200 logo at x 60
			// puts the ref at x 60 + 87 = 147.
			mRefX = mLogoX + (int)((0.29) * (imageFactory.getWidth(mLogoID)));
			mRefY = mLogoY + (int)((0.30) * (imageFactory.getHeight(mLogoID)));
			// Get the images for the buttons
			mLargeGreenID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.iconlargegreen,
					false,
					false);
			mLargeGreenSelectedID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.iconlargegreensel,
					false,
					false);
			mSmallGreyID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.icondarkgrey,
					false,
					false);
			mSmallGreySelectedID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.icondarkgreysel,
					false,
					false);
			// Game button
			mButtonX = newScreenWidth / 2;
			// The game button's top-left corner sits at the horizontal centre, 14% down; on an 800
			// by 480 screen that is (400, 67), since 67.2 truncates.
			mButtonY = (int)(0.14 * newScreenHeight);
			mGame = new MenuScreenButton (imageFactory,
					mLargeGreenID,
					mLargeGreenSelectedID,
					mButtonX,
					mButtonY,
					false,
					false);
			mGameIconID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titleiconball,
					false,
					false);
			mGame.setButtonIcon(imageFactory, mGameIconID);
			// Tournament button
			mButtonX = mGame.x + mGame.width + newScreenWidth / 20;
			mButtonY = mGame.y;
			mTourny = new MenuScreenButton (imageFactory,
					mLargeGreenID,
					mLargeGreenSelectedID,
					mButtonX,
					mButtonY,
					false,
					false);
			mTrophyIconID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titleicontrophy,
					false,
					false);
			mTourny.setButtonIcon(imageFactory, mTrophyIconID);
			// Training button
			mButtonX = mGame.x;
			// Training sits below game with a gap of a tenth of the screen height.
			mButtonY = mGame.y + mGame.height + newScreenHeight / 10;
			mTraining = new MenuScreenButton (imageFactory,
					mLargeGreenID,
					mLargeGreenSelectedID,
					mButtonX,
					mButtonY,
					false,
					false);
			mTrainingIconID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titleiconcone,
					false,
					false);
			mTraining.setButtonIcon(imageFactory, mTrainingIconID);
			// Multiplayer button
			mButtonX = mTourny.x;
			mButtonY = mTraining.y;
			mMulti = new MenuScreenButton (imageFactory,
					mLargeGreenID,
					mLargeGreenSelectedID,
					mButtonX,
					mButtonY,
					false,
					false);
			mMultiIconID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titleiconmulti,
					false,
					false);
			mMulti.setButtonIcon(imageFactory, mMultiIconID);
			// Quit button
			mButtonX = (int)(0.025 * newScreenWidth);
			mButtonY = newScreenHeight - mButtonX - imageFactory.getHeight(mSmallGreyID);
			mQuit = new MenuScreenButton (imageFactory,
					mSmallGreyID,
					mSmallGreySelectedID,
					mButtonX,
					mButtonY,
					false,
					false);
			mQuitIconID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titleiconexit,
					false,
					false);
			mQuit.setButtonIcon(imageFactory, mQuitIconID);
			// Setting button
			mButtonX = newScreenWidth - imageFactory.getWidth(mSmallGreyID) - (int)(0.025 * newScreenWidth);
			mButtonY = mQuit.y;
			mSettings = new MenuScreenButton (imageFactory,
					mSmallGreyID,
					mSmallGreySelectedID,
					mButtonX,
					mButtonY,
					false,
					false);
			mSettingsIconID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titleiconsettings,
					false,
					false);
			mSettings.setButtonIcon(imageFactory, mSettingsIconID);
			// Title text
			mGameTextID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titletextgame,
					false,
					false);
			// Centres each caption over its button and lifts it by 1.2 times its own height,
			// leaving a gap of a fifth of that height above the button.
			mGameTextX = mGame.x + mGame.width / 2 - imageFactory.getWidth(mGameTextID) / 2;
			mGameTextY = mGame.y - (int)(1.2 * imageFactory.getHeight(mGameTextID));
			mTournyTextID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titletexttourny,
					false,
					false);
			mTournyTextX = mTourny.x + mTourny.width / 2 - imageFactory.getWidth(mTournyTextID) / 2;
			mTournyTextY = mTourny.y - (int)(1.2 * imageFactory.getHeight(mTournyTextID));
			mTrainingTextID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titletexttraining,
					false,
					false);
			mTrainingTextX = mTraining.x + mTraining.width / 2 - imageFactory.getWidth(mTrainingTextID) / 2;
			mTrainingTextY = mTraining.y - (int)(1.2 * imageFactory.getHeight(mTrainingTextID));
			mMultiTextID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.titletextmulti,
					false,
					false);
			mMultiTextX = mMulti.x + mMulti.width / 2 - imageFactory.getWidth(mMultiTextID) / 2;
			mMultiTextY = mMulti.y - (int)(1.2 * imageFactory.getHeight(mMultiTextID));
			// Graphics base background
			mBackgroundID = imageFactory.prepareScaledImage(resources,
					graphicsImageScale,
					R.drawable.gamebackground,
					false,
					false);
			// The background is centred horizontally and pinned to the top, so it may be wider or
			// narrower than the screen.
			mBackgroundX = newScreenWidth / 2 - imageFactory.getWidth(mBackgroundID) / 2;
			mBackgroundY = 0;
			//Lite version
			mLiteVersion = isLiteVersion;
			if(isLiteVersion) {
				mLiteID = imageFactory.prepareScaledImage(resources,
						graphicsImageScale,
						R.drawable.titlelogolite,
						false,
						false);
				// The lite banner is centred horizontally on the logo and placed just below it.
				mLiteX = mLogoX + imageFactory.getWidth(mLogoID) / 2 - imageFactory.getWidth(mLiteID) / 2;
				mLiteY = mLogoY + imageFactory.getHeight(mLogoID);
				// Full-version-only marker over the tournament button
				mLiteIconID = imageFactory.prepareScaledImage(resources,
						graphicsImageScale,
						R.drawable.fullonlylarge,
						false,
						false);
				// The full-only marker is centred on the tournament button.
				mLiteIconX = mTourny.x + mTourny.width / 2 - imageFactory.getWidth(mLiteIconID) / 2;
				mLiteIconY = mTourny.y + mTourny.height / 2 - imageFactory.getHeight(mLiteIconID) / 2;
			}
		} catch (Exception except) {
			// Rethrows the caught exception unchanged to the caller.
			throw except;
		}
	}

	/**
	 * Draw the menu
	 *
	 * @param canvas
	 * @param imageFactory
	 * @param resources
	 * @throws Exception
	 */
	public void draw(Canvas canvas,
			StrictImages imageFactory,
			Resources resources) throws Exception {
		// Drawing order sets the layering: background, logo, ref, buttons, captions, then the lite
		// overlays last so the marker covers the tournament button.
		try {
			// BG
			canvas.drawBitmap(imageFactory.get(resources, mBackgroundID),
					mBackgroundX,
					mBackgroundY,
					null);
			// Logo
			canvas.drawBitmap(imageFactory.get(resources, mLogoID),
					mLogoX,
					mLogoY,
					null);
			// save and restore confine the rotation to the ref bitmap; without restore every later
			// draw in this frame would also be tilted.
			canvas.save();
			// Pivots on the ref's centre so it rocks in place instead of swinging around the
			// canvas origin.
			canvas.rotate(mRefAng,
					mRefX + imageFactory.get(resources, mRefID).getWidth() / 2,
					mRefY + imageFactory.get(resources, mRefID).getHeight() / 2);
			canvas.drawBitmap(imageFactory.get(resources, mRefID),
					mRefX,
					mRefY,
					null);
			canvas.restore();
			// Buttons
			mGame.draw(canvas, imageFactory, resources);
			mTourny.draw(canvas, imageFactory, resources);
			mTraining.draw(canvas, imageFactory, resources);
			mMulti.draw(canvas, imageFactory, resources);
			mSettings.draw(canvas, imageFactory, resources);
			mQuit.draw(canvas, imageFactory, resources);
			// Button text
			canvas.drawBitmap(imageFactory.get(resources, mGameTextID),
					mGameTextX,
					mGameTextY,
					null);
			canvas.drawBitmap(imageFactory.get(resources, mTournyTextID),
					mTournyTextX,
					mTournyTextY,
					null);
			canvas.drawBitmap(imageFactory.get(resources, mTrainingTextID),
					mTrainingTextX,
					mTrainingTextY,
					null);
			canvas.drawBitmap(imageFactory.get(resources, mMultiTextID),
					mMultiTextX,
					mMultiTextY,
					null);
			// Lite version?
			if(mLiteVersion) {
				canvas.drawBitmap(imageFactory.get(resources, mLiteID),
						mLiteX,
						mLiteY,
						null);
				canvas.drawBitmap(imageFactory.get(resources, mLiteIconID),
						mLiteIconX,
						mLiteIconY,
						null);
			}
		} catch (Exception except) {
			throw except;
		}
	}

	/**
	 * Process the state
	 * @throws Exception
	 */
	public void process() throws Exception {
		try {
			// Ref image rocks back and forth
			if (mRefRotateForwards) {
				mRefAng+= 0.5;
				if (mRefAng >= 3.0f) {
					mRefRotateForwards = false;
				}
			} else {
				mRefAng-= 0.5;
				if (mRefAng <= -3.0f) {
					mRefRotateForwards = true;
				}
			}
		} catch (Exception except) {
			throw except;
		}
	}

	/**
	 * Process touch details
	 * @param x
	 * @param y
	 * @param onUpForDown true on touch down, false on touch up
	 * @param mainSetup
	 * @return the selected menu action, or 0
	 * @throws Exception
	 */
	public int onTouch (float x, float y, boolean onUpForDown, WorldState mainSetup, Sounds sound) throws Exception {
		try {
			// Touch down passes the point to each button's onTouch; the up branch later relies on
			// each button's selected field. The tournament button is skipped in lite so it is
			// never pressed there.
			if (onUpForDown) {
				// Down
				mGame.onTouch(x, y);
				if (mLiteVersion == false) mTourny.onTouch(x, y);
				mTraining.onTouch(x, y);
				mMulti.onTouch(x, y);
				mQuit.onTouch(x, y);
				mSettings.onTouch(x, y);
			} else {
				// Up
				boolean l_returning = false;
				int l_val = 0;
				if (mGame.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
					if (mGame.selected) {
						mGame.selected = false;
						l_returning = true;
						sound.playSound(Sounds.SND_INPUT, mainSetup);
						l_val = 4;
					}
				}
				if (l_returning == false) {
					// In lite the tournament button is not checked on release either, so code 11
					// is never returned.
					if (mLiteVersion == false) if (mTourny.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
						if (mTourny.selected) {
							mTourny.selected = false;
							l_returning = true;
							sound.playSound(Sounds.SND_INPUT, mainSetup);
							l_val = 11;
						}						
					}
				}
				if (l_returning == false) {
					if (mTraining.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
						if (mTraining.selected) {
							mTraining.selected = false;
							l_returning = true;
							sound.playSound(Sounds.SND_INPUT, mainSetup);
							l_val = 5;
						}
					}					
				}
				if (l_returning == false) {
					if (mMulti.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
						if (mMulti.selected) {
							mMulti.selected = false;
							l_returning = true;
							sound.playSound(Sounds.SND_INPUT, mainSetup);
							l_val = 8;
						}
					}					
				}
				if (l_returning == false) {
					if (mQuit.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
						if (mQuit.selected) {
							mQuit.selected = false;
							l_returning = true;
							sound.playSound(Sounds.SND_INPUT, mainSetup);
							l_val = 13;
						}
					}					
				}
				if (l_returning == false) {
					if (mSettings.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
						if (mSettings.selected) {
							mSettings.selected = false;
							l_returning = true;
							sound.playSound(Sounds.SND_INPUT, mainSetup);
							l_val = 12;
						}
					}					
				}
				// Returns 0 when no selected button is under the release point.
				return l_val;
			}
		} catch (Exception except) {
			throw except;
		}
		// Reached only from the touch-down branch, which therefore always yields 0.
		return 0;
	}
}
