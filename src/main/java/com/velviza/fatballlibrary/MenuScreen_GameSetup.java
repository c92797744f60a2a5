/*
 * Runs the game-setup menu screen. The constructor loads every scaled image through StrictImages,
 * places each element at a fraction of the screen size and builds the MenuScreenButton objects.
 * draw paints the screen from the current WorldState: either the two-player board or the
 * four-player board, with each slot's character icon, player-type badge and skill stars. onTouch
 * changes the player count as soon as a mode toggle is pressed, and returns a code when the tick,
 * back, arena or a player icon is released. Build the object before calling prepare, draw or
 * onTouch, since those calls rely on the buttons and positions the constructor sets up.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreen_GameSetup
{
	/**
	 * Slot index of the player icon that was last released in onTouch. It is written there just
	 * before that call returns 3, so the caller knows which player is picking a character.
	 */
	public int selectingForCharacter = 0;

	private int mBackgroundID;
	private int mBackgroundX;
	private int mBackgroundY;
	private int mTitleBackgroundID;
	private int mTitleBackgroundX = 0;
	private int mTitleBackgroundY = 0;
	private int mSetupGameX = 0;
	private int mSetupGameY = 0;
	private int mSetupGameID;
	private int mOneVOneBoardID;
	private int mTwoVTwoBoardID;
	private int mOneVsOneX = 0;
	private int mOneVsOneY = 0;
	private int mTwoVsTwoX = 0;
	private int mTwoVsTwoY = 0;
	private int mButtonX = 0;
	private int mButtonY = 0;

	/**
	 * Board icon layout: one shared Y and four X columns, measured in grey-icon widths from the
	 * screen centre. setIconPositions chooses which columns the player slots use.
	 */
	private int mBoardIconY = 0;
	private int mBoardIconX1 = 0;
	private int mBoardIconX2 = 0;
	private int mBoardIconX3 = 0;
	private int mBoardIconX4 = 0;
	private int mBoardPlayerTypeIconY = 0;

	private int mIconOneVOneID;
	private int mIconOneVOneSelID;
	private int mIconTwoVTwoID;
	private int mIconTwoVTwoSelID;
	private int mPlayerTypeP1ID;
	private int mPlayerTypeAIID;

	private int mGreyIconID;
	private int mGreyIconSelID;
	private int mLightGreyIconID;
	private int mLightGreyIconSelID;
	private int mWideIconID;
	private int mWideIconSelID;
	private int mBackIconID;
	private int mTickIconID;
	private int mTickIconSelID;

	private MenuScreenButton mOneVOne;
	private MenuScreenButton mTwoVTwo;
	private MenuScreenButton[] mPlayer;
	private MenuScreenButton mBack;
	private MenuScreenButton mTick;
	private MenuScreenButton mArena;

	/**
	 * Indexed by worldSetup.playerType[slot] and worldSetup.arenaType respectively, so those
	 * values must be valid indices into these arrays.
	 */
	public int[] characterBitmapID;
	public int[] arenaIconBitmapID;

	/**
	 * Scratch values that each drawStars call overwrites; they hold nothing between calls.
	 */
	private int mSkillStarID;
	private int mSkillStarX = 1;
	private int mSkillStarY = 1;
	private int mSkillStarCount = 1;

	/**
	 * The order of steps matters: mOneVsOneY must exist before the badge and icon Y values, mTick
	 * before mBack (which copies its y), mBack before mArena, and the icon columns and mPlayer
	 * array before setIconPositions.
	 */
	public MenuScreen_GameSetup(Resources resources, StrictImages images, double mScaleDown, int mScreenWidth, int mScreenHeight, WorldState worldSetup) throws Exception
	{
		try
		{
			characterBitmapID = images.getCharacterIDs(resources, mScaleDown);
			arenaIconBitmapID = images.getArenaNameIDs(resources, mScaleDown);
			mGreyIconID = images.prepareScaledImage(resources, mScaleDown, R.drawable.icondarkgrey, false, false);
			mGreyIconSelID = images.prepareScaledImage(resources, mScaleDown, R.drawable.icondarkgreysel, false, false);
			mLightGreyIconID = images.prepareScaledImage(resources, mScaleDown, R.drawable.iconlightgrey, false, false);
			mLightGreyIconSelID = images.prepareScaledImage(resources, mScaleDown, R.drawable.iconlightgreysel, false, false);
			mWideIconID = images.prepareScaledImage(resources, mScaleDown, R.drawable.iconwide, false, false);
			mWideIconSelID = images.prepareScaledImage(resources, mScaleDown, R.drawable.iconwidesel, false, false);


			mTitleBackgroundID = images.prepareScaledImage(resources, mScaleDown, R.drawable.headerback, false, false);
			// Horizontal centring, for example: on a 1080-wide screen a 400-wide image gets x =
			// 540 - 200 = 340.
			mTitleBackgroundX = mScreenWidth / 2 - images.getWidth(mTitleBackgroundID) / 2;
			mTitleBackgroundY = (int)(mScreenHeight * 0.01);
			mSetupGameID = images.prepareScaledImage(resources, mScaleDown, R.drawable.setupgame, false, false);
			mSetupGameX = mScreenWidth / 2 - images.getWidth(mSetupGameID) / 2;
			mSetupGameY = (int)(mScreenHeight * 0.11);

			mOneVOneBoardID = images.prepareScaledImage(resources, mScaleDown, R.drawable.onevoneboard, false, false);
			mTwoVTwoBoardID = images.prepareScaledImage(resources, mScaleDown, R.drawable.twovtwoboard, false, false);
			mOneVsOneX = mScreenWidth / 2 - images.getWidth(mOneVOneBoardID) / 2;
			mTwoVsTwoX = mScreenWidth / 2 - images.getWidth(mTwoVTwoBoardID) / 2;
			mOneVsOneY = (int)(mScreenHeight * 0.44);
			mTwoVsTwoY = mOneVsOneY;

			mPlayerTypeP1ID = images.prepareScaledImage(resources, mScaleDown, R.drawable.setupiconp1, false, false);
			mPlayerTypeAIID = images.prepareScaledImage(resources, mScaleDown, R.drawable.setupiconcompo, false, false);
			mBoardPlayerTypeIconY = mOneVsOneY + (int)(mScreenHeight * 0.022);

			mIconOneVOneID = images.prepareScaledImage(resources, mScaleDown, R.drawable.onevone, false, false);
			mIconOneVOneSelID = images.prepareScaledImage(resources, mScaleDown, R.drawable.onevonesel, false, false);
			mButtonX = mOneVsOneX;
			mButtonY = (int)(mScreenHeight * 0.27);
			mOneVOne = new MenuScreenButton(images, mIconOneVOneID, mIconOneVOneSelID, mButtonX, mButtonY, true, true);

			mIconTwoVTwoID = images.prepareScaledImage(resources, mScaleDown, R.drawable.twovtwo, false, false);
			mIconTwoVTwoSelID = images.prepareScaledImage(resources, mScaleDown, R.drawable.twovtwosel, false, false);
			// Right-aligns the 2v2 toggle with the right edge of the 1v1 board. With the board at
			// x 340, width 400 and the icon 120 wide, x = 340 + 400 - 120 = 620.
			mButtonX = mOneVsOneX + images.getWidth(mOneVOneBoardID) - images.getWidth(mIconTwoVTwoID);
			mButtonY = (int)(mScreenHeight * 0.27);
			mTwoVTwo = new MenuScreenButton(images, mIconTwoVTwoID, mIconTwoVTwoSelID, mButtonX, mButtonY, true, false);

			mTickIconID = images.prepareScaledImage(resources, mScaleDown, R.drawable.tick, false, false);
			mTickIconSelID = images.prepareScaledImage(resources, mScaleDown, R.drawable.ticksel, false, false);
			// Bottom-right corner with a margin of 2.5% of the screen width on both axes; the
			// vertical margin also uses the width. At width 1000 the margin is 25.
			mButtonX = mScreenWidth - (int)(mScreenWidth * 0.025) - images.getWidth(mTickIconID);
			mButtonY = mScreenHeight - images.getHeight(mTickIconID) - (int)(mScreenWidth * 0.025);
			mTick = new MenuScreenButton(images, mTickIconID, mTickIconSelID, mButtonX, mButtonY, false, false);

			mBackIconID = images.prepareScaledImage(resources, mScaleDown, R.drawable.back, false, false);
			mButtonX = (int)(mScreenWidth * 0.025);
			mButtonY = mTick.y;
			// The grey icon is the button frame, and the back arrow is set as the icon drawn on
			// it.
			mBack = new MenuScreenButton(images, mGreyIconID, mGreyIconSelID, mButtonX, mButtonY, false, false);
			mBack.setButtonIcon(images, mBackIconID);
			mPlayer = new MenuScreenButton[4];
			// Player icons sit 28% of the board's height below its top edge.
			mBoardIconY = mOneVsOneY + (int)(images.getHeight(mOneVOneBoardID) * 0.28);
			// With grey icon width 100 and screen width 1000: X1 = 250, X2 = 360, X3 = 540, X4 =
			// 650. That leaves 10-pixel gaps within each pair and 80 pixels across the centre.
			mBoardIconX1 = mScreenWidth / 2 - (int)((images.getWidth(mGreyIconID)) * 2.5);
			mBoardIconX2 = mScreenWidth / 2 - (int)((images.getWidth(mGreyIconID)) * 1.4);
			mBoardIconX3 = mScreenWidth / 2 + (int)((images.getWidth(mGreyIconID)) * 0.4);
			mBoardIconX4 = mScreenWidth / 2 + (int)((images.getWidth(mGreyIconID)) * 1.5);
			for(int i=0; i<4; i++)
			{
				// Slot 0 gets the light grey frame, setting it apart from the other slots.
				if(i== 0) //player 1
				{
					mPlayer[i] = new MenuScreenButton(images, mLightGreyIconID, mLightGreyIconSelID, 0, mBoardIconY, false, false);
				}
				else
				{
					mPlayer[i] = new MenuScreenButton(images, mGreyIconID, mGreyIconSelID, 0, mBoardIconY, false, false);
				}
				// All four slots get a character icon even in two-player mode, so the screen is
				// ready for a later switch to four players.
				updateButtonIconImage(i, worldSetup, images);
			}
			// The buttons were created at x 0, so this call puts them in their real columns.
			setIconPositions(worldSetup);
			mArena = new MenuScreenButton(images, mWideIconID, mWideIconSelID, mScreenWidth / 2 - images.getWidth(mWideIconID) / 2, mBack.y, false, false);
			updateArenaIconImage(worldSetup, images);
			mSkillStarID = images.prepareScaledImage(resources, mScaleDown, R.drawable.goldstar, false, false);
			mBackgroundID = images.prepareScaledImage(resources, mScaleDown, R.drawable.gamebackground, false, false);
			mBackgroundX = mScreenWidth / 2 - images.getWidth(mBackgroundID) / 2;
			mBackgroundY = 0;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 * Call this before the screen is shown. It places the icons and syncs the toggles with
	 * WorldState, and any player count other than 2 is shown as four-player.
	 */
	public void prepare(WorldState worldState) throws Exception
	{
		try
		{
			setIconPositions(worldState);
			if(worldState.getNumberOfPlayers() == 2)
			{
				mTwoVTwo.selected = false;
				mOneVOne.selected = true;
			}
			else
			{
				mTwoVTwo.selected = true;
				mOneVOne.selected = false;
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 * Two players use the two centre columns. Otherwise slots 0 and 2 take the left columns and
	 * slots 1 and 3 the right ones. In two-player mode slots 2 and 3 keep their old positions, but
	 * draw and onTouch ignore them.
	 */
	private void setIconPositions(WorldState worldState) throws Exception
	{
		try
		{
			if(worldState.getNumberOfPlayers() == 2)
			{
				mPlayer[0].setPosition(mBoardIconX2, mBoardIconY);
				mPlayer[1].setPosition(mBoardIconX3, mBoardIconY);
			}
			else
			{
				mPlayer[0].setPosition(mBoardIconX1, mBoardIconY);
				mPlayer[1].setPosition(mBoardIconX3, mBoardIconY);
				mPlayer[2].setPosition(mBoardIconX2, mBoardIconY);
				mPlayer[3].setPosition(mBoardIconX4, mBoardIconY);
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}


	/**
	 * player must be 0 to 3 and playerType[player] a valid index into characterBitmapID; otherwise
	 * Java throws an array index exception.
	 */
	public void updateButtonIconImage(int player, WorldState worldSetup, StrictImages images) throws Exception
	{
		mPlayer[player].setButtonIcon(images, characterBitmapID[worldSetup.playerType[player]]);
	}

	public void updateArenaIconImage(WorldState worldSetup, StrictImages images) throws Exception
	{
		mArena.setButtonIcon(images, arenaIconBitmapID[worldSetup.arenaType]);
	}

	/**
	 * The boards are drawn after the buttons, and the player icons and badges after the board so
	 * they appear on top of it. Each badge is right-aligned to its icon at the fixed badge Y.
	 */
	public void draw(Canvas canvas, WorldState worldSetup, StrictImages images, Resources resources) throws Exception
	{
		try
		{
			canvas.drawBitmap(images.get(resources, mBackgroundID), mBackgroundX, mBackgroundY, null);
			canvas.drawBitmap(images.get(resources, mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
			canvas.drawBitmap(images.get(resources, mSetupGameID), mSetupGameX, mSetupGameY, null);

			mOneVOne.draw(canvas, images, resources);
			mTwoVTwo.draw(canvas, images, resources);
			mTick.draw(canvas, images, resources);
			mBack.draw(canvas, images, resources);
			mArena.draw(canvas, images, resources);
			if(worldSetup.getNumberOfPlayers() == 2)
			{
				canvas.drawBitmap(images.get(resources, mOneVOneBoardID), mOneVsOneX, mOneVsOneY, null);
				mPlayer[0].draw(canvas, images, resources);
				canvas.drawBitmap(images.get(resources, mPlayerTypeP1ID), mPlayer[0].x + mPlayer[0].width - images.getWidth(mPlayerTypeP1ID), mBoardPlayerTypeIconY, null);
				drawStars(canvas,  mPlayer[0].x + mPlayer[0].width / 2, mPlayer[0].y + mPlayer[1].height, worldSetup.playerSkill[0], images, resources);

				mPlayer[1].draw(canvas, images, resources);
				canvas.drawBitmap(images.get(resources, mPlayerTypeAIID), mPlayer[1].x + mPlayer[1].width - images.getWidth(mPlayerTypeAIID), mBoardPlayerTypeIconY, null);
				// Stars are centred horizontally under the icon, starting at its bottom edge.
				drawStars(canvas,  mPlayer[1].x + mPlayer[1].width / 2, mPlayer[1].y + mPlayer[1].height, worldSetup.playerSkill[1], images, resources);
			}
			else
			{
				canvas.drawBitmap(images.get(resources, mTwoVTwoBoardID), mTwoVsTwoX, mTwoVsTwoY, null);
				for(int i=0; i<4; i++)
				{
					mPlayer[i].draw(canvas, images, resources);
					if(i == 0) //player 1
					{
						canvas.drawBitmap(images.get(resources, mPlayerTypeP1ID), mPlayer[0].x + mPlayer[0].width - images.getWidth(mPlayerTypeP1ID), mBoardPlayerTypeIconY, null);
					}
					else
					{
						canvas.drawBitmap(images.get(resources, mPlayerTypeAIID), mPlayer[i].x + mPlayer[i].width - images.getWidth(mPlayerTypeAIID), mBoardPlayerTypeIconY, null);
					}
					// In four-player mode slot 0 gets the P1 badge and every other slot the AI
					// badge.
					drawStars(canvas,  mPlayer[i].x + mPlayer[i].width / 2, mPlayer[i].y + mPlayer[i].height, worldSetup.playerSkill[i], images, resources);
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}


	/**
	 * SKILL_DUNCE draws 1 star, SKILL_GOOD draws 2, and any other value draws 3. The row starts
	 * half its total width left of x, so it is centred on x. For example, with star width 20, x
	 * 300 and three stars, the stars go at 270, 290 and 310, spanning 270 to 330.
	 */
	public void drawStars(Canvas canvas, int x, int y, int skill, StrictImages images, Resources resources) throws Exception
	{
		try
		{
			if(skill == Player.SKILL_DUNCE) //1 star
			{
				mSkillStarCount = 1;
				mSkillStarX = (int)(x - (images.getWidth(mSkillStarID) * 0.5));

			}
			else if(skill == Player.SKILL_GOOD) //2 stars
			{
				mSkillStarCount = 2;
				mSkillStarX = x - images.getWidth(mSkillStarID);
			}
			else //3 stars
			{
				mSkillStarCount = 3;
				mSkillStarX = (int)(x - (images.getWidth(mSkillStarID) * 1.5));
			}
			mSkillStarY = y;
			for(int i=0; i<mSkillStarCount; i++)
			{
				canvas.drawBitmap(images.get(resources, mSkillStarID), mSkillStarX, mSkillStarY, null);
				mSkillStarX += images.getWidth(mSkillStarID);
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 * Returns 1 for the tick (quick game), 2 for back, 7 for arena, 3 for a player icon (see
	 * selectingForCharacter) and 0 otherwise. On release, the buttons are checked in that order
	 * and the first hit still selected wins.
	 */
	public int onTouch(float x, float y, boolean touchDown, WorldState worldSetup, Sounds sounds) throws Exception
	{
		try
		{
			int result;
			if(!touchDown)
			{
				// Each button's onTouch is called on release, and a touch on it acts only if
				// the button is still selected from the press, so a press that ends on another
				// button does nothing.
				result = mTick.onTouch(x, y);
				if(result != MenuScreenButton.TOUCH_OUTSIDE)
				{
					if(mTick.selected)
					{
						mTick.selected = false;
						// The world type is set before returning, so the caller starts a quick
						// game with the current setup.
						worldSetup.worldType = WorldController.GAMEWORLDTYPE_QUICKGAME;
						sounds.playSound(Sounds.SND_INPUT, worldSetup);
						return 1;
					}
				}
				result = mBack.onTouch(x, y);
				if(result != MenuScreenButton.TOUCH_OUTSIDE)
				{
					if(mBack.selected)
					{
						mBack.selected = false;
						sounds.playSound(Sounds.SND_INPUT, worldSetup);
						return 2;
					}
				}
				result = mArena.onTouch(x, y);
				if(result != MenuScreenButton.TOUCH_OUTSIDE)
				{
					if(mArena.selected)
					{
						mArena.selected = false;
						sounds.playSound(Sounds.SND_INPUT, worldSetup);
						return 7;
					}
				}
				for(int i=0; i < 4; i++)
				{
					// Only slots below the player count respond, so the hidden slots 2 and 3
					// cannot be tapped in two-player mode.
					if(i < worldSetup.getNumberOfPlayers())
					{
						result = mPlayer[i].onTouch(x, y);
						if(result != MenuScreenButton.TOUCH_OUTSIDE)
						{
							if(mPlayer[i].selected)
							{
								// Clearing selected means the next release only triggers after a
								// new press.
								mPlayer[i].selected = false;
								selectingForCharacter = i;
								sounds.playSound(Sounds.SND_INPUT, worldSetup);
								return 3;
							}
						}
					}
				}
			}
			else
			{
				result = mOneVOne.onTouch(x, y);
				if(result != MenuScreenButton.TOUCH_OUTSIDE)
				{
					mTwoVTwo.selected = false;
					mOneVOne.selected = true;
					// The mode changes on press, not release. WorldState and icon positions are
					// updated at once, so the next draw matches.
					worldSetup.setNumberOfPlayers(2);
					setIconPositions(worldSetup);
					sounds.playSound(Sounds.SND_INPUT, worldSetup);
				}
				else
				{
					result = mTwoVTwo.onTouch(x, y);
					if(result != MenuScreenButton.TOUCH_OUTSIDE)
					{
						mTwoVTwo.selected = true;
						mOneVOne.selected = false;
						worldSetup.setNumberOfPlayers(4);
						setIconPositions(worldSetup);
						sounds.playSound(Sounds.SND_INPUT, worldSetup);
					}
					else
					{
						// A press away from the toggles is passed to the other buttons only so
						// they record it; the results are discarded, and only their selected state
						// matters on the later release.
						for(int i=0; i < 4; i++)
						{
							if(i < worldSetup.getNumberOfPlayers())
							{
								result = mPlayer[i].onTouch(x, y);
							}
						}
						result = mTick.onTouch(x, y);
						result = mBack.onTouch(x, y);
						result = mArena.onTouch(x, y);
					}
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		// Also reached for every press and for releases that trigger nothing, so 0 means there is
		// nothing to act on.
		return 0;
	}
}
