/*
 * Shows the unlock announcement over the game background, with a continue tick in the corner.
 * Depending on worldState.unlockedItem, a centred bar carries the new-characters label, the
 * new-arena label, or both labels stacked. The constructor sizes and centres every image once,
 * draw chooses the layout each frame, and onTouch reports when the tick is released.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreen_Unlock {
	
    /**
     * Values compared against worldState.unlockedItem in draw; any value other than CHARACTERS or
     * ARENA, including NONE, shows both labels.
     */
    public static final int UNLOCKED_NONE = 0;
    public static final int UNLOCKED_CHARACTERS = 1;
    public static final int UNLOCKED_ARENA = 2;
    
	private int mBackgroundID;
	private int mBackgroundX;
	private int mBackgroundY;
	private int mNewCharactersID;
	private int mNewArenaID;
	private int mBarID;
	private int mNewCharactersX;
	private int mNewArenaX;
	private int mNewCharactersY;
	private int mNewArenaY;
	private int mBarX;
	private int mBarY;
	private int mTickIconID;
	private int mTickIconSelID;
	private MenuScreenButton mTick;
	private int mButtonX = 0;    	
	private int mButtonY = 0;	
	
    public MenuScreen_Unlock(Resources resources, StrictImages images, double scale, int screenWidth, int screenHeight) throws Exception {
		try {
        	// Tick Icon
	        mTickIconID = images.prepareScaledImage(resources,scale, R.drawable.tick, false, false);
	        mTickIconSelID = images.prepareScaledImage(resources,scale, R.drawable.ticksel, false, false);
	        
			// Bottom-right corner with a margin of 2.5% of the screen width on both axes: 800x480
			// with a 64-pixel tick gives (716, 396).
			mButtonX = screenWidth - (int)(screenWidth*0.025) - images.getWidth(mTickIconID);
			mButtonY = screenHeight - images.getHeight(mTickIconID) - (int)(screenWidth*0.025);
				
			// Tick (Continue)
	        mTick = new MenuScreenButton(images, mTickIconID, mTickIconSelID, mButtonX, mButtonY, false, false);
        	
        	// New Arena
			mNewArenaID = images.prepareScaledImage(resources,scale, R.drawable.unlocknewarena, false, false);
			mNewArenaX = (screenWidth/2) - (images.getWidth(mNewArenaID)/2);
			// The bar and both labels are centred on the screen centre, so each label lies over
			// its bar.
			mNewArenaY = (screenHeight/2) - (images.getHeight(mNewArenaID)/2);
			
			// New Characters
			mNewCharactersID = images.prepareScaledImage(resources,scale, R.drawable.unlocknewcharacters, false, false);
			mNewCharactersX = (screenWidth/2) - (images.getWidth(mNewCharactersID)/2);
			mNewCharactersY = (screenHeight/2) - (images.getHeight(mNewCharactersID)/2);
		
			// Bar
			mBarID = images.prepareScaledImage(resources,scale, R.drawable.scorebar, false, false);
			mBarX = (screenWidth/2) - (images.getWidth(mBarID)/2);
			mBarY = (screenHeight/2) - (images.getHeight(mBarID)/2);
			
        	// Background
        	mBackgroundID = images.prepareScaledImage(resources,scale, R.drawable.gamebackground, false, false);
        	mBackgroundX = (screenWidth/2) - (images.getWidth(mBackgroundID)/2);
        	mBackgroundY = 0;        	
        	
		} catch (Exception e) { throw(e); }
    }
    
	public void draw(Canvas canvas, WorldState worldState, StrictImages images, Resources resources) throws Exception
	{
		try {
			// Background			
			canvas.drawBitmap(images.get(resources, mBackgroundID), mBackgroundX, mBackgroundY, null);

        	// Unlocked item bars
			if (worldState.unlockedItem == UNLOCKED_CHARACTERS)
			{
				// Draw Bar					
				canvas.drawBitmap(images.get(resources, mBarID), mBarX, mBarY, null);

				// Draw Character Descriptor
				canvas.drawBitmap(images.get(resources, mNewCharactersID), mNewCharactersX, mNewCharactersY, null);
			}
			else if (worldState.unlockedItem == UNLOCKED_ARENA)
			{
				// Draw Bar					
				canvas.drawBitmap(images.get(resources, mBarID), mBarX, mBarY, null);

				// Draw Arena Descriptor
				canvas.drawBitmap(images.get(resources, mNewArenaID), mNewArenaX, mNewArenaY, null);
			}
			else
			{
				// Pushes the two bars 55% of a bar height up and down: a 100-pixel bar gives an
				// offset of 55, so the bars' tops are 110 apart, leaving a 10-pixel gap between
				// them.
				int barOffset = (int)(images.getHeight(mBarID)*0.55);
				
				// Draw Bar
				canvas.drawBitmap(images.get(resources, mBarID), mBarX, mBarY-barOffset, null);

				// Draw New Characters Descriptor (Image)
				canvas.drawBitmap(images.get(resources, mNewCharactersID), mNewCharactersX, mNewCharactersY-barOffset, null);

				// Draw Bar
				canvas.drawBitmap(images.get(resources, mBarID), mBarX, mBarY+barOffset, null);

				// Draw New Arena Descriptor (Image)
				canvas.drawBitmap(images.get(resources, mNewArenaID), mNewArenaX, mNewArenaY+barOffset, null);								
			}
			
			// Tick / Continue
			mTick.draw(canvas, images, resources);
		} catch (Exception e) { throw(e); }
	}
	
	/**
	 * Returns 1 on the release that follows a press selecting the tick, after clearing its flag
	 * and playing the input sound; otherwise returns 0.
	 */
	public int onTouch(float x, float y, boolean touchDown, WorldState worldState, Sounds sounds) throws Exception
	{
		try {
	
			if (touchDown)
			{
				// A press only updates the tick's state, and nothing is returned for it.
				mTick.onTouch(x, y);
			}
			else
			{				
				if (mTick.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE)
				{
					if (mTick.selected)
					{
						mTick.selected = false;
						sounds.playSound(Sounds.SND_INPUT, worldState);
						return(1);
					}
				}
			}

			return(0);
		} catch (Exception e) { throw(e); }
	}
}
