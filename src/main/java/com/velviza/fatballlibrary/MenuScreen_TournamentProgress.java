/*
 * Builds and paints the tournament progress menu screen and turns touches on its two buttons into
 * result codes. The constructor loads each image once through StrictImages and turns screen-size
 * fractions into pixel positions kept in fields. draw and onTouch then read those fields and the
 * WorldState passed in. draw lays out the background, header, buttons, a 1v1 or 2v2 board of
 * character icons with skill stars, and a row of five round stars with a marker on the current
 * round. The constructor must run before draw or onTouch, since both use the buttons and image IDs
 * it sets.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class MenuScreen_TournamentProgress 
{
	/**
	 * Indexed by WorldState.playerType values to pick the character image for each board slot.
	 */
	public int[] characterBitmapID;
	
	private int mBackgroundID, mBackgroundX, mBackgroundY;
	
	private int mTitleBackgroundID, mTitleBackgroundX, mTitleBackgroundY;
	
	private int mTournyTextID, mTournyTextX, mTournyTextY;
	
	private int mOneVOneBoardID, mOneVsOneX, mOneVsOneY, mTwoVTwoBoardID, mTwoVsTwoX, mTwoVsTwoY;
	private int mBoardIconY, mBoardIconX1, mBoardIconX2, mBoardIconX3, mBoardIconX4;
	private int mPlayerTypeP1ID, mPlayerTypeAIID, mBoardPlayerTypeIconY;
	
	/**
	 * Working values that drawStars rewrites on every call before using them, so these initial 1s
	 * never reach the canvas.
	 */
	private int mSkillStarID, mSkillStarX = 1, mSkillStarY = 1, mSkillStarCount = 1;
	
	private int mProgressBoxID, mProgressX, mProgressY;
	private int mStarBrightID, mStarDullID, mMarkerUpID, mMarkerDownID;
	private int mStarY, mStarStart, mStarSpacing, mMarkerStart, mMarkerDownY, mMarkerUpY;
	/**
	 * Index i holds the label image drawn centred over star i.
	 */
	private int[] mRoundNumberID;
	
	private MenuScreenButton mTick, mBack;
	private int mGreyIconID, mGreyIconSelID, mTickIconID, mTickIconSelID, mExitIconID;
	/**
	 * Scratch position: it holds each button's corner while that button is built, and draw later
	 * reuses it as a column X. The buttons received these ints by value, so later writes do not
	 * move them.
	 */
	private int mButtonX, mButtonY;
	
	public MenuScreen_TournamentProgress(Resources res, StrictImages StrictImages, double rescaleRatio, int screenWidth, int screenHeight, WorldState WS) throws Exception
	{
		try
		{
			characterBitmapID = StrictImages.getCharacterIDs(res, rescaleRatio);
			
			mGreyIconID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.icondarkgrey, false, false);
			mGreyIconSelID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.icondarkgreysel, false, false);
			
			mTitleBackgroundID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.headerback, false, false);
			// Centring pattern used throughout: half the screen width minus half the image width.
			// For example, a screen 800 wide and an image 300 wide give X 250.
			mTitleBackgroundX = screenWidth / 2 - StrictImages.getWidth(mTitleBackgroundID) / 2;
			mTitleBackgroundY = 0;
			
			mTournyTextID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.tournyheader, false, false);
			mTournyTextX = screenWidth / 2 - StrictImages.getWidth(mTournyTextID) / 2;
			mTournyTextY = (int)((double)screenHeight * 0.09d);
			
			mOneVOneBoardID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.tournyboard1v1, false, false);
			mTwoVTwoBoardID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.tournyboard2v2, false, false);
			mOneVsOneX = screenWidth / 2 - StrictImages.getWidth(mOneVOneBoardID) / 2;
			mTwoVsTwoX = screenWidth / 2 - StrictImages.getWidth(mTwoVTwoBoardID) / 2;
			mOneVsOneY = (int)((double)screenHeight * 0.54d);
			mTwoVsTwoY = mOneVsOneY;
			
			mBoardIconY = mOneVsOneY + (int)((double)screenHeight * 0.049d);
			// All four columns are measured from the screen centre using the 1v1 board's width,
			// even on the 2v2 board. With a screen 800 wide and a board 400 wide they come to 104,
			// 240, 450 and 590.
			mBoardIconX1 = screenWidth / 2 - (int)((double)StrictImages.getWidth(mOneVOneBoardID) * 0.74d);
			mBoardIconX2 = screenWidth / 2 - (int)((double)StrictImages.getWidth(mOneVOneBoardID) * 0.4d);
			mBoardIconX3 = screenWidth / 2 + (int)((double)StrictImages.getWidth(mOneVOneBoardID) * 0.125d);
			mBoardIconX4 = screenWidth / 2 + (int)((double)StrictImages.getWidth(mOneVOneBoardID) * 0.475d);
			
			mPlayerTypeP1ID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.setupiconp1, false, false);
			mPlayerTypeAIID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.setupiconcompo, false, false);
			// The type icon row sits 2.2% of the screen height below the board top, above the
			// character icons at 4.9%.
			mBoardPlayerTypeIconY = mOneVsOneY + (int)((double)screenHeight * 0.022d);
			
			mTickIconID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.tick, false, false);
			mTickIconSelID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.ticksel, false, false);
			// The margin on both axes comes from the screen width, so the tick sits the same
			// distance from the right and bottom edges.
			mButtonX = screenWidth - (int)((double)screenWidth * 0.025d) - StrictImages.getWidth(mTickIconID);
			mButtonY = screenHeight - StrictImages.getHeight(mTickIconID) - (int)((double)screenWidth * 0.025d);
			mTick = new MenuScreenButton(StrictImages, mTickIconID, mTickIconSelID, mButtonX, mButtonY, false, false);
			mExitIconID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.titleiconexit, false, false);
			mButtonX = (int)((double)screenWidth * 0.025d);
			// The back button shares the tick's row and mirrors its margin on the left.
			mButtonY = mTick.y;
			mBack = new MenuScreenButton(StrictImages, mGreyIconID, mGreyIconSelID, mButtonX, mButtonY, false, false);
			mBack.setButtonIcon(StrictImages, mExitIconID);
			
			mSkillStarID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.goldstar, false, false);
			
			mProgressBoxID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.tournyprogressbox, false, false);
			mProgressX = screenWidth / 2 - StrictImages.getWidth(mProgressBoxID) / 2;
			mProgressY = (int)((double)screenHeight * 0.27d);
			mStarBrightID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.tournybrightstar, false, false);
			mStarDullID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.tournydullstar, false, false);
			mMarkerDownID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.tournymarker, false, false);
			// Loaded from the same drawable as the down marker, differing only in the final flag.
			mMarkerUpID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.tournymarker, false, true);
			mRoundNumberID = new int[5];
			// the five round-number drawables have consecutive resource ids
			for (int i = 0; i < 5; ++i) mRoundNumberID[i] = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.tourny1 + i, false, false);
			
			mStarY = mProgressY + (int)((double)StrictImages.getHeight(mProgressBoxID) * 0.12d);
			// The horizontal offset from the box's left edge is 15% of the box's height.
			mStarStart = mProgressX + (int)((double)StrictImages.getHeight(mProgressBoxID) * 0.15d);
			mStarSpacing = (int)((double)StrictImages.getWidth(mStarBrightID) * 1.03d);
			// Centres the marker on star 0. draw then shifts it by mStarSpacing per round, the
			// same step as the stars.
			mMarkerStart = mStarStart + StrictImages.getWidth(mStarBrightID)/2 - StrictImages.getWidth(mMarkerDownID)/2;
			// The down marker ends 10% of its height below the star's top edge. The up marker
			// starts at 90% of the star's height, so each overlaps the star slightly.
			mMarkerDownY = mStarY - (int)((double)StrictImages.getHeight(mMarkerDownID) * 0.9d);
			mMarkerUpY = mStarY + (int)((double)StrictImages.getHeight(mStarBrightID) * 0.9d);
			
			mBackgroundID = StrictImages.prepareScaledImage(res, rescaleRatio, R.drawable.gamebackground, false, false);
			mBackgroundX = screenWidth / 2 - StrictImages.getWidth(mBackgroundID) / 2;
			mBackgroundY = 0;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	
	public void draw(Canvas cv, WorldState WS, Paint paint, StrictImages StrictImages, Resources res) throws Exception
	{
		try
		{
			cv.drawBitmap(StrictImages.get(res, mBackgroundID), mBackgroundX, mBackgroundY, null);
			
			cv.drawBitmap(StrictImages.get(res, mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
			cv.drawBitmap(StrictImages.get(res, mTournyTextID), mTournyTextX, mTournyTextY, null);
			mTick.draw(cv, StrictImages, res);
			mBack.draw(cv, StrictImages, res);
			
			// Exactly two players select the 1v1 board. Any other count takes the 2v2 branch,
			// which reads playerType and playerSkill at indexes 0 to 3.
			if (WS.getNumberOfPlayers() == 2)
			{
				cv.drawBitmap(StrictImages.get(res, mOneVOneBoardID), mOneVsOneX, mOneVsOneY, null);
				cv.drawBitmap(StrictImages.get(res, characterBitmapID[WS.playerType[0]]), mBoardIconX2, mBoardIconY, null);
				cv.drawBitmap(StrictImages.get(res, mPlayerTypeP1ID), mBoardIconX2 + (int)((double)StrictImages.getWidth(mPlayerTypeP1ID) * 1.5d), mBoardPlayerTypeIconY, null);
				// Passes the centre of the character icon, because drawStars spreads the stars
				// around that X. The stars' Y is 1.85 star heights below the icon top.
				this.drawStars(cv, mBoardIconX2 + StrictImages.getWidth(characterBitmapID[WS.playerType[0]]) / 2, mBoardIconY + (int)((double)StrictImages.getHeight(mSkillStarID) * 1.85d), WS.playerSkill[0], StrictImages, res);
				cv.drawBitmap(StrictImages.get(res, characterBitmapID[WS.playerType[1]]), mBoardIconX3, mBoardIconY, null);
				cv.drawBitmap(StrictImages.get(res, mPlayerTypeAIID), mBoardIconX3 + (int)((double)StrictImages.getWidth(mPlayerTypeAIID) * 1.5d), mBoardPlayerTypeIconY, null);
				this.drawStars(cv, mBoardIconX3 + StrictImages.getWidth(characterBitmapID[WS.playerType[1]]) / 2, mBoardIconY + (int)((double)StrictImages.getHeight(mSkillStarID) * 1.85d), WS.playerSkill[1], StrictImages, res);
			}
			else
			{
				cv.drawBitmap(StrictImages.get(res, mTwoVTwoBoardID), mTwoVsTwoX, mTwoVsTwoY, null);
				cv.drawBitmap(StrictImages.get(res, characterBitmapID[WS.playerType[0]]), mBoardIconX1, mBoardIconY, null);
				cv.drawBitmap(StrictImages.get(res, mPlayerTypeP1ID), mBoardIconX1 + (int)((double)StrictImages.getWidth(mPlayerTypeP1ID) * 1.5d), mBoardPlayerTypeIconY, null);
				this.drawStars(cv, mBoardIconX1 + StrictImages.getWidth(characterBitmapID[WS.playerType[0]]) / 2, mBoardIconY + (int)((double)StrictImages.getHeight(mSkillStarID) * 1.85d), WS.playerSkill[0], StrictImages, res);
				
				// Players 1, 2 and 3 go to columns X3, X2 and X4, so the left-to-right order on
				// screen is players 0, 2, 1, 3.
				for (int i = 1; i < 4; ++i)
				{
					if (i == 1) mButtonX = mBoardIconX3;
					else if (i == 2) mButtonX = mBoardIconX2;
					else mButtonX = mBoardIconX4;
					cv.drawBitmap(StrictImages.get(res, characterBitmapID[WS.playerType[i]]), mButtonX, mBoardIconY, null);
					cv.drawBitmap(StrictImages.get(res, mPlayerTypeAIID), mButtonX + (int)((double)StrictImages.getWidth(mPlayerTypeAIID) * 1.5d), mBoardPlayerTypeIconY, null);
					this.drawStars(cv, mButtonX + StrictImages.getWidth(characterBitmapID[WS.playerType[i]]) / 2, mBoardIconY + (int)((double)StrictImages.getHeight(mSkillStarID) * 1.85d), WS.playerSkill[i], StrictImages, res);
				}
			}
			
			cv.drawBitmap(StrictImages.get(res, mProgressBoxID), mProgressX, mProgressY, null);
			// Stars for rounds up to and including tournamentRound are bright, with their labels
			// drawn opaque. Later rounds are dull, with labels at alpha 100. With tournamentRound
			// 0, only the first star is bright.
			for (int i = 0; i < 5; ++i)
			{
				if (i <= WS.tournamentRound)
				{
					cv.drawBitmap(StrictImages.get(res, mStarBrightID), mStarStart + mStarSpacing * i, mStarY, null);
					// The alpha stays set on the caller's paint after draw returns: 255 if
					// tournamentRound is at least 4, otherwise 100.
					paint.setAlpha(255);
				}
				else
				{
					cv.drawBitmap(StrictImages.get(res, mStarDullID), mStarStart + mStarSpacing * i, mStarY, null);
					paint.setAlpha(100);
				}
				// Centres the label inside the star using the bright star's size for both star
				// kinds.
				cv.drawBitmap(StrictImages.get(res, mRoundNumberID[i]), mStarStart + mStarSpacing * i + StrictImages.getWidth(mStarBrightID)/2 - StrictImages.getWidth(mRoundNumberID[i])/2, mStarY + StrictImages.getHeight(mStarBrightID)/2 - StrictImages.getHeight(mRoundNumberID[i])/2, paint);
				
				// A tournamentRound outside 0 to 4 draws no marker at all.
				if (i == WS.tournamentRound)
				{
					cv.drawBitmap(StrictImages.get(res, mMarkerDownID), mMarkerStart + mStarSpacing * i, mMarkerDownY, null);
					cv.drawBitmap(StrictImages.get(res, mMarkerUpID), mMarkerStart + mStarSpacing * i, mMarkerUpY, null);
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	
	/**
	 * Draws one to three gold stars for a skill level, centred on x with the top edge at y.
	 * SKILL_DUNCE gives one star, SKILL_GOOD gives two, and any other value gives three.
	 */
	public void drawStars(Canvas cv, int x, int y, int skill, StrictImages StrictImages, Resources res) throws Exception
	{
		try
		{
			if (skill == Player.SKILL_DUNCE)
			{
				mSkillStarCount = 1;
				// Each start offset is about half the row's total width, where stars are w wide
				// and step 0.85w. Three stars span 2.7w, so the offset is 1.35w. Two span 1.85w,
				// rounded here to 0.9w. For example, with w 40 and x 200, three stars start at
				// 146, 180 and 214, and the row ends at 254, centred on 200.
				mSkillStarX = (int)((double)x - (double)StrictImages.getWidth(mSkillStarID) * 0.5d);
			}
			else if (skill == Player.SKILL_GOOD)
			{
				mSkillStarCount = 2;
				mSkillStarX = (int)((double)x - (double)StrictImages.getWidth(mSkillStarID) * 0.9d);
			}
			else
			{
				mSkillStarCount = 3;
				mSkillStarX = (int)((double)x - (double)StrictImages.getWidth(mSkillStarID) * 1.35d);
			}
			mSkillStarY = y;
			for (int i = 0; i < mSkillStarCount; ++i)
			{
				cv.drawBitmap(StrictImages.get(res, mSkillStarID), mSkillStarX, mSkillStarY, null);
				// A step smaller than the star width makes adjacent stars overlap by 15%.
				mSkillStarX += (int)((double)StrictImages.getWidth(mSkillStarID) * 0.85d);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	
	/**
	 * Returns 1 when the tick is released while selected, 2 when the back button is, and 0
	 * otherwise. A press only forwards the touch to both buttons.
	 */
	public int onTouch(float x, float y, boolean down, WorldState WS, Sounds Sounds) throws Exception
	{
		try
		{
			if (down)
			{
				mTick.onTouch(x, y);
				mBack.onTouch(x, y);
			}
			else
			{
				// The tick is checked first. Because the && short-circuits, the back button is not
				// consulted on a release that triggers the tick.
				if (mTick.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE && mTick.selected)
				{
					mTick.selected = false;
					// The world type is set before returning 1, so the caller sees it already
					// changed.
					WS.worldType = WorldController.GAMEWORLDTYPE_QUICKGAME;
					Sounds.playSound(Sounds.SND_INPUT, WS);
					return 1;
				}
				else if (mBack.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE && mBack.selected)
				{
					mBack.selected = false;
					Sounds.playSound(Sounds.SND_INPUT, WS);
					return 2;
				}
			}
			// Reached on every press and on any release that triggers neither button.
			return 0;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
}
