/*
 * Builds and draws the two-player tournament progress screen: a 2v2 board showing four characters
 * with their player-type badges and skill stars, a row of five round stars that highlights the
 * rounds reached and marks the current one, and continue and exit buttons. The constructor loads
 * every scaled image and fixes all positions from the screen size once, so it must run before draw
 * or onTouch. Each frame, draw reads player types, skills and the tournament round from
 * WorldState. onTouch turns a press followed by a release on a button into a return code for the
 * caller.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class MenuScreen_TwoPlayerTournamentProgress {
	private int mBackgroundID;
	private int mBackgroundX;
	private int mBackgroundY;
	private int mTitleBackgroundID;
	private int mTitleBackgroundX;
	private int mTitleBackgroundY;
	private int mTournyTextID;
	private int mTournyTextX;
	private int mTournyTextY;
	private int mTwoVTwoBoardID;
	private int mOneBoardID;
	private int mTwoVsTwoX;
	private int mTwoVsTwoY;
	private int mBoardIconX1;
	private int mBoardIconX2;
	private int mBoardIconX3;
	private int mBoardIconX4;	
	private int mBoardIconY;
	private int mPlayerTypeP1ID;
	private int mPlayerTypeP2ID;
	private int mPlayerTypeAIID;
	private int mBoardPlayerTypeIconY;
	private int mTickIconID;
	private int mTickIconSelID;
	private int mGreyIconID;
	private int mGreyIconSelID;
	private int mExitIconID;
	/**
	 * Image IDs of the characters, indexed by the values in worldState.playerType; draw and
	 * drawStars look up each board slot's portrait through it.
	 */
	public int[] characterBitmapID;
	private MenuScreenButton mTick;
	private MenuScreenButton mBack;		
	/**
	 * Holds the tick's and then the back button's position while those buttons are built, and draw
	 * reuses it as the x of the current AI slot; elsewhere in this class it is read only by the
	 * two button constructor calls.
	 */
	private int mButtonX = 0;    	
	private int mButtonY = 0;
	private int mSkillStarID;
    /**
     * Working values rewritten by every drawStars call; their initial values of 1 are never read
     * before being set.
     */
    private int mSkillStarX = 1;
    private int mSkillStarY = 1;
    private int mSkillStarCount = 1;
	private int mProgressBoxID;
	private int mProgressX;
	private int mProgressY;
	private int mStarBrightID;
	private int mStarDullID;
	private int mStarY;
	private int mStarStart;
	private int mStarSpacing;
	/**
	 * Five round-number images, where entry i labels the star for round i.
	 */
	private int []mRoundNumberID;	
	private int mMarkerDownID;
	private int mMarkerUpID;
	private int mMarkerStart;
	private int mMarkerDownY;
	private int mMarkerUpY;
	
	/**
	 * The worldState argument is not read here; the layout depends only on the scaled image sizes
	 * and the screen size.
	 */
	public MenuScreen_TwoPlayerTournamentProgress(Resources resources, StrictImages images, double scale, int screenWidth, int screenHeight, WorldState worldState) throws Exception {
		try {
			
	        characterBitmapID = images.getCharacterIDs(resources, scale);
	        mGreyIconID = images.prepareScaledImage(resources,scale, R.drawable.icondarkgrey, false, false);
	        mGreyIconSelID = images.prepareScaledImage(resources,scale, R.drawable.icondarkgreysel, false, false);
			
			// Title background
			mTitleBackgroundID = images.prepareScaledImage(resources,scale, R.drawable.headerback, false, false);
			// Centres horizontally: a 200-pixel-wide header on an 800-pixel screen lands at x =
			// 400 - 100 = 300.
			mTitleBackgroundX = (screenWidth/2) - (images.getWidth(mTitleBackgroundID)/2);
			mTitleBackgroundY = 0;
			
			// Tournament Text
			mTournyTextID = images.prepareScaledImage(resources,scale, R.drawable.tournyheader, false, false);
			mTournyTextX = (screenWidth/2) - (images.getWidth(mTournyTextID)/2);
			mTournyTextY = (int)(screenHeight*0.09);
        
	        // Two-Two Board (Text icons for the 4 players)
    		mTwoVTwoBoardID = images.prepareScaledImage(resources,scale, R.drawable.tournyboard2v2, false, false);
    		mOneBoardID = images.prepareScaledImage(resources,scale, R.drawable.tournyboard1v1, false, false);
    		
    		mTwoVsTwoX = (screenWidth/2) - (images.getWidth(mTwoVTwoBoardID)/2);
	        mTwoVsTwoY = (int)(screenHeight*0.54);
    		
    		// Portraits sit 4.9% of the screen height below the board's top edge, while the badges
    		// sit at 2.2%, so the badges start above the portraits.
    		mBoardIconY = mTwoVsTwoY + (int)(screenHeight*0.049);
    		// Slot x positions are fractions of the 1v1 board image's width measured from the
    		// screen centre: two slots left of centre (-74%, -40%) and two right (+12.5%, +47.5%).
    		// With a 400-pixel width on an 800-pixel screen, they are 104, 240, 450 and 590.
    		mBoardIconX1 = (screenWidth/2) - (int)(images.getWidth(mOneBoardID)*0.74);
    		mBoardIconX2 = (screenWidth/2) - (int)(images.getWidth(mOneBoardID)*0.40);
    		mBoardIconX3 = (screenWidth/2) + (int)(images.getWidth(mOneBoardID)*0.125);
    		mBoardIconX4 = (screenWidth/2) + (int)(images.getWidth(mOneBoardID)*0.475);
    		
	        // Board Player Type Icons
    		mPlayerTypeP1ID = images.prepareScaledImage(resources,scale, R.drawable.setupiconp1, false, false);
    		mPlayerTypeP2ID = images.prepareScaledImage(resources,scale, R.drawable.setupiconp2, false, false);
    		mPlayerTypeAIID = images.prepareScaledImage(resources,scale, R.drawable.setupiconcompo, false, false);
    		
    		mBoardPlayerTypeIconY = mTwoVsTwoY + (int)(screenHeight*0.022);
			
			// Done Icon
	        mTickIconID = images.prepareScaledImage(resources,scale, R.drawable.tick, false, false);
	        mTickIconSelID = images.prepareScaledImage(resources,scale, R.drawable.ticksel, false, false);
	        
			// The tick sits in the bottom-right corner with a margin of 2.5% of the screen width
			// on both axes: on 800x480 with a 64x64 tick, x = 800 - 20 - 64 = 716 and y = 480 - 64
			// - 20 = 396.
			mButtonX = screenWidth - (int)(screenWidth*0.025) - images.getWidth(mTickIconID);
			mButtonY = screenHeight - images.getHeight(mTickIconID) - (int)(screenWidth*0.025);
				
			// Done (Continue)
	        mTick = new MenuScreenButton(images, mTickIconID, mTickIconSelID, mButtonX, mButtonY, false, false);
				
			// Exit Icon
	        mExitIconID = images.prepareScaledImage(resources,scale, R.drawable.titleiconexit, false, false);
		
			// Exit
			mButtonX = (int)(screenWidth*0.025);
			// The back button shares the tick's row, read back from the built button, and uses the
			// same margin on the left edge.
			mButtonY = mTick.y;
				
			// Back is a grey button with the exit icon set on top, rather than an image pair of
			// its own.
			mBack = new MenuScreenButton(images, mGreyIconID, mGreyIconSelID, mButtonX, mButtonY, false, false);
	  	    mBack.setButtonIcon(images, mExitIconID);

        	// Background
        	mBackgroundID = images.prepareScaledImage(resources,scale, R.drawable.gamebackground, false, false);
        	mBackgroundX = (screenWidth/2) - (images.getWidth(mBackgroundID)/2);
        	mBackgroundY = 0;
			
        	// Skill Stars
        	mSkillStarID = images.prepareScaledImage(resources,scale, R.drawable.goldstar, false, false);
        	
        	// Tournament Progress Board
    		mProgressBoxID = images.prepareScaledImage(resources,scale, R.drawable.tournyprogressbox, false, false);
    		mProgressX = (screenWidth/2) - (images.getWidth(mProgressBoxID)/2);
    		mProgressY = (int)(screenHeight*0.27);
    		
    		// Stars
    		mStarBrightID = images.prepareScaledImage(resources,scale, R.drawable.tournybrightstar, false, false);
    		mStarDullID = images.prepareScaledImage(resources,scale, R.drawable.tournydullstar, false, false);
    		
    		// Marker
    		mMarkerDownID = images.prepareScaledImage(resources,scale, R.drawable.tournymarker, false, false);
    		// Same marker drawable, prepared with the last flag set; draw places this copy below
    		// the star row and the other above it.
    		mMarkerUpID = images.prepareScaledImage(resources,scale, R.drawable.tournymarker, false, true);
    		
    		// Round Numbers
    		mRoundNumberID = new int[5];    		
    		for (int i = 0; i < 5; i ++)    			
    		{
    			// Relies on tourny1..tourny5 having consecutive resource IDs; adding
    			// or reordering drawables between them breaks the lookup.
    			mRoundNumberID[i] = images.prepareScaledImage(resources,scale, R.drawable.tourny1 + i, false, false);
    		}
    		
    		// The star row sits 12% of the box height below the box top and starts 15% of the box
    		// height in from the box's left edge.
    		mStarY = mProgressY + (int)(images.getHeight(mProgressBoxID)*0.12);
    		mStarStart = mProgressX + (int)(images.getHeight(mProgressBoxID)*0.15);
    		// Stars are 3% of a star width apart: a 40-pixel star gives a spacing of (int)41.2 =
    		// 41, so star i starts at mStarStart + 41*i.
    		mStarSpacing = (int)(images.getWidth(mStarBrightID)*1.03);
    		
    		// Centres the marker over the first star, and later stars add mStarSpacing*i. A
    		// 40-pixel star and a 20-pixel marker put it 20 - 10 = 10 pixels right of mStarStart.
    		mMarkerStart = mStarStart + (images.getWidth(mStarBrightID)/2) - (images.getWidth(mMarkerDownID)/2);
    		// The down marker ends 10% of its own height into the star's top, and the up marker
    		// starts 10% of the star height above the star's bottom, so both overlap the star
    		// slightly.
    		mMarkerDownY = mStarY - (int)(images.getHeight(mMarkerDownID)*0.9);
    		mMarkerUpY = mStarY + (int)(images.getHeight(mStarBrightID)*0.9);
		} catch (Exception e) { throw(e); }
	}
	
	/**
	 * Draws back to front, so later bitmaps cover earlier ones: background, header, buttons, board
	 * and its slots, then the progress row. Each playerType entry read here must be a valid index
	 * into characterBitmapID.
	 */
	public void draw(Canvas canvas, WorldState worldState, Paint paint, StrictImages images, Resources resources) throws Exception
	{
		try {
			// Background				
			canvas.drawBitmap(images.get(resources, mBackgroundID), mBackgroundX, mBackgroundY, null);
			
			// Title Background
			canvas.drawBitmap(images.get(resources, mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
						
			// Tournament Text			
			canvas.drawBitmap(images.get(resources, mTournyTextID), mTournyTextX, mTournyTextY, null);
			
			// Tick / Continue
			mTick.draw(canvas, images, resources);
			
			// Back
			mBack.draw(canvas, images, resources);
        
	        // Draw the 2v2 Board
			canvas.drawBitmap(images.get(resources, mTwoVTwoBoardID), mTwoVsTwoX, mTwoVsTwoY, null);
        	
	        // Draw the character icons on the board
			canvas.drawBitmap(images.get(resources, characterBitmapID[worldState.playerType[0]]), mBoardIconX1, mBoardIconY, null);
			// The badge sits 1.5 badge widths right of the portrait's left edge; the skill stars
			// go 1.85 star heights below the portrait top, centred on the portrait.
			canvas.drawBitmap(images.get(resources, mPlayerTypeP1ID), (mBoardIconX1 + (int)(images.getWidth(mPlayerTypeP1ID)*1.5)), mBoardPlayerTypeIconY, null);

			// Draw the skill stars for player 1
			drawStars(canvas, mBoardIconX1 + images.getWidth(characterBitmapID[worldState.playerType[0]])/2, mBoardIconY + (int)(images.getHeight(mSkillStarID)*1.85), worldState.playerSkill[0], images, resources);
			
			// The second slot shows playerType index 2 with the P2 badge, while indexes 1 and 3
			// fill the right-hand slots below.
			canvas.drawBitmap(images.get(resources, characterBitmapID[worldState.playerType[2]]), mBoardIconX2, mBoardIconY, null);
			canvas.drawBitmap(images.get(resources, mPlayerTypeP2ID), mBoardIconX2 + (int)(images.getWidth(mPlayerTypeP2ID)*1.5), mBoardPlayerTypeIconY, null);

			// Draw the skill stars for player 2
			drawStars(canvas, mBoardIconX2 + images.getWidth(characterBitmapID[worldState.playerType[2]])/2, mBoardIconY + (int)(images.getHeight(mSkillStarID)*1.85), worldState.playerSkill[2], images, resources);
			
			// Visits i = 1 and i = 3 only, skipping 2: i = 1 goes to the third slot and i = 3 to
			// the fourth, both with the AI badge.
			for (int i = 1; i < 4; i ++)
			{
				if (i != 2)
				{
					if (i == 1)
					{
				        mButtonX = mBoardIconX3; 
					}
					else
					{
						mButtonX = mBoardIconX4;
					}					

					canvas.drawBitmap(images.get(resources, characterBitmapID[worldState.playerType[i]]), mButtonX, mBoardIconY, null);
					canvas.drawBitmap(images.get(resources, mPlayerTypeAIID), mButtonX + (int)(images.getWidth(mPlayerTypeAIID)*1.5), mBoardPlayerTypeIconY, null);

					// Draw the skill stars for player X
					drawStars(canvas, mButtonX + images.getWidth(characterBitmapID[worldState.playerType[i]])/2, mBoardIconY + (int)(images.getHeight(mSkillStarID)*1.85), worldState.playerSkill[i], images, resources);
				}
			}
			
			// Tournament Advancement Board
			canvas.drawBitmap(images.get(resources, mProgressBoxID), mProgressX, mProgressY, null);
			
			// For round 2, stars 0-2 are bright, stars 3-4 are dull, and the markers bracket star
			// 2. A round below 0 leaves all stars dull and a round above 4 leaves all bright;
			// neither case draws a marker.
			for (int i = 0; i < 5; i ++)
			{
				// Draw bright stars up to and including the current round
				if (i <= worldState.tournamentRound)
				{
					canvas.drawBitmap(images.get(resources, mStarBrightID), mStarStart + (mStarSpacing*i), mStarY, null);
					// This alpha only affects the round number, which is drawn with paint, because
					// the star bitmaps pass null. The shared paint keeps the last value set: 255
					// when the round is 4 or higher, otherwise 100.
					paint.setAlpha(255);
				}
				else
				{
					canvas.drawBitmap(images.get(resources, mStarDullID), mStarStart + (mStarSpacing*i), mStarY, null);
					paint.setAlpha(100);
				}
				
				// Centres the number inside its star on both axes, using the bright star's size
				// for dull stars too.
				canvas.drawBitmap(images.get(resources, mRoundNumberID[i]), (mStarStart + (mStarSpacing*i) + (images.getWidth(mStarBrightID)/2) - (images.getWidth(mRoundNumberID[i])/2)),  mStarY + (images.getHeight(mStarBrightID)/2) - (images.getHeight(mRoundNumberID[i])/2), paint);

				if (i == worldState.tournamentRound)
				{				
		        	canvas.drawBitmap(images.get(resources, mMarkerDownID), mMarkerStart + (mStarSpacing*i) ,mMarkerDownY, null);		
		        	canvas.drawBitmap(images.get(resources, mMarkerUpID), mMarkerStart + (mStarSpacing*i) ,mMarkerUpY, null);
				}
			}
		} catch (Exception e) { throw(e); }
	}
	
	// Draw the Skill Stars Under The Character Icons
	public void drawStars(Canvas canvas, int centreX, int y, int skillLevel, StrictImages images, Resources resources) throws Exception
	{
		try {
			// Skill 0 draws one star, 1 draws two, and any other value draws three. The start
			// offsets (0.5, 0.9, 1.35 star widths) are half the row width at a step of 0.85
			// widths: with 20-pixel stars, three stars start at centreX - 27 and step 17, ending
			// at centreX + 27.
			if (skillLevel == 0) 
			{
				mSkillStarCount = 1;
				mSkillStarX = (int)(centreX - (images.getWidth(mSkillStarID)*.5));
			}
			else if (skillLevel == 1) 
			{
				mSkillStarCount = 2;
				mSkillStarX = (int)(centreX - (images.getWidth(mSkillStarID)*.9));
			}
			else 
			{
				mSkillStarCount = 3;
				mSkillStarX = (int)(centreX - (images.getWidth(mSkillStarID)*1.35));
			}
			mSkillStarY = y;
			for (int j = 0; j < mSkillStarCount; j ++)
			{
				// Draw the Skill Level Stars
				canvas.drawBitmap(images.get(resources, mSkillStarID), mSkillStarX, mSkillStarY, null);
				mSkillStarX += (int)(images.getWidth(mSkillStarID)*.85);
			}
		} catch (Exception e) { throw(e); }		
	}
	
	/**
	 * Returns 1 for continue (after setting the world type to a quick game), 2 for exit, and 0
	 * otherwise. A press only updates button state; an action fires on the release that follows,
	 * and only while that button's selected flag is set.
	 */
	public int onTouch(float x, float y, boolean touchDown, WorldState worldState, Sounds sounds) throws Exception
	{
		try {
			if (touchDown)
			{
				// Both buttons see the press, so either can become selected.
				mTick.onTouch(x, y);
				mBack.onTouch(x, y);
			}
			else
			{				
				// The tick is checked first; if it fires, back is not tested on this release.
				if (mTick.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE)
				{
					if (mTick.selected)
					{
						mTick.selected = false;
						worldState.worldType = WorldController.GAMEWORLDTYPE_QUICKGAME;
						sounds.playSound(Sounds.SND_INPUT, worldState);
						return(1);
					}
				}
				if (mBack.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE)
				{
					if (mBack.selected)
					{
						mBack.selected = false;
						sounds.playSound(Sounds.SND_INPUT, worldState);
						return(2);
					}
				}			
			}

			return(0);
		} catch (Exception e) { throw(e); }		
	}
}
