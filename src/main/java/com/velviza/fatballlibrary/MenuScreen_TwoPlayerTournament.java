/*
 * Builds and runs a two-player tournament setup screen. The constructor scales every image once
 * and derives all positions from the screen size. draw paints background, header, tick, back and
 * arena buttons, then the board with two player icons, their type badges, skill stars and two
 * question marks. onTouch is called on press and again on release, and on release returns a code
 * for the button hit. Player slot 0 reads playerType and playerSkill index 0, and slot 1 reads
 * index 2.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreen_TwoPlayerTournament {

	/**
	 * Lookup from a playerType value to its scaled character image ID; updateButtonIconImage
	 * indexes it with worldSetup.playerType.
	 */
	public int[] characterBitmapID;
	/**
	 * Lookup from worldSetup.arenaType to the scaled arena name image ID used on the wide arena
	 * button.
	 */
	public int[] arenaIconBitmapID;

	private int mLightGreyIconID;
	private int mLightGreyIconSelID;
	private int mGreyIconID;
	private int mGreyIconSelID;
	private int mWideIconID;
	private int mWideIconSelID;
	
	private int mTitleBackgroundX = 0;
	private int mTitleBackgroundY = 0;

	private int mTwoVsTwoX = 0;
	private int mTwoVsTwoY = 0;
	
	private int mButtonX = 0;
	private int mButtonY = 0;
	
	private int mBoardIconY = 0;
	private int mBoardIconX1 = 0;
	private int mBoardIconX2 = 0;
	private int mBoardIconX3 = 0;
	private int mBoardIconX4 = 0;
	private int mBoardPlayerTypeIconY = 0;
	
	private int mSkillStarX = 1;
	private int mSkillStarY = 1;
	private int mSkillStarCount = 1;
	
	private int mQuestionMarkID;

	private MenuScreenButton[] mPlayer;
	private MenuScreenButton mArena;

	private int mTitleBackgroundID;
	private int mSetupTournyID;
	private int mSetupTournyX;
	private int mSetupTournyY;
	
	private int mTwoVTwoBoardID;
	
	private int mPlayerTypeP1ID;
	private int mPlayerTypeP2ID;
	
	private int mTickIconID;
	private int mTickIconSelID;
	private MenuScreenButton mTick;
	private int mBackIconID;
	private MenuScreenButton mBack;

	private int mBackgroundID;
	private int mBackgroundX;
	private int mBackgroundY;
	
	private int mSkillStarID;
	
	/**
	 * Set when a player icon is released: 0 for slot 0 and 2 for slot 1, matching the playerType
	 * index that slot shows. It is public so the value can be read after onTouch returns 3.
	 */
	public int selectingForCharacter = 0;
	
	
	public MenuScreen_TwoPlayerTournament(Resources res, StrictImages images, double rescaleRatio, int screenWidth, int screenHeight, WorldState worldSetup) throws Exception {
		try {
			
			characterBitmapID = images.getCharacterIDs(res, rescaleRatio);
			arenaIconBitmapID = images.getArenaNameIDs(res, rescaleRatio);
			mLightGreyIconID = images.prepareScaledImage(res, rescaleRatio, R.drawable.iconlightgrey, false, false);
			mLightGreyIconSelID = images.prepareScaledImage(res, rescaleRatio, R.drawable.iconlightgreysel, false, false);
			mGreyIconID = images.prepareScaledImage(res, rescaleRatio, R.drawable.icondarkgrey, false, false);
			mGreyIconSelID = images.prepareScaledImage(res, rescaleRatio, R.drawable.icondarkgreysel, false, false);
			mWideIconID = images.prepareScaledImage(res, rescaleRatio, R.drawable.iconwide , false, false);
			mWideIconSelID = images.prepareScaledImage(res, rescaleRatio, R.drawable.iconwidesel, false, false);
			
			mTitleBackgroundID = images.prepareScaledImage(res, rescaleRatio, R.drawable.headerback, false, false);
			mTitleBackgroundX = screenWidth / 2 - images.getWidth(mTitleBackgroundID) / 2;
			mTitleBackgroundY = (int)(screenHeight * 0.025);
			mSetupTournyID = images.prepareScaledImage(res, rescaleRatio, R.drawable.setuptournytext, false, false);
			mSetupTournyX = screenWidth / 2 - images.getWidth(mSetupTournyID) / 2;
			mSetupTournyY = (int)(screenHeight * 0.125);
			
			mTwoVTwoBoardID = images.prepareScaledImage(res, rescaleRatio, R.drawable.twovtwoboard, false, false);
			mTwoVsTwoX = screenWidth / 2 - images.getWidth(mTwoVTwoBoardID) / 2;
			mTwoVsTwoY = (int)(screenHeight * 0.34);

			mPlayerTypeP1ID = images.prepareScaledImage(res, rescaleRatio, R.drawable.setupiconp1, false, false);
			mPlayerTypeP2ID = images.prepareScaledImage(res, rescaleRatio, R.drawable.setupiconp2, false, false);
			
			mBoardPlayerTypeIconY = mTwoVsTwoY + (int)(screenHeight * 0.022);
			
			mTickIconID = images.prepareScaledImage(res, rescaleRatio, R.drawable.tick, false, false);
			mTickIconSelID = images.prepareScaledImage(res, rescaleRatio, R.drawable.ticksel, false, false);
			// The tick sits in the bottom-right corner with a margin of 2.5% of screenWidth. For
			// example, with width 800 and tick width 64 this gives 800 - 20 - 64 = 716. The
			// vertical margin also uses screenWidth, so both gaps are equal.
			mButtonX = screenWidth - (int)(screenWidth * 0.025) - images.getWidth(mTickIconID);
			mButtonY = screenHeight - images.getHeight(mTickIconID) - (int)(screenWidth * 0.025);
			mTick = new MenuScreenButton(images, mTickIconID, mTickIconSelID, mButtonX, mButtonY, false, false);
			
			
			mBackIconID = images.prepareScaledImage(res, rescaleRatio, R.drawable.back, false, false);
			mButtonX = (int)(screenWidth * 0.025);
			// Back reuses the tick's y so the two buttons line up along the bottom.
			mButtonY = mTick.y;
			mBack = new MenuScreenButton(images, mGreyIconID, mGreyIconSelID, mButtonX, mButtonY, false, false);
			mBack.setButtonIcon(images, mBackIconID);

			mQuestionMarkID = images.prepareScaledImage(res, rescaleRatio, R.drawable.setuptournyquestion, false, false);
			// mPlayer must exist before updateButtonIconImage and setIconPositions run below, or
			// they would hit a null array.
			mPlayer = new MenuScreenButton[2];
			
			mBoardIconY = mTwoVsTwoY + (int)(images.getHeight(mTwoVTwoBoardID) * 0.28);
			// The four slots are spaced by multiples of the grey icon width from the centre. With
			// centre 400 and width 100, x is 150, 260, 440 and 550.
			mBoardIconX1 = screenWidth / 2 - (int)(images.getWidth(mGreyIconID) * 2.5);
			mBoardIconX2 = screenWidth / 2 - (int)(images.getWidth(mGreyIconID) * 1.4);
			mBoardIconX3 = screenWidth / 2 + (int)(images.getWidth(mGreyIconID) * 0.4);
			mBoardIconX4 = screenWidth / 2 + (int)(images.getWidth(mGreyIconID) * 1.5);

			mPlayer[0] = new MenuScreenButton(images, mLightGreyIconID, mLightGreyIconSelID, 0, mBoardIconY, false, false);
			mPlayer[1] = new MenuScreenButton(images, mLightGreyIconID, mLightGreyIconSelID, 0, mBoardIconY, false, false);
			updateButtonIconImage(0, worldSetup, images);
			updateButtonIconImage(1, worldSetup, images);
			setIconPositions(true);

			// The arena button is centred horizontally at the same y as back and tick, so it must
			// be built after mBack.
			mArena = new MenuScreenButton(images, mWideIconID, mWideIconSelID, screenWidth / 2 - images.getWidth(mWideIconID) / 2, mBack.y, false, false);
			updateArenaIconImage(worldSetup, images);

			mBackgroundID = images.prepareScaledImage(res, rescaleRatio, R.drawable.gamebackground, false, false);
			mBackgroundX = screenWidth / 2 - images.getWidth(mBackgroundID) / 2;
			mBackgroundY = 0;
			
			mSkillStarID = images.prepareScaledImage(res, rescaleRatio, R.drawable.goldstar, false, false);
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	private void setIconPositions(boolean oneRow) throws Exception {
		try {
			
			// Only the first two board slots hold buttons; draw fills the third and fourth slots
			// with question marks.
			mPlayer[0].setPosition(mBoardIconX1, mBoardIconY);
			mPlayer[1].setPosition(mBoardIconX2, mBoardIconY);
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	public void updateButtonIconImage(int player, WorldState worldSetup, StrictImages images) throws Exception {
		// The slot number is doubled to pick the playerType entry, so slot 0 reads entry 0 and
		// slot 1 reads entry 2. Any other slot value throws on mPlayer.
		mPlayer[player].setButtonIcon(images, characterBitmapID[worldSetup.playerType[player * 2]]);
	}

	public void updateArenaIconImage(WorldState worldSetup, StrictImages images) throws Exception {
		mArena.setButtonIcon(images, arenaIconBitmapID[worldSetup.arenaType]);
	}
	
	public void draw(Canvas canvas, WorldState worldSetup, StrictImages images, Resources res) throws Exception {
		try {
		// draw background images
			canvas.drawBitmap(images.get(res, mBackgroundID), mBackgroundX, mBackgroundY, null);
			canvas.drawBitmap(images.get(res, mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
			canvas.drawBitmap(images.get(res, mSetupTournyID), mSetupTournyX, mSetupTournyY, null);
			mTick.draw(canvas, images, res);
			mBack.draw(canvas, images, res);
			mArena.draw(canvas, images, res);
		
			// The board is drawn before the player icons so the icons appear over it.
			canvas.drawBitmap(images.get(res, mTwoVTwoBoardID), mTwoVsTwoX, mTwoVsTwoY, null);

			mPlayer[0].draw(canvas, images, res);
			// The P1 badge is right-aligned to the icon's right edge at the badge row computed in
			// the constructor.
			canvas.drawBitmap(images.get(res, mPlayerTypeP1ID), mPlayer[0].x + mPlayer[0].width - images.getWidth(mPlayerTypeP1ID), mBoardPlayerTypeIconY, null);
			// Stars are centred under the icon: x is the icon's horizontal middle and y its bottom
			// edge.
			drawStars(canvas, mPlayer[0].x + mPlayer[0].width/2, mPlayer[0].y + mPlayer[0].height, worldSetup.playerSkill[0], images, res);
			mPlayer[1].draw(canvas, images, res);
			canvas.drawBitmap(images.get(res, mPlayerTypeP2ID), mPlayer[1].x + mPlayer[1].width - images.getWidth(mPlayerTypeP2ID), mBoardPlayerTypeIconY, null);
			// Slot 1 takes its skill from playerSkill[2], the same doubled index used for its
			// character.
			drawStars(canvas, mPlayer[1].x + mPlayer[1].width/2, mPlayer[1].y + mPlayer[1].height, worldSetup.playerSkill[2], images, res);
			
			// draw question marks for the other two board places
			canvas.drawBitmap(images.get(res, mQuestionMarkID),  mBoardIconX3 + images.getWidth(mQuestionMarkID)/3, mBoardIconY, null);
			// Slot four is drawn at its raw x, while slot three is shifted right by a third of the
			// question mark's width.
			canvas.drawBitmap(images.get(res, mQuestionMarkID), mBoardIconX4, mBoardIconY, null);
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	public void drawStars(Canvas canvas, int x, int y, int skill, StrictImages images, Resources res) throws Exception {
		try {
			// one star per skill level, centred on x
			if (skill == Player.SKILL_DUNCE) {
				mSkillStarCount = 1;
				// The start x is pulled left by half the total star width. For three stars of
				// width 20 centred on 200, it starts at 170 and draws at 170, 190 and 210,
				// spanning 170 to 230.
				mSkillStarX = (int)(x - images.getWidth(mSkillStarID) * 0.5);
			}
			else if (skill == Player.SKILL_GOOD) {
				mSkillStarCount = 2;
				mSkillStarX = x - images.getWidth(mSkillStarID);
			}
			else {
				mSkillStarCount = 3;
				mSkillStarX = (int)(x - images.getWidth(mSkillStarID) * 1.5);
			}
			// The star fields are shared scratch state, overwritten on every call, so the two
			// drawStars calls in draw do not affect each other.
			mSkillStarY = y;
			for (int i = 0; i < mSkillStarCount; i++) {
				canvas.drawBitmap(images.get(res,mSkillStarID), mSkillStarX, mSkillStarY, null);
				// adjust the x for the next star
				mSkillStarX += images.getWidth(mSkillStarID);
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	public int onTouch(float x, float y, boolean touchDown, WorldState worldSetup, Sounds sounds) throws Exception {
		try {
			// On press, every button is told about the point so each can update its own state. No
			// action is taken and 0 is returned.
			if (touchDown == true) {
				mPlayer[0].onTouch(x, y);
				mPlayer[1].onTouch(x, y);
				mTick.onTouch(x, y);
				mBack.onTouch(x, y);
				mArena.onTouch(x, y);
			}
			else {
				//buttons released - check to see which they were over
				if (mTick.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE && mTick.selected == true) {
					mTick.selected = false;
					// Confirming sets the world type to the quick game type before returning 1.
					worldSetup.worldType = WorldController.GAMEWORLDTYPE_QUICKGAME;
					sounds.playSound(Sounds.SND_INPUT, worldSetup);
					return 1;
				}
				
				if (mBack.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE && mBack.selected == true) {
					mBack.selected = false;
					sounds.playSound(Sounds.SND_INPUT, worldSetup);
					return 2;
				}

				if (mArena.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE && mArena.selected == true) {
					mArena.selected = false;
					sounds.playSound(Sounds.SND_INPUT, worldSetup);
					return 7;
				}
				
				// Both player icons return 3 and differ only in selectingForCharacter. Buttons are
				// checked in order tick, back, arena, then players, and the first match wins.
				if (mPlayer[0].onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE && mPlayer[0].selected == true) {
					mPlayer[0].selected = false;
					selectingForCharacter = 0;
					sounds.playSound(Sounds.SND_INPUT, worldSetup);
					return 3;
				}
				if (mPlayer[1].onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE && mPlayer[1].selected == true) {
					mPlayer[1].selected = false;
					selectingForCharacter = 2;
					sounds.playSound(Sounds.SND_INPUT, worldSetup);
					return 3;
				}
			}
			
			// Reached on every press and on any release that hits no selected button.
			return 0;
		}
		catch (Exception e) {
			throw e;
		}
	}
}
