/*
 * Shows the training menu. The constructor loads scaled bitmaps through StrictImages and places a
 * back button and two large green buttons, moving and shooting, each with a caption image above
 * it. draw paints these back to front. onTouch passes presses to all three buttons, and on a
 * release it sets WorldState for the chosen drill and returns a code for the caller.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreen_Training 
{	
	
	//Bitmaps
	private int                      mGreyIconID;
	private int                      mGreyIconSelID;	
	private int                      mLargeGreenIconID;
	private int                      mLargeGreenIconSelID;
	private int                      mTitleBackgroundID;
	private int                      mTitleBackgroundX=0;
	private int                      mTitleBackgroundY=0;	
	private int                      mTrainingHeaderID;
	private int                      mTrainingHeaderX;
	private int                      mTrainingHeaderY;
	private int                      mButtonX = 0;
	private int                      mButtonY = 0;
	private int                      mBackIconID;
	private MenuScreenButton         mBack;
	private int                      mMovingIconID;
	private MenuScreenButton         mMoving;
	private int                      mShootingIconID;
	private MenuScreenButton         mShooting;
	private int                      mMovingTextID;
	private int                      mMovingTextX=0;
	private int                      mMovingTextY=0;
	private int                      mShootingTextID;
	private int                      mShootingTextX=0;
	private int                      mShootingTextY=0;	
	private int                      mBackgroundID;
	private int                      mBackgroundX;
	private int                      mBackgroundY;
	
    //Constructor
    public MenuScreen_Training (Resources rs, StrictImages images, double sx, int w, int h) throws Exception
    {	
    
        try
        {   
        	//Icons
            mGreyIconID      = images.prepareScaledImage(rs, sx, R.drawable.icondarkgrey, false,false);
            mGreyIconSelID   = images.prepareScaledImage(rs, sx, R.drawable.icondarkgreysel, false,false);
            mLargeGreenIconID      = images.prepareScaledImage(rs, sx, R.drawable.iconlargegreen, false,false);
            mLargeGreenIconSelID   = images.prepareScaledImage(rs, sx, R.drawable.iconlargegreensel, false,false);
            
            //Load bitmaps
            mTitleBackgroundID = images.prepareScaledImage(rs, sx, R.drawable.headerback,false,false);
            mTitleBackgroundX = w/2 - images.getWidth(mTitleBackgroundID)/2;
            mTitleBackgroundY = (int) (h * 0.025);
                       
            
            mTrainingHeaderID = images.prepareScaledImage(rs, sx, R.drawable.trainingheader, false,false); 
            mTrainingHeaderX = w/2 - images.getWidth(mTrainingHeaderID)/2;
            mTrainingHeaderY = (int) (h * 0.125);
            
                               
            //Icons
            mBackIconID = images.prepareScaledImage(rs, sx, R.drawable.back, false,false);
            mButtonX = (int) (w * 0.025);
            // The 2.5%-of-width margin also sets the gap from the bottom edge: w = 800, h = 480
            // and a grey icon 64 tall give x = 20 and y = 480 - 64 - 20 = 396.
            mButtonY = h - images.getHeight(mGreyIconID) - mButtonX; 
            mBack = new MenuScreenButton (images, mGreyIconID, mGreyIconSelID,mButtonX, mButtonY,false,false);
            mBack.setButtonIcon(images, mBackIconID);
            
            mMovingIconID = images.prepareScaledImage(rs, sx, R.drawable.trainingiconmoving, false,false); 
            // The two buttons straddle the centre, offset by their own icon widths rather than the
            // green frame's. With w = 800 and icons 150 wide, moving sits at 400 - 165 = 235 and
            // shooting at 400 + 15 = 415.
            mButtonX = (int) (w/2 - (images.getWidth(mMovingIconID)*1.10)); 
            mButtonY = (int) (h * 0.450);      
            mMoving = new MenuScreenButton (images, mLargeGreenIconID, mLargeGreenIconSelID,mButtonX, mButtonY,false,false);
            mMoving.setButtonIcon(images, mMovingIconID);
            
            mShootingIconID = images.prepareScaledImage(rs, sx, R.drawable.trainingiconshooting, false,false); 
            mButtonX = (int) (w/2 + (images.getWidth(mShootingIconID)*0.1)); 
            mButtonY = (int) (h * 0.450);      
            mShooting = new MenuScreenButton (images, mLargeGreenIconID, mLargeGreenIconSelID,mButtonX, mButtonY,false,false);
            mShooting.setButtonIcon(images, mShootingIconID);
            
            mMovingTextID = images.prepareScaledImage(rs, sx, R.drawable.trainingheadermoving, false,false); 
            // Centres the caption over the button using the green frame's width, and raises it 1.2
            // caption heights above the button top, so a caption 40 tall starts 48 pixels above.
            mMovingTextX = mMoving.x + images.getWidth(mLargeGreenIconID)/2 - images.getWidth(mMovingTextID)/2;
            mMovingTextY = mMoving.y - (int) (images.getHeight(mMovingTextID)*1.20);
            
            mShootingTextID = images.prepareScaledImage(rs, sx, R.drawable.trainingheadershooting, false,false); 
            mShootingTextX = mShooting.x + images.getWidth(mLargeGreenIconID)/2 - images.getWidth(mShootingTextID)/2;
            mShootingTextY = mShooting.y - (int) (images.getHeight(mShootingTextID)*1.20);
            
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
    
  
    //Procedures 
        
    public void destroy() throws Exception
    {
    	// Only asks the JVM to run garbage collection, which the runtime may ignore; both calls
    	// make the same request.
    	try
        {
    		//Try to clear memory;
    		System.gc();
    		Runtime.getRuntime().gc();
        }
        catch (Exception Ex)
        {
            throw Ex;
        }       
    }
    
   
    public void draw (Canvas canvas, StrictImages images, Resources rs) throws Exception 
	{
		try
		{

    		// Draws the background first so everything else covers it, and the buttons last so
    		// they sit on top of the captions.
    		canvas.drawBitmap(images.get(rs,mBackgroundID), mBackgroundX, mBackgroundY, null);
			canvas.drawBitmap(images.get(rs,mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
			canvas.drawBitmap(images.get(rs,mTrainingHeaderID), mTrainingHeaderX, mTrainingHeaderY, null);
			canvas.drawBitmap(images.get(rs,mMovingTextID), mMovingTextX, mMovingTextY, null);
			canvas.drawBitmap(images.get(rs,mShootingTextID), mShootingTextX, mShootingTextY, null);
						
	        mMoving.draw(canvas, images, rs);
			mShooting.draw(canvas, images, rs);
			mBack.draw(canvas, images, rs);
			
		}
		catch (Exception Ex)
		{
			throw Ex;
		}
	}

	public int onTouch( float w, float h, boolean down, WorldState mWorldSetup, Sounds sounds) throws Exception
	{
		try
		{
			if (down)
			{
				// Presses reach all three buttons. The release branch acts on a button only if its
				// selected flag is true after its own onTouch call.
				mMoving.onTouch(w, h);
				mShooting.onTouch(w, h);
				mBack.onTouch(w, h);
			}
			else
			{
				// A release checks moving, shooting and back in that order. Both drills set
				// worldType to training and return 1, differing only in training type 0 for moving
				// and 1 for shooting; back returns 2.
				if (mMoving.onTouch(w, h) != MenuScreenButton.TOUCH_OUTSIDE)
				{	
					if (mMoving.selected)
					{
						mMoving.selected = false;
						sounds.playSound(Sounds.SND_INPUT, mWorldSetup);
						mWorldSetup.worldType=WorldController.GAMEWORLDTYPE_TRAINING;
						mWorldSetup.setTrainingType(0);
						return 1;
					} 
				}
				if (mShooting.onTouch(w, h) != MenuScreenButton.TOUCH_OUTSIDE)
				{	
					if (mShooting.selected)
					{
						mShooting.selected = false;
						sounds.playSound(Sounds.SND_INPUT, mWorldSetup);
						mWorldSetup.worldType=WorldController.GAMEWORLDTYPE_TRAINING;
						mWorldSetup.setTrainingType(1);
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
			}
	        
		}
		catch (Exception Ex)
		{
	        throw Ex;	
        }
		
		// Returned after a press, or after a release over no selected button.
		return 0;
		
	}
	
}
