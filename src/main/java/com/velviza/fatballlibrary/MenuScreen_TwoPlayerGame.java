/*
 * Runs the setup screen for a two-player game. The constructor loads every image once through
 * StrictImages, keeps the integer IDs it returns, and works out each position from fractions of
 * the screen size. The shared WorldState decides what draw shows. onTouch changes WorldState: the
 * player count, the coop flag and the world type. The screen reports navigation to its caller
 * through onTouch's return code, plus selectingForCharacter for the character menu. The
 * constructor must run before prepare, draw or onTouch, because every button field is created
 * there.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreen_TwoPlayerGame
{
    /**
     * Image IDs for each character, indexed directly by a setup.playerType entry in
     * updateButtonIconImage.
     */
    public int[] characterBitmapID;
    /**
     * Image IDs for arena names, indexed directly by setup.arenaType in updateArenaIconImage.
     */
    public int[] arenaIconBitmapID;
    /**
     * Index of the player button whose release last made onTouch return 3, so the caller knows
     * which player's character to change.
     */
    public int selectingForCharacter=0;
    private int mGreyIconID,mGreyIconSelID,mWideIconID,mWideIconSelID;
    private int mLightGreyIconID,mLightGreyIconSelID;
    private int mTitleBackgroundID,mTitleBackgroundX=0,mTitleBackgroundY=0;
    private int mSetupGameID,mSetupGameX,mSetupGameY;
    private int mOneVOneBoardID,mTwoVTwoBoardID;
    private int mPlayerTypeP1ID,mPlayerTypeP2ID,mPlayerTypeAIID;
    private int mOneVsOneX=0,mOneVsOneY=0,mTwoVsTwoX=0,mTwoVsTwoY=0;
    private int mIconOneVOneID,mIconOneVOneSelID;
    private MenuScreenButton mOneVOne;
    private int mIconTwoVTwoID,mIconTwoVTwoSelID;
    private MenuScreenButton mTwoVTwo;
    private int mCoopIconID,mVersesIconID;
    private MenuScreenButton mCoopVerses;
    private int mTickIconID,mTickIconSelID;
    private MenuScreenButton mTick;
    private int mBackIconID;
    private MenuScreenButton mBack;
    private MenuScreenButton [] mPlayer;
    private MenuScreenButton mArena;
    /**
     * Scratch coordinates that the constructor reuses while placing each button in turn; they are
     * not read after construction.
     */
    private int mButtonX=0,mButtonY=0;
    /**
     * X positions of the four seats on the board, taken from the screen centre in multiples of the
     * grey icon width. With screenWidth 1000 and icon width 100, X1=250, X2=360, X3=540 and
     * X4=650. Two-player mode uses only X2 and X3.
     */
    private int mBoardIconY=0,mBoardIconX1=0,mBoardIconX2=0,mBoardIconX3=0,mBoardIconX4=0;
    private int mBoardPlayerTypeIconY=0;
    /**
     * Working values that drawStars rewrites on each call; only their values during one call
     * matter.
     */
    private int mSkillStarID,mSkillStarX=1,mSkillStarY=1,mSkillStarCount=1;
    private int mBackgroundID,mBackgroundX,mBackgroundY;

    
    /**
     * Loads each image once, then lays the screen out. Vertical positions are fractions of
     * screenHeight, so the layout scales with the device.
     */
    public MenuScreen_TwoPlayerGame(Resources resources,StrictImages images,double rescale,int screenWidth,int screenHeight,WorldState setup) throws Exception
    {
        try
        {
            //get character and arena icons
            characterBitmapID=images.getCharacterIDs(resources,rescale);
            arenaIconBitmapID=images.getArenaNameIDs(resources,rescale);
            
            mGreyIconID=images.prepareScaledImage(resources,rescale,R.drawable.icondarkgrey,false,false);
            mGreyIconSelID=images.prepareScaledImage(resources,rescale,R.drawable.icondarkgreysel,false,false);
            mLightGreyIconID=images.prepareScaledImage(resources,rescale,R.drawable.iconlightgrey,false,false);
            mLightGreyIconSelID=images.prepareScaledImage(resources,rescale,R.drawable.iconlightgreysel,false,false);
            mWideIconID=images.prepareScaledImage(resources,rescale,R.drawable.iconwide,false,false);
            mWideIconSelID=images.prepareScaledImage(resources,rescale,R.drawable.iconwidesel,false,false);
            
            mTitleBackgroundID=images.prepareScaledImage(resources,rescale,R.drawable.headerback,false,false);
            // Centres the header. A screen 800 wide and an image 400 wide give x = 400 - 200 =
            // 200.
            mTitleBackgroundX=(screenWidth/2)-(images.getWidth(mTitleBackgroundID)/2);
            mTitleBackgroundY=(int)((double)screenHeight*0.01);
            
            mSetupGameID=images.prepareScaledImage(resources,rescale,R.drawable.setupgame,false,false);
            mSetupGameX=(screenWidth/2)-(images.getWidth(mSetupGameID)/2);
            mSetupGameY=(int)((double)screenHeight*0.11);
            
            mOneVOneBoardID=images.prepareScaledImage(resources,rescale,R.drawable.onevoneboard,false,false);
            mTwoVTwoBoardID=images.prepareScaledImage(resources,rescale,R.drawable.twovtwoboard,false,false);
            mOneVsOneX=(screenWidth/2)-(images.getWidth(mOneVOneBoardID)/2);
            mTwoVsTwoX=(screenWidth/2)-(images.getWidth(mTwoVTwoBoardID)/2);
            // Both boards share one top edge because only one of them is drawn at a time.
            mOneVsOneY=(int)((double)screenHeight*0.44);
            mTwoVsTwoY=mOneVsOneY;
            
            mPlayerTypeP1ID=images.prepareScaledImage(resources,rescale,R.drawable.setupiconp1,false,false);
            mPlayerTypeP2ID=images.prepareScaledImage(resources,rescale,R.drawable.setupiconp2,false,false);
            mPlayerTypeAIID=images.prepareScaledImage(resources,rescale,R.drawable.setupiconcompo,false,false);
            // Player-type badges sit 2.2% of screen height below the board's top.
            mBoardPlayerTypeIconY=mOneVsOneY+(int)((double)screenHeight*0.022);
            
            mIconOneVOneID=images.prepareScaledImage(resources,rescale,R.drawable.onevone,false,false);
            mIconOneVOneSelID=images.prepareScaledImage(resources,rescale,R.drawable.onevonesel,false,false);
            // The 1v1 button's left edge lines up with the 2v2 board's left edge.
            mButtonX=mTwoVsTwoX;
            mButtonY=(int)((double)screenHeight*0.27);
            mOneVOne=new MenuScreenButton(images,mIconOneVOneID,mIconOneVOneSelID,mButtonX,mButtonY,true,true);
            
            mIconTwoVTwoID=images.prepareScaledImage(resources,rescale,R.drawable.twovtwo,false,false);
            mIconTwoVTwoSelID=images.prepareScaledImage(resources,rescale,R.drawable.twovtwosel,false,false);
            // The 2v2 button starts 1.1 widths of the 1v1 icon to the right, leaving a gap of one
            // tenth of that width. An icon 100 wide puts it 110 further right.
            mButtonX=mTwoVsTwoX+(int)((double)images.getWidth(mIconOneVOneID)*1.1);
            mButtonY=(int)((double)screenHeight*0.27);
            mTwoVTwo=new MenuScreenButton(images,mIconTwoVTwoID,mIconTwoVTwoSelID,mButtonX,mButtonY,true,false);
            
            mCoopIconID=images.prepareScaledImage(resources,rescale,R.drawable.menu2playercoop,false,false);
            mVersesIconID=images.prepareScaledImage(resources,rescale,R.drawable.menu2playervs,false,false);
            // Right-aligns the wide coop/versus button with the right edge of the 2v2 board.
            mButtonX=(mTwoVsTwoX+images.getWidth(mTwoVTwoBoardID))-images.getWidth(mWideIconID);
            mButtonY=(int)((double)screenHeight*0.27);
            mCoopVerses=new MenuScreenButton(images,mWideIconID,mWideIconSelID,mButtonX,mButtonY,false,false);
            // This call needs mCoopVerses and both coop/versus icon IDs to exist already, so it
            // must stay after the lines above.
            setCoopIcon(setup,images);
            
            mTickIconID=images.prepareScaledImage(resources,rescale,R.drawable.tick,false,false);
            mTickIconSelID=images.prepareScaledImage(resources,rescale,R.drawable.ticksel,false,false);
            // Puts the tick in the bottom-right corner. It is inset on both axes by 2.5% of screen
            // width, not height.
            mButtonX=screenWidth-(int)((double)screenWidth*0.025)-images.getWidth(mTickIconID);
            mButtonY=screenHeight-images.getHeight(mTickIconID)-(int)((double)screenWidth*0.025);
            mTick=new MenuScreenButton(images,mTickIconID,mTickIconSelID,mButtonX,mButtonY,false,false);
            
            mBackIconID=images.prepareScaledImage(resources,rescale,R.drawable.back,false,false);
            mButtonX=(int)((double)screenWidth*0.025);
            // The back button shares the tick's row and is inset from the left by the same margin.
            mButtonY=mTick.y;
            // The back button is drawn as a dark grey backing with the back icon set on it.
            mBack=new MenuScreenButton(images,mGreyIconID,mGreyIconSelID,mButtonX,mButtonY,false,false);
            mBack.setButtonIcon(images,mBackIconID);
            
            //4 player game buttons
            mPlayer=new MenuScreenButton[4];
            
            // Seat icons sit 28% of the way down the 1v1 board. The 2v2 board uses this Y too.
            mBoardIconY=mOneVsOneY+(int)((double)images.getHeight(mOneVOneBoardID)*0.28);
            mBoardIconX1=(screenWidth/2)-(int)((double)images.getWidth(mGreyIconID)*2.5);
            mBoardIconX2=(screenWidth/2)-(int)((double)images.getWidth(mGreyIconID)*1.4);
            mBoardIconX3=(screenWidth/2)+(int)((double)images.getWidth(mGreyIconID)*0.4);
            mBoardIconX4=(screenWidth/2)+(int)((double)images.getWidth(mGreyIconID)*1.5);
            
            for (int count=0;count<4;count++)
            {
                // Seat 0 starts on a light grey backing and the other seats on dark grey. Every
                // seat starts at x 0 until setPlayerIcons places it.
                if (count==0) mPlayer[count]=new MenuScreenButton(images,mLightGreyIconID,mLightGreyIconSelID,0,mBoardIconY,false,false);
                else mPlayer[count]=new MenuScreenButton(images,mGreyIconID,mGreyIconSelID,0,mBoardIconY,false,false);
                
                //choose character image for this player
                updateButtonIconImage(count,setup,images);
            }
            
            // Runs only after all four buttons exist, because four-player mode positions indices 0
            // to 3.
            setPlayerIcons(setup,images);
            
            //arena button
            mArena=new MenuScreenButton(images,mWideIconID,mWideIconSelID,(screenWidth/2)-(images.getWidth(mWideIconID)/2),mBack.y,false,false);
            updateArenaIconImage(setup,images);
            
            mSkillStarID=images.prepareScaledImage(resources,rescale,R.drawable.goldstar,false,false);
            
            //background
            mBackgroundID=images.prepareScaledImage(resources,rescale,R.drawable.gamebackground,false,false);
            mBackgroundX=(screenWidth/2)-(images.getWidth(mBackgroundID)/2);
            mBackgroundY=0;
        } catch (Exception e) { throw e; }
    }

    /**
     * Shows the coop icon when setup is in coop mode and the versus icon otherwise.
     */
    private void setCoopIcon(WorldState setup,StrictImages images) throws Exception
    {
        try
        {
            if (setup.getMultiplayerCoop()==true) mCoopVerses.setButtonIcon(images,mCoopIconID);
            else mCoopVerses.setButtonIcon(images,mVersesIconID);
        } catch (Exception e) { throw e; }
    }
    
    /**
     * Brings the screen back in line with setup. A player count of 2 selects 1v1, and any other
     * count selects 2v2.
     */
    public void prepare(WorldState setup,StrictImages images) throws Exception
    {
        try
        {
            //set btn positions and icons grey/lightgrey
            setPlayerIcons(setup,images);
            //select the player count button
            
            if (setup.getNumberOfPlayers()==2)
            {
                mTwoVTwo.selected=false;
                mOneVOne.selected=true;
            }
            else
            {
                mTwoVTwo.selected=true;
                mOneVOne.selected=false;
            }
        } catch (Exception e) { throw e; }
    }

    /**
     * In four-player mode, players 0 and 2 take the left seats (X1, X2) and players 1 and 3 the
     * right seats (X3, X4). The backing loop starts at 1, so seat 0 keeps the light grey it got in
     * the constructor. With 2 players only index 1 is updated, and buttons 2 and 3 keep their last
     * backing.
     */
    private void setPlayerIcons(WorldState setup,StrictImages images) throws Exception
    {
        try
        {
            //set btn positions
            
            if (setup.getNumberOfPlayers()==2)
            {
                mPlayer[0].setPosition(mBoardIconX2,mBoardIconY);
                mPlayer[1].setPosition(mBoardIconX3,mBoardIconY);
            }
            else
            {
                mPlayer[0].setPosition(mBoardIconX1,mBoardIconY);
                mPlayer[1].setPosition(mBoardIconX3,mBoardIconY);
                mPlayer[2].setPosition(mBoardIconX2,mBoardIconY);
                mPlayer[3].setPosition(mBoardIconX4,mBoardIconY);
            }
            
            for (int count=1;count<setup.getNumberOfPlayers();count++)
            {
                // The seat matching multiplayerOtherHuman gets a light grey backing, and every
                // other seat gets dark grey.
                if (count==setup.multiplayerOtherHuman) mPlayer[count].setBackIconImages(mLightGreyIconID,mLightGreyIconSelID);
                else mPlayer[count].setBackIconImages(mGreyIconID,mGreyIconSelID);
            }
        } catch (Exception e) { throw e; }
    }

    public void updateButtonIconImage(int buttonID,WorldState setup,StrictImages images) throws Exception
    {
        // setup.playerType[buttonID] must be a valid index into characterBitmapID; otherwise the
        // array access throws.
        mPlayer[buttonID].setButtonIcon(images,characterBitmapID[setup.playerType[buttonID]]);
    }

    public void updateArenaIconImage(WorldState setup,StrictImages images) throws Exception
    {
        // setup.arenaType must be a valid index into arenaIconBitmapID, or this throws.
        mArena.setButtonIcon(images,arenaIconBitmapID[setup.arenaType]);
    }

    /**
     * Items are painted in call order, with later ones on top. The background goes down first and
     * the board goes under the seat buttons. Each seat gets a badge aligned to its right edge and
     * skill stars centred under it.
     */
    public void draw(Canvas graphicsLayer,WorldState setup,StrictImages images,Resources resources) throws Exception
    {
        try
        {
            //background
            graphicsLayer.drawBitmap(images.get(resources,mBackgroundID),mBackgroundX,mBackgroundY,null);
            graphicsLayer.drawBitmap(images.get(resources,mTitleBackgroundID),mTitleBackgroundX,mTitleBackgroundY,null);
            graphicsLayer.drawBitmap(images.get(resources,mSetupGameID),mSetupGameX,mSetupGameY,null);
            
            //draw buttons
            mOneVOne.draw(graphicsLayer,images,resources);
            mTwoVTwo.draw(graphicsLayer,images,resources);
            // The coop/versus toggle appears only in four-player mode, matching the only case
            // where onTouch handles it.
            if (setup.getNumberOfPlayers()==4) mCoopVerses.draw(graphicsLayer,images,resources);
            
            mTick.draw(graphicsLayer,images,resources);
            mBack.draw(graphicsLayer,images,resources);
            mArena.draw(graphicsLayer,images,resources);
            
            if (setup.getNumberOfPlayers()==2)
            {
                graphicsLayer.drawBitmap(images.get(resources,mOneVOneBoardID),mOneVsOneX,mOneVsOneY,null);
                
                mPlayer[0].draw(graphicsLayer,images,resources);
                // The badge's x is the button's right edge minus the badge width, so their right
                // edges line up.
                graphicsLayer.drawBitmap(images.get(resources,mPlayerTypeP1ID),(mPlayer[0].x+mPlayer[0].width)-images.getWidth(mPlayerTypeP1ID),mBoardPlayerTypeIconY,null);
                drawStars(graphicsLayer,mPlayer[0].x+(mPlayer[0].width/2),mPlayer[0].y+mPlayer[0].height,setup.playerSkill[0],images,resources);
                
                mPlayer[1].draw(graphicsLayer,images,resources);
                graphicsLayer.drawBitmap(images.get(resources,mPlayerTypeP2ID),(mPlayer[1].x+mPlayer[1].width)-images.getWidth(mPlayerTypeP2ID),mBoardPlayerTypeIconY,null);
                drawStars(graphicsLayer,mPlayer[1].x+(mPlayer[1].width/2),mPlayer[1].y+mPlayer[1].height,setup.playerSkill[1],images,resources);
            }
            else
            {
                graphicsLayer.drawBitmap(images.get(resources,mTwoVTwoBoardID),mTwoVsTwoX,mTwoVsTwoY,null);
                
                // Seat 0 always shows the P1 badge. The seat at multiplayerOtherHuman shows P2,
                // and every other seat shows the computer badge.
                for (int count=0;count<4;count++)
                {
                    mPlayer[count].draw(graphicsLayer,images,resources);
                    if (count==0) graphicsLayer.drawBitmap(images.get(resources,mPlayerTypeP1ID),(mPlayer[0].x+mPlayer[0].width)-images.getWidth(mPlayerTypeP1ID),mBoardPlayerTypeIconY,null);
                    else
                    {
                        if (count==setup.multiplayerOtherHuman) graphicsLayer.drawBitmap(images.get(resources,mPlayerTypeP2ID),(mPlayer[count].x+mPlayer[count].width)-images.getWidth(mPlayerTypeP2ID),mBoardPlayerTypeIconY,null);
                        else graphicsLayer.drawBitmap(images.get(resources,mPlayerTypeAIID),(mPlayer[count].x+mPlayer[count].width)-images.getWidth(mPlayerTypeAIID),mBoardPlayerTypeIconY,null);
                    }
                    drawStars(graphicsLayer,mPlayer[count].x+(mPlayer[count].width/2),mPlayer[count].y+mPlayer[count].height,setup.playerSkill[count],images,resources);
                }
            }
        } catch (Exception e) { throw e; }
    }

    /**
     * Draws n stars side by side, starting n/2 star widths left of x so the row is centred on x.
     * With a star 20 wide and x = 100, SKILL_GOOD draws 2 stars at 80 and 100, covering 80 to 120.
     * Any skill that is neither DUNCE nor GOOD draws 3.
     */
    public void drawStars(Canvas graphicsLayer,int x,int y,int skill,StrictImages images,Resources resources) throws Exception
    {
        try
        {
            if (skill==Player.SKILL_DUNCE)
            {
                mSkillStarCount=1;
                mSkillStarX=(int)(x-((double)images.getWidth(mSkillStarID)*0.5));
            }
            else if (skill==Player.SKILL_GOOD)
            {
                mSkillStarCount=2;
                mSkillStarX=x-images.getWidth(mSkillStarID);
            }
            else
            {
                mSkillStarCount=3;
                mSkillStarX=(int)(x-((double)images.getWidth(mSkillStarID)*1.5));
            }
            mSkillStarY=y;
            
            for (int count=0;count<mSkillStarCount;count++)
            {
                graphicsLayer.drawBitmap(images.get(resources,mSkillStarID),mSkillStarX,mSkillStarY,null);
                mSkillStarX+=images.getWidth(mSkillStarID);
            }
        } catch (Exception e) { throw e; }
    }

//return 0 = nothing
//return 1 = new world
//return 2 = back to main menu
//return 3 = character menu
//return 7 = arena menu
    public int onTouch(float x,float y,boolean down,WorldState setup,Sounds sounds,StrictImages images) throws Exception
    {
        // Returns 0 when nothing happened, 1 to start a quick game, 2 for the main menu, 3 for the
        // character menu and 7 for the arena menu. Only a release can return anything other than
        // 0.
        try
        {
            // On release, a button acts only if its selected flag is set. The flag is cleared
            // before acting, so one press fires at most once. The first button that fires returns
            // at once, except the coop toggle, which lets checking continue.
            if (down==false)
            {
                //4 player only buttons
                if (setup.getNumberOfPlayers()==4)
                {
                    // Only checked in four-player mode, because the toggle is hidden otherwise.
                    if (mCoopVerses.onTouch(x,y)!=MenuScreenButton.TOUCH_OUTSIDE)
                    {
                        if (mCoopVerses.selected==true)
                        {
                            mCoopVerses.selected=false;
                            // Flips the coop flag, then updates the toggle icon and the seat
                            // backings to match setup.
                            setup.setMultiplayerCoop(!setup.getMultiplayerCoop());
                            
                            setCoopIcon(setup,images);
                            setPlayerIcons(setup,images);
                            
                            sounds.playSound(Sounds.SND_INPUT,setup);
                        }
                    }
                }
                
                if (mTick.onTouch(x,y)!=MenuScreenButton.TOUCH_OUTSIDE)
                {
                    if (mTick.selected==true)
                    {
                        mTick.selected=false;
                        // Sets the world type before returning 1, so the caller can build a quick
                        // game from setup.
                        setup.worldType=WorldController.GAMEWORLDTYPE_QUICKGAME;
                        sounds.playSound(Sounds.SND_INPUT,setup);
                        return 1;
                    }
                }

                if (mBack.onTouch(x,y)!=MenuScreenButton.TOUCH_OUTSIDE)
                {
                    if (mBack.selected==true)
                    {
                        mBack.selected=false;
                        sounds.playSound(Sounds.SND_INPUT,setup);
                        return 2;
                    }
                }

                if (mArena.onTouch(x,y)!=MenuScreenButton.TOUCH_OUTSIDE)
                {
                    if (mArena.selected==true)
                    {
                        mArena.selected=false;
                        sounds.playSound(Sounds.SND_INPUT,setup);
                        return 7;
                    }
                }
                
                //character buttons
                for (int count=0;count<4;count++)
                {
                    // Skips seats beyond the current player count, so hidden buttons can't be
                    // tapped.
                    if (count>=setup.getNumberOfPlayers()) continue;
                    if (mPlayer[count].onTouch(x,y)!=MenuScreenButton.TOUCH_OUTSIDE)
                    {
                        if (mPlayer[count].selected==true)
                        {
                            mPlayer[count].selected=false;
                            // Records which seat was tapped before returning 3.
                            selectingForCharacter=count;
                            sounds.playSound(Sounds.SND_INPUT,setup);
                            return 3;
                        }
                    }
                }
            }
            else
            {
                //player count buttons
                if (mOneVOne.onTouch(x,y)!=MenuScreenButton.TOUCH_OUTSIDE)
                {
                    // The player-count buttons act on press, not on release. They change setup
                    // immediately and reseat the players to fit the new count.
                    mTwoVTwo.selected=false;
                    mOneVOne.selected=true;
                    setup.setNumberOfPlayers(2);
                    setPlayerIcons(setup,images);
                    
                    sounds.playSound(Sounds.SND_INPUT,setup);
                }
                else
                {
                    if (mTwoVTwo.onTouch(x,y)!=MenuScreenButton.TOUCH_OUTSIDE)
                    {
                        mTwoVTwo.selected=true;
                        mOneVOne.selected=false;
                        setup.setNumberOfPlayers(4);
                        setPlayerIcons(setup,images);
                        
                        sounds.playSound(Sounds.SND_INPUT,setup);
                    }
                    else
                    {
                        //update down btns
                        for (int count=0;count<4;count++)
                        {
                            // Any other press is passed to the visible buttons only, which lets
                            // them update their own state. Nothing is acted on until the release.
                            if (count>=setup.getNumberOfPlayers()) continue;
                            mPlayer[count].onTouch(x,y);
                        }
                        mTick.onTouch(x,y);
                        mBack.onTouch(x,y);
                        mArena.onTouch(x,y);

                        if (setup.getNumberOfPlayers()==4) mCoopVerses.onTouch(x,y);
                    }
                }
            }
        }
        catch (Exception e) { throw e; }
        // Reached after any press, and after any release that fired no navigation.
        return 0;
    }
}
