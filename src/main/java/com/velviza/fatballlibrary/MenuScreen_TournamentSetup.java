/*
 * Builds and runs the tournament setup menu. The constructor loads each scaled bitmap once through
 * StrictImages, keeps only the integer image IDs, and places buttons and boards as fractions of
 * the screen width w and height h. A WorldState carries the player's choices between calls. Its
 * player count picks the one-versus-one or two-versus-two layout in prepare, draw and onTouch, and
 * its playerType and playerSkill slots 0 and 2 feed the two character buttons. onTouch switches
 * mode on a press, and on a release returns a code that tells the caller which screen to open
 * next.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreen_TournamentSetup 
{	
	
	//Set up player choice pointed to by below:
	public int                       selectingForCharacter=0; 
	
	//Bitmaps
	public int                       characterBitmapID[];
	/**
	 * Indexed by WorldState.arenaType; characterBitmapID above is indexed by a playerType value.
	 */
	public int                       arenaIconBitmapID[];
	private int                      mGreyIconID;
	private int                      mGreyIconSelID;
	private int                      mLightGreyIconID;
	private int                      mLightGreyIconSelID;
	private int                      mWideIconID;
	private int                      mWideIconSelID;
	private int                      mTitleBackgroundID;
	private int                      mTitleBackgroundX=0;
	private int                      mTitleBackgroundY=0;	
	private int                      mSetupTournyID;
	private int                      mSetupTournyX;
	private int                      mSetupTournyY;	
	private int                      mOneVOneBoardID;
	private int                      mOneVsOneX=0;
	private int                      mOneVsOneY=0;	
	private int                      mTwoVTwoBoardID;
	private int                      mTwoVsTwoX=0;
	private int                      mTwoVsTwoY=0;
	private int                      mPlayerTypeP1ID;
	private int                      mPlayerTypeAIID;
	/**
	 * Scratch position reused for each button built in the constructor; only the last values
	 * written stay here.
	 */
	private int                      mButtonX = 0;
	private int                      mButtonY = 0;
	private int                      mIconOneVOneID;
	private int                      mIconOneVOneSelID;
	private MenuScreenButton         mOneVOne;
	private int                      mIconTwoVTwoID;
	private int                      mIconTwoVTwoSelID;
	private MenuScreenButton         mTwoVTwo;
	private int                      mTickIconID;
	private int                      mTickIconSelID;
	private MenuScreenButton         mTick;
	private int                      mBackIconID;
	private MenuScreenButton         mBack;
	/**
	 * Four column slots across the board, all derived from the grey icon width: X1 and X2 hold
	 * character buttons, and X3 and X4 hold question marks.
	 */
	private int                      mBoardIconY=0;
	private int                      mBoardIconX1=0;
	private int                      mBoardIconX2=0;
	private int                      mBoardIconX3=0;
	private int                      mBoardIconX4=0;
	private int                      mQuestionMarkID;
	private MenuScreenButton[]       mPlayer;
	private MenuScreenButton         mArena;
	private int                      mBoardPlayerTypeIconY=0;
	private int                      mSkillStarID;
	/**
	 * Scratch values rewritten by every drawStars call before they are read, so these starting
	 * values of 1 are never used.
	 */
	private int                      mSkillStarX=1;
	private int                      mSkillStarY=1;
	private int                      mSkillStarCount=1;
	private int                      mBackgroundID;
	private int                      mBackgroundX;
	private int                      mBackgroundY;
	
	
    //Constructor
    public MenuScreen_TournamentSetup (Resources rs, StrictImages images, double sx, int w, int h, WorldState mWorldSetup) throws Exception
    {	
    
        try
        {
        	
        	//Icons
        	characterBitmapID = images.getCharacterIDs(rs, sx);
        	arenaIconBitmapID = images.getArenaNameIDs(rs, sx);
        	mGreyIconID      = images.prepareScaledImage(rs, sx, R.drawable.icondarkgrey,false,false);
            mGreyIconSelID   = images.prepareScaledImage(rs, sx, R.drawable.icondarkgreysel,false,false);
            mLightGreyIconID      = images.prepareScaledImage(rs, sx, R.drawable.iconlightgrey,false,false); 
            mLightGreyIconSelID   = images.prepareScaledImage(rs, sx, R.drawable.iconlightgreysel,false,false);
            mWideIconID = images.prepareScaledImage(rs, sx, R.drawable.iconwide,false,false);           
            mWideIconSelID = images.prepareScaledImage(rs, sx, R.drawable.iconwidesel,false,false);
           
        	//Load bitmaps
            mTitleBackgroundID = images.prepareScaledImage(rs, sx, R.drawable.headerback,false,false);
            // Centres the header horizontally: half the screen width minus half the image width,
            // so an 800-wide screen and a 500-wide header give x = 150.
            mTitleBackgroundX = w/2 - images.getWidth(mTitleBackgroundID)/2;
            mTitleBackgroundY = (int) (h * 0.010);
                       
            
            mSetupTournyID = images.prepareScaledImage(rs, sx, R.drawable.setuptournytext, false,false); 
            mSetupTournyX = w/2 - images.getWidth(mSetupTournyID)/2;
            mSetupTournyY = (int) (h * 0.110);
            
            mOneVOneBoardID = images.prepareScaledImage(rs, sx, R.drawable.onevoneboard, false,false); 
            mTwoVTwoBoardID = images.prepareScaledImage(rs, sx, R.drawable.twovtwoboard, false,false); 
            mOneVsOneX= w/2 - images.getWidth(mOneVOneBoardID)/2;
            mTwoVsTwoX= w/2 - images.getWidth(mTwoVTwoBoardID)/2; 
            mOneVsOneY = (int) (h * 0.440);
            // Both boards share one top edge at 44% of the height, so the character icons and
            // player-type tags line up in either mode.
            mTwoVsTwoY = mOneVsOneY;
            mPlayerTypeP1ID = images.prepareScaledImage(rs, sx, R.drawable.setupiconp1, false,false);
            mPlayerTypeAIID = images.prepareScaledImage(rs, sx, R.drawable.setupiconcompo, false,false);
            
            //Icon y for boards
            mBoardPlayerTypeIconY = mOneVsOneY + (int)(h * 0.022);
            
            //Icons
            mIconOneVOneID = images.prepareScaledImage(rs, sx, R.drawable.onevone, false,false); 
            mIconOneVOneSelID = images.prepareScaledImage(rs, sx, R.drawable.onevonesel, false,false); 
            // The 1v1 button's left edge lines up with the left edge of the 1v1 board.
            mButtonX = mOneVsOneX;
            mButtonY = (int) (h * 0.270);
            mOneVOne = new MenuScreenButton (images, mIconOneVOneID, mIconOneVOneSelID, mButtonX, mButtonY,true,true);
                     	
            mIconTwoVTwoID = images.prepareScaledImage(rs, sx, R.drawable.twovtwo, false,false);
            mIconTwoVTwoSelID = images.prepareScaledImage(rs, sx, R.drawable.twovtwosel, false,false);
            // Right-aligns the 2v2 button with the right edge of the 1v1 board. For example, a
            // board at x 40 that is 400 wide and an icon 120 wide give 40 + 400 - 120 = 320.
            mButtonX = mOneVsOneX + images.getWidth(mOneVOneBoardID)-images.getWidth(mIconTwoVTwoID);
            mButtonY = (int) (h * 0.270);  
            mTwoVTwo = new MenuScreenButton (images, mIconTwoVTwoID, mIconTwoVTwoSelID, mButtonX, mButtonY,true,false);
            
                       
            mTickIconID = images.prepareScaledImage(rs, sx, R.drawable.tick, false,false); 
            mTickIconSelID = images.prepareScaledImage(rs, sx, R.drawable.ticksel, false,false); 
            // Places the tick in the bottom-right corner with a margin of 2.5% of the width on
            // both axes. With w = 800, h = 480 and a 64-pixel icon, x = 800 - 20 - 64 = 716 and y
            // = 480 - 64 - 20 = 396.
            mButtonX = w - (int) (w * 0.025) - images.getWidth(mTickIconID); 
            mButtonY = h - images.getHeight(mTickIconID) - (int) (w * 0.025);       
            mTick = new MenuScreenButton (images, mTickIconID, mTickIconSelID, mButtonX, mButtonY,false,false);
            
            mBackIconID = images.prepareScaledImage(rs, sx, R.drawable.back, false,false);
           
            mButtonX = (int) (w * 0.025);
            // Back sits at the tick's height, so mTick must be built first; it uses the grey
            // frames, with the back image set as its icon.
            mButtonY = mTick.y; 
            mBack = new MenuScreenButton (images, mGreyIconID, mGreyIconSelID,mButtonX, mButtonY,false,false);
 
            mBack.setButtonIcon(images, mBackIconID);
                      
            mQuestionMarkID = images.prepareScaledImage(rs, sx, R.drawable.setuptournyquestion, false,false);
                        
            //Player icons
            mPlayer = new MenuScreenButton[2];
            // Character icons sit 28% of the way down the 1v1 board.
            mBoardIconY = (int) (mOneVsOneY + images.getHeight(mOneVOneBoardID) * 0.28);
            // With w = 800 and a grey icon 80 wide: X1 = 200, X2 = 288, X3 = 432 and X4 = 520; the
            // cast truncates each offset.
            mBoardIconX1 = w/2 - (int) (images.getWidth(mGreyIconID)*2.5);
            mBoardIconX2 = w/2 - (int) (images.getWidth(mGreyIconID)*1.4);
            mBoardIconX3 = (int) (w/2 + (images.getWidth(mGreyIconID)*0.4));
            mBoardIconX4 = (int) (w/2 + (images.getWidth(mGreyIconID)*1.5));
            // Both buttons start at x 0, and setIconPositions below moves them into their columns.
            // updateButtonIconImage reads characterBitmapID, so that array must already be loaded.
            mPlayer[0] = new MenuScreenButton (images, mLightGreyIconID, mLightGreyIconSelID,0, mBoardIconY,false, false);
            mPlayer[1] = new MenuScreenButton (images, mGreyIconID, mGreyIconSelID,0, mBoardIconY,false, false);
            updateButtonIconImage(0,mWorldSetup,images);
            updateButtonIconImage(1,mWorldSetup,images);
            setIconPositions(mWorldSetup);
                             
            //Arena icon
            mArena = new MenuScreenButton (images, mWideIconID, mWideIconSelID,w/2 - images.getWidth(mWideIconID)/2, mBack.y,false, false);
            updateArenaIconImage(mWorldSetup,images);
                               
            mSkillStarID = images.prepareScaledImage(rs, sx, R.drawable.goldstar, false,false);
            
            //Set up background image
            mBackgroundID = images.prepareScaledImage(rs, sx, R.drawable.gamebackground, false,false);
            mBackgroundX = (w/2) - images.getWidth(mBackgroundID)/2;
            mBackgroundY = 0;
                              
        }
        catch (Exception Ex)
        {
            throw Ex;
        }
	}
    
    /**
     * Re-applies the icon positions and the mode buttons' highlight from the current player count;
     * any count other than 2 highlights the 2v2 button.
     */
    public void prepare(WorldState mWorldSetup) throws Exception
    {	
    
    	try
    	{ 
    		setIconPositions(mWorldSetup);
    		
    		if (mWorldSetup.getNumberOfPlayers() == 2)
    		{
    			mTwoVTwo.selected=false;
        		mOneVOne.selected=true;
    		}
    		else
    		{
    			mTwoVTwo.selected=true;
        		mOneVOne.selected=false;
    		}
    	}
        catch (Exception Ex)
        {
            throw Ex;
        }	
    }
    
    
    //Procedures 
    private void setIconPositions(WorldState mWorldSetup) throws Exception
    {
    	try
    	{   		
    		// In two-player mode only mPlayer[0] moves, to X2. mPlayer[1] keeps its last position,
    		// and in this mode draw does not paint it and onTouch does not pass it touches.
    		if (mWorldSetup.getNumberOfPlayers() == 2)
    		{ 
    			mPlayer[0].setPosition(mBoardIconX2, mBoardIconY); 
    		}
    		else
    		{    			
    			mPlayer[0].setPosition(mBoardIconX1, mBoardIconY);
    			mPlayer[1].setPosition(mBoardIconX2, mBoardIconY);
    		} 
    	}
        catch (Exception Ex)
        {
            throw Ex;
        }
    }    
    
    public void updateButtonIconImage(int bt,WorldState mWorldSetup, StrictImages images) throws Exception
    {
    	//Script point to character to select (bt)
    	    	
    	try
        {   
    		// Button bt shows the character in playerType slot bt*2, so button 0 reads slot 0 and
    		// button 1 reads slot 2. bt must be 0 or 1, and the stored value must be a valid index
    		// into characterBitmapID.
    		mPlayer[bt].setButtonIcon(images,characterBitmapID[mWorldSetup.playerType[bt*2]]);
        }
        catch (Exception Ex)
        {
            throw Ex;
        }
    }
    
    public void updateArenaIconImage(WorldState mWorldSetup, StrictImages images) throws Exception
    {
    	try
        {   
    		// arenaType must be a valid index into arenaIconBitmapID.
    		mArena.setButtonIcon(images,arenaIconBitmapID[mWorldSetup.arenaType]);
        }
        catch (Exception Ex)
        {
            throw Ex;
        }
    }
   
    public void draw (Canvas canvas, WorldState mWorldSetup, StrictImages images, Resources rs) throws Exception 
	{
		try
		{
    		// Paints back to front: background, header strip, title text and buttons, then the
    		// board and its player icons over them.
    		canvas.drawBitmap(images.get(rs,mBackgroundID), mBackgroundX, mBackgroundY, null);
			canvas.drawBitmap(images.get(rs,mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
			canvas.drawBitmap(images.get(rs,mSetupTournyID), mSetupTournyX, mSetupTournyY, null);
            mOneVOne.draw(canvas, images, rs);
			mTwoVTwo.draw(canvas, images, rs);
			mTick.draw(canvas, images, rs);
			mBack.draw(canvas, images, rs);
			mArena.draw(canvas, images, rs);
			
						
			if (mWorldSetup.getNumberOfPlayers() == 2)
			{
				canvas.drawBitmap(images.get(rs,mOneVOneBoardID), mOneVsOneX, mOneVsOneY, null);
                mPlayer[0].draw(canvas, images, rs);
                // Right-aligns the player-type tag to the character button's right edge, 2.2% of
                // the height below the board top.
                canvas.drawBitmap(images.get(rs,mPlayerTypeP1ID), mPlayer[0].x+mPlayer[0].width - images.getWidth(mPlayerTypeP1ID), mBoardPlayerTypeIconY, null);
                // Centres the skill stars on the button's middle and hangs them from its bottom
                // edge.
                drawStars(canvas, (mPlayer[0].x+mPlayer[0].width/2), mPlayer[0].y+mPlayer[0].height,mWorldSetup.playerSkill[0],images, rs);
                canvas.drawBitmap(images.get(rs,mQuestionMarkID), mBoardIconX3 + images.getWidth(mQuestionMarkID)/3, mBoardIconY, null);
			}
			else
			{
				canvas.drawBitmap(images.get(rs,mTwoVTwoBoardID), mTwoVsTwoX, mTwoVsTwoY, null);
                mPlayer[0].draw(canvas, images, rs);
                canvas.drawBitmap(images.get(rs,mPlayerTypeP1ID), mPlayer[0].x+mPlayer[0].width - images.getWidth(mPlayerTypeP1ID), mBoardPlayerTypeIconY, null);
                drawStars(canvas, (mPlayer[0].x+mPlayer[0].width/2), mPlayer[0].y+mPlayer[0].height,mWorldSetup.playerSkill[0],images, rs);
                mPlayer[1].draw(canvas, images, rs);
                canvas.drawBitmap(images.get(rs,mPlayerTypeAIID), mPlayer[1].x+mPlayer[1].width - images.getWidth(mPlayerTypeAIID), mBoardPlayerTypeIconY, null);
                // The second character reads playerSkill[2], matching the playerType slot its icon
                // comes from.
                drawStars(canvas, (mPlayer[1].x+mPlayer[1].width/2), mPlayer[1].y+mPlayer[1].height,mWorldSetup.playerSkill[2],images, rs);
                
                // One question mark sits at X3 shifted right by a third of its width; the other
                // sits at X4 with no shift.
                canvas.drawBitmap(images.get(rs,mQuestionMarkID), mBoardIconX3 + images.getWidth(mQuestionMarkID)/3, mBoardIconY, null);
                canvas.drawBitmap(images.get(rs,mQuestionMarkID), mBoardIconX4, mBoardIconY, null);
                
			}
			
		}
		catch (Exception Ex)
		{
			throw Ex;
		}
	}

    /**
     * Centres a row of one to three stars on x, with their tops at y: SKILL_DUNCE gives one,
     * SKILL_GOOD gives two, and any other value gives three. The row starts at x minus half its
     * width, and each star is drawn one star width right of the last. For example, stars 20 wide
     * centred on x = 100 with three stars draw at 70, 90 and 110, spanning 70 to 130.
     */
    public void drawStars(Canvas canvas, int x, int y, int skill,  StrictImages images, Resources rs) throws Exception
    {
        try
        {
            
            // We have a max of 3 stars
            if (skill == Player.SKILL_DUNCE)
            {
                mSkillStarCount = 1;
                mSkillStarX = (int) (x - (images.getWidth(mSkillStarID)*0.5));
            }
            else if (skill == Player.SKILL_GOOD)
            {
                mSkillStarCount = 2;
                mSkillStarX = x - (images.getWidth(mSkillStarID));
            }
            else
            {
                mSkillStarCount = 3;
                mSkillStarX = (int) (x - (images.getWidth(mSkillStarID)*1.5));
            }
            
            mSkillStarY=y;
                
            // Draw stars
            for (int loop = 0; loop<mSkillStarCount;loop++)
            {
                canvas.drawBitmap(images.get(rs,mSkillStarID), mSkillStarX, mSkillStarY,null);
                mSkillStarX = mSkillStarX + images.getWidth(mSkillStarID);
                
            }
            
        }
        catch (Exception Ex)
        {
            throw Ex;
        }
    }
    
	/**
	 * The touch point arrives as w and h, and down is true for a press. Returns 0 when nothing is
	 * chosen, 1 for the tick, 2 for back, 3 to pick a character for selectingForCharacter, and 7
	 * to pick an arena.
	 */
	public int onTouch( float w, float h, boolean down, WorldState mWorldSetup, Sounds sounds) throws Exception
	{
		try
		{
			if (down)
			{
				// A press on a mode button sets the player count to 2 or 4 at once and repositions
				// the character icons; that press is not passed to any other button.
				if (mOneVOne.onTouch(w, h) !=MenuScreenButton.TOUCH_OUTSIDE)
				{
										
						mTwoVTwo.selected = false;
						mOneVOne.selected = true;
						mWorldSetup.setNumberOfPlayers(2);
						setIconPositions(mWorldSetup);
						sounds.playSound(Sounds.SND_INPUT, mWorldSetup);
				} 
				else if (mTwoVTwo.onTouch(w, h) !=MenuScreenButton.TOUCH_OUTSIDE)
				{
										
						mTwoVTwo.selected = true;
						mOneVOne.selected = false;
						mWorldSetup.setNumberOfPlayers(4);
						setIconPositions(mWorldSetup);
						sounds.playSound(Sounds.SND_INPUT, mWorldSetup);
				}
				else
				{ 
					// Other presses go to the remaining buttons, mPlayer[1] only in four-player
					// mode. The release branch then acts on a button only if its selected flag is
					// true after its own onTouch call.
					mPlayer[0].onTouch(w, h);
					if (mWorldSetup.getNumberOfPlayers() == 4) mPlayer[1].onTouch(w, h);
					mTick.onTouch(w, h);
					mBack.onTouch(w, h);
					mArena.onTouch(w, h);
				}
			}
			else
			{
				// A release checks tick, back, arena and then the character buttons in that order,
				// and returns on the first hit whose flag is set, clearing that flag first.
				if (mTick.onTouch(w, h) != MenuScreenButton.TOUCH_OUTSIDE)
				{	
					if (mTick.selected)
					{
						mTick.selected = false;
						// The tick marks the world as a quick game before returning 1.
						mWorldSetup.worldType = WorldController.GAMEWORLDTYPE_QUICKGAME;
						sounds.playSound(Sounds.SND_INPUT, mWorldSetup);
						return 1;
					} 
				} 
				if (mBack.onTouch(w, h) != MenuScreenButton.TOUCH_OUTSIDE)
				{	
					if (mBack.selected)
					{
						mBack.selected = false;
						sounds.playSound(Sounds.SND_INPUT, mWorldSetup);
						return 2;
					} 
				}
				if (mArena.onTouch(w, h) != MenuScreenButton.TOUCH_OUTSIDE)
				{	
					if (mArena.selected)
					{
						mArena.selected = false;
						sounds.playSound(Sounds.SND_INPUT, mWorldSetup);
						return 7;
					} 
				}
				if (mPlayer[0].onTouch(w, h) != MenuScreenButton.TOUCH_OUTSIDE)
				{	
					if (mPlayer[0].selected)
					{
						mPlayer[0].selected = false;
						selectingForCharacter = 0;
						
						sounds.playSound(Sounds.SND_INPUT, mWorldSetup);
						return 3;
					}
				} 
				if (mWorldSetup.getNumberOfPlayers() == 4 && mPlayer[1].onTouch(w, h) != MenuScreenButton.TOUCH_OUTSIDE)
				{	
					if (mPlayer[1].selected)
					{
						mPlayer[1].selected = false;
						// Slot 2 matches updateButtonIconImage(1), which reads playerType[2].
						selectingForCharacter = 2;
						sounds.playSound(Sounds.SND_INPUT, mWorldSetup);
						return 3;
					}
				}
				
			}
	        
		}
		catch (Exception Ex)
		{
	        throw Ex;	
        }
		
		// Reached after any press, or after a release that found no selected button under the
		// touch.
		return 0;
		
	}
	
}
