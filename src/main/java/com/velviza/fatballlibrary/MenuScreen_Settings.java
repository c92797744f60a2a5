package com.velviza.fatballlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;

/**
 * Settings screen with toggles for sound, music and high detail, one of four match lengths, and a
 * tick that saves. A hidden button sequence also calls worldSetup.unlockAll().
 */
public final class MenuScreen_Settings {
	// Fields
	private int mTitleBackgroundID;
	private int mTitleBackgroundX = 0;
	private int mTitleBackgroundY = 0;
	
	private int mSettingsID;
	private int mSettingsX;
	private int mSettingsY;
	
	private MenuScreenButton mSound;
	private int mSoundTextID;
	private int mSoundX;
	private int mSoundY;

	private MenuScreenButton mMusic;
	private int mMusicTextID;
	private int mMusicX;
	private int mMusicY;
	
	private int mMatchLengthTextID;
	private int mMatchLengthX;
	private int mMatchLengthY;
	
	private MenuScreenButton m1Min;
	private MenuScreenButton m3Min;
	private MenuScreenButton m5Min;
	private MenuScreenButton m8Min;
	
	private MenuScreenButton mHighDetail;
	private int mHighDetailTextID;
	private int mHighDetailX;
	private int mHighDetailY;
	
	private int mButtonX; // Position of the tick button
	private int mButtonY;
	private int mTickIconID;
	private int mTickIconSelID;
	private int mSmallIconID;
	private int mSmallIconSelID;
	private int mWideIconID;
	private int mWideIconSelID;
	
	private MenuScreenButton mTick;
	
	/**
	 * The sequence is music, 8 min, 3 min, 8 min, 3 min, 8 min, 3 min, then music again. Pressing
	 * music sets this to 0. Each correct press adds 1, a wrong press resets it to -1, and music at
	 * 6 fires the unlock.
	 */
	private int codeTracker = -1; // Progress through the easter egg button sequence that unlocks everything, or -1 if not started
	
	private int mBackgroundID;
	private int mBackgroundX;
	private int mBackgroundY;
				
	// Constructor
	public MenuScreen_Settings(Resources res, StrictImages images, double mRescaleRatio, int screenWidth, int screenHeight, WorldState worldSetup) throws Exception {
		try {
			// Gets bitmap ID's for use within this class
			mTickIconID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.tick, false, false);
			mTickIconSelID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.ticksel, false, false);			
			mSmallIconID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.settingscross, false, false);
			mSmallIconSelID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.settingstick, false, false);
			mWideIconID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.iconsmallwidegrey, false, false);
			mWideIconSelID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.iconsmallwidered, false, false);
			
			// Sets up title background
			mTitleBackgroundID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.headerback, false, false);
			mTitleBackgroundX = screenWidth / 2 - images.getWidth(mTitleBackgroundID) / 2;
			mTitleBackgroundY = (int)(screenHeight * 0.01);
			
			// Sets up settings label
			mSettingsID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.settingstitle, false, false);
			mSettingsX = screenWidth / 2 - images.getWidth(mSettingsID) / 2;
			mSettingsY = (int)(screenHeight * 0.12);
			
			// Sets up sounds
			mSoundTextID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.settingssounds, false, false);
			// The label ends 0.1 of its width left of centre. The toggle button is then placed
			// just left of the label and centred on it vertically.
			mSoundX = screenWidth / 2 - (int)(images.getWidth(mSoundTextID) * 1.1);
			mSoundY = (int)(screenHeight * 0.35);
			mSound = new MenuScreenButton(images, mSmallIconID, mSmallIconSelID, mSoundX - images.getWidth(mSmallIconID), mSoundY + images.getHeight(mSoundTextID) / 2 - images.getHeight(mSmallIconID) / 2, true, true);
			
			// Sets up music
			mMusicTextID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.settingsmusic, false, false);
			// Music mirrors the sound row: the button starts 0.1 of the label width right of
			// centre, and its label follows the button. It shares mSound.y so the two rows line
			// up.
			mMusic = new MenuScreenButton(images, mSmallIconID, mSmallIconSelID, (screenWidth / 2) + ((int)(images.getWidth(mMusicTextID) * 0.1)), mSound.y, true, true);
			mMusicX = mMusic.x + mMusic.width;
			mMusicY = mSoundY + images.getHeight(mSoundTextID) / 2 - images.getHeight(mMusicTextID) / 2;
			
			// Sets up match length
			mMatchLengthTextID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.settingsmatchlength, false, false);
			mMatchLengthX = screenWidth / 2 - images.getWidth(mMatchLengthTextID) / 2;
			mMatchLengthY = mMusic.y + (int)(mMusic.height * 1.2);
			
			// Sets up the four match length buttons
			m1Min = new MenuScreenButton(images, mWideIconID, mWideIconSelID, screenWidth / 2 - (int)(images.getWidth(mWideIconID) * 2.15), (int)(images.getHeight(mMatchLengthTextID) * 1.1) + mMatchLengthY, true, true);
			m1Min.setButtonIcon(images, images.prepareScaledImage(res, mRescaleRatio, R.drawable.settings1min, false, false));
			m3Min = new MenuScreenButton(images, mWideIconID, mWideIconSelID, screenWidth / 2 - (int)(images.getWidth(mWideIconID) * 1.05), m1Min.y, true, true);
			m3Min.setButtonIcon(images, images.prepareScaledImage(res, mRescaleRatio, R.drawable.settings3min, false, false));
			m5Min = new MenuScreenButton(images, mWideIconID, mWideIconSelID, (screenWidth / 2) + (int)((images.getWidth(mWideIconID) * 0.05)), m1Min.y, true, true);
			m5Min.setButtonIcon(images, images.prepareScaledImage(res, mRescaleRatio, R.drawable.settings5min, false, false));
			m8Min = new MenuScreenButton(images, mWideIconID, mWideIconSelID, (screenWidth / 2) + (int)((images.getWidth(mWideIconID) * 1.15)), m1Min.y, true, true);
			m8Min.setButtonIcon(images, images.prepareScaledImage(res, mRescaleRatio, R.drawable.settings8min, false, false));
			
			// Sets up high detail
			mHighDetailTextID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.settingshighdetail, false, false);
			mHighDetailX = (int)(screenWidth / 2 - (images.getWidth(mHighDetailTextID) * 0.2));
			mHighDetailY = (int)(screenHeight * 0.77);
			mHighDetail = new MenuScreenButton(images, mSmallIconID, mSmallIconSelID, mHighDetailX - images.getWidth(mSmallIconID), mHighDetailY + images.getHeight(mHighDetailTextID) / 2 - images.getHeight(mSmallIconID) / 2, true, true);
			
			// Sets up the tick button
			mButtonX = screenWidth - (int)(screenWidth * 0.025) - images.getWidth(mTickIconID);
			mButtonY = (screenHeight - images.getHeight(mTickIconID) - (int)(screenWidth * 0.025));
			mTick = new MenuScreenButton(images, mTickIconID, mTickIconSelID, mButtonX, mButtonY, false, false);
			
			// Sets up the background image
			mBackgroundID = images.prepareScaledImage(res, mRescaleRatio, R.drawable.gamebackground, false, false);
			mBackgroundX = screenWidth / 2 - images.getWidth(mBackgroundID) / 2;
			mBackgroundY = 0;
			
			// Sets the icon state to the current settings
			setIconState(worldSetup);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/*** Sets up the state of all icons to reflect the current settings
	params:
		WorldState worldSetup: Reference to the world state ***/
	public void setIconState(WorldState worldSetup) throws Exception {
		try {
			mSound.selected = worldSetup.soundOn;
			mMusic.selected = worldSetup.musicOn;
			// matchLength is in seconds (60, 180, 300, 480 for 1, 3, 5 and 8 minutes). Any other
			// value leaves all four buttons unselected.
			m1Min.selected = (worldSetup.matchLength == WorldState.MATCHLENGTH_1MIN);
			m3Min.selected = (worldSetup.matchLength == WorldState.MATCHLENGTH_3MIN);
			m5Min.selected = (worldSetup.matchLength == WorldState.MATCHLENGTH_5MIN);
			m8Min.selected = (worldSetup.matchLength == WorldState.MATCHLENGTH_8MIN);
			mHighDetail.selected = worldSetup.highDetailOn;
		} catch (Exception e) {
			throw e;
		}
	}
	
	// Draws the settings screen
	public void draw(Canvas canvas, WorldState worldSetup, StrictImages images, Resources res) throws Exception {
		try {
			// Draws the background
			canvas.drawBitmap(images.get(res, mBackgroundID), mBackgroundX, mBackgroundY, null);
			
			// Draws the label
			canvas.drawBitmap(images.get(res, mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
			canvas.drawBitmap(images.get(res, mSettingsID), mSettingsX, mSettingsY, null);
			
			// Draws settings text
			canvas.drawBitmap(images.get(res, mSoundTextID), mSoundX, mSoundY, null);
			canvas.drawBitmap(images.get(res, mMusicTextID), mMusicX, mMusicY, null);
			canvas.drawBitmap(images.get(res, mMatchLengthTextID), mMatchLengthX, mMatchLengthY, null);
			canvas.drawBitmap(images.get(res, mHighDetailTextID), mHighDetailX, mHighDetailY, null);
			
			// Draws all buttons
			mSound.draw(canvas, images, res);
			mMusic.draw(canvas, images, res);
			m1Min.draw(canvas, images, res);
			m3Min.draw(canvas, images, res);
			m5Min.draw(canvas, images, res);
			m8Min.draw(canvas, images, res);
			mHighDetail.draw(canvas, images, res);
			mTick.draw(canvas, images, res);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/*** Detects if any of the settings buttons have been touched
	params:
		float touchX: X-coordinate of touch
		float touchY: Y-coordinate of touch
		boolean firstTouch: True if the screen has been touched just now, otherwise false for a 'released touch' (long touch)
		WorldState worldSetup: Reference to the world state
		Sounds sounds: Reference to the sound class
		Music music: Reference to the music class
		SharedPreferences sp: Where the game settings are saved
		Context context: Context reference
	returns: 1 if the settings were accepted and the screen should change, otherwise 0. ***/
	public int onTouch(float touchX, float touchY, boolean firstTouch, WorldState worldSetup, Sounds sounds, Music music, SharedPreferences sp, Context context) throws Exception {
		try {
			// On first touch, toggle whichever settings button has been touched
			if (firstTouch) {
				// The else-if chain means one press affects at most one button, checked in this
				// order.
				if (mSound.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
					// The button has already toggled its own selected state during onTouch, so the
					// setting copies it.
					worldSetup.soundOn = mSound.selected;
					sounds.playSound(Sounds.SND_INPUT, worldSetup); // Always played when toggling the sound
					setIconState(worldSetup);
					codeTracker = -1; // Resets the easter egg
				}
				else if (mMusic.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
					worldSetup.musicOn = mMusic.selected;
					sounds.playSound(Sounds.SND_INPUT, worldSetup); // Always played when toggling the music
					
					if (worldSetup.musicOn) {
						music.playMusic(context, R.raw.musictheme, worldSetup, true);
					}
					else {
						music.stopMusic();
					}
					setIconState(worldSetup);
					
					// When codeTracker is 6 it is left unchanged, so the sequence doesn't restart
					// here.
					if (codeTracker == 6) { // Easter egg for unlocking everything
						worldSetup.unlockAll();
						sounds.playSound(Sounds.SND_GOAL_NOTE, worldSetup);
					}
					else {
						sounds.playSound(Sounds.SND_PLAYER_BOUNCE1, worldSetup);
						// Any music press that isn't the final step starts the sequence over at
						// step 0.
						codeTracker = 0;
					}
				}
				else if (m1Min.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
					worldSetup.matchLength = WorldState.MATCHLENGTH_1MIN;
					sounds.playSound(Sounds.SND_INPUT, worldSetup); // Always played when toggling the match length
					setIconState(worldSetup);
					codeTracker = -1; // Resets the easter egg
				}
				else if (m3Min.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
					worldSetup.matchLength = WorldState.MATCHLENGTH_3MIN;
					sounds.playSound(Sounds.SND_INPUT, worldSetup); // Always played when toggling the match length
					setIconState(worldSetup);
					
					// 3 min is the correct press at steps 1, 3 and 5.
					if ((codeTracker == 1) || (codeTracker == 3) || (codeTracker == 5)) { // Easter egg for unlocking everything
						codeTracker = codeTracker + 1;
						sounds.playSound(Sounds.SND_PLAYER_BOUNCE1, worldSetup);
					}
					else {
						codeTracker = -1;
					}
				}
				else if (m5Min.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
					worldSetup.matchLength = WorldState.MATCHLENGTH_5MIN;
					sounds.playSound(Sounds.SND_INPUT, worldSetup); // Always played when toggling the match length
					setIconState(worldSetup);
					codeTracker = -1; // Resets the easter egg
				}
				else if (m8Min.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
					worldSetup.matchLength = WorldState.MATCHLENGTH_8MIN;
					sounds.playSound(Sounds.SND_INPUT, worldSetup); // Always played when toggling the match length
					setIconState(worldSetup);
					
					// 8 min is the correct press at steps 0, 2 and 4.
					if ((codeTracker == 0) || (codeTracker == 2) || (codeTracker == 4) || (codeTracker == 8)) { // Easter egg for unlocking everything
						codeTracker = codeTracker + 1;
						sounds.playSound(Sounds.SND_PLAYER_BOUNCE1, worldSetup);
					}
					else {
						codeTracker = -1;
					}
				}
				else if (mHighDetail.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
					worldSetup.highDetailOn = mHighDetail.selected;
					sounds.playSound(Sounds.SND_INPUT, worldSetup); // Always played when toggling high detail
					setIconState(worldSetup);
					codeTracker = -1; // Resets the easter egg
				}
				else {
					// On a press, the tick is only highlighted. Leaving the sequence unchanged
					// here means a tick press doesn't reset it.
					mTick.onTouch(touchX, touchY);
				}
			}
			// If screen touch released (long touch), check is the tick button has been pressed
			else {
				// Settings are saved and the screen changes only if the release lands on the tick
				// while it is still selected from the press.
				if (mTick.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
					if (mTick.selected) {
						mTick.selected = false;
						sounds.playSound(Sounds.SND_INPUT, worldSetup);
						// Settings already changed in worldSetup during the presses. This call
						// writes them to the preferences only when the tick is confirmed.
						worldSetup.saveSettings(sp); // Saves any changes to the settings if accepted
						return 1; // Returns true as a signal to change screens
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return 0;
	}
}
