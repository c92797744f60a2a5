/*
 * Controls picker. Three option buttons (run to touch, stick bottom left, stick bottom right) act
 * as a group that mirrors worldSetup.controlsMethod and controlsSide, and tick and back buttons
 * sit at the bottom. The constructor prepares all images, lays out the buttons and then calls
 * setButtons, so the highlighted option matches the current settings. During move events onTouch
 * writes the chosen option straight into worldSetup and updates the highlight. On other events it
 * only reports tick or back. draw paints the background, header, help image and buttons in that
 * order.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreen_ChooseControls {
	
	public int returnScreen;
	
	// number of Bitmap
	private int mGreyIconID,mGreyIconSelID;
	private int mTitleBackgroundID,mChooseControlsID,mBackgroundID;
	private int mIconTouchID,mIconTouchSelID;
	private int mIconStickLeftID,mIconStickLeftSelID;
	private int mIconStickRightID,mIconStickRightSelID;
	private int mTickIconID,mTickIconSelID,mBackIconID;
	
	private int mHelpTextID;
	
	// x and y values for drawing
	private int mTitleBackgroundX,mTitleBackgroundY;
	private int mChooseControlsX,mChooseControlsY;
	private int mBackgroundX,mBackgroundY;
	
	// help text
	private int mHelpTextX,mHelpTextY;
	
	// temporary coordinates for button calculations
	private int mButtonX = 0, mButtonY = 0;
	
	// the buttons
	private MenuScreenButton mRunToTouch,mStickLeft,mStickRight;
	private MenuScreenButton mTick, mBack;
	
	public MenuScreen_ChooseControls (Resources res, StrictImages loadingImages, double scaleRatio,
			 int GAMEWIDTH, int GAMEHEIGHT, WorldState worldSetup) throws Exception {
		try
		{	// for the menu buttons etc
			mGreyIconID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.icondarkgrey,false,false);
			mGreyIconSelID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.icondarkgreysel,false,false);
			
			
			mTitleBackgroundID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.headerback,false,false);
			mTitleBackgroundX = GAMEWIDTH/2 - (loadingImages.getWidth(mTitleBackgroundID)/2);
			mTitleBackgroundY = (int)(GAMEHEIGHT*0.025);
			
			mChooseControlsID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.choosecontrols,false,false);
			mChooseControlsX = GAMEWIDTH/2 -(loadingImages.getWidth(mChooseControlsID)/2);
			mChooseControlsY = (int)(GAMEHEIGHT*0.125);
			
			mIconTouchID=loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.controlopttouch,false,false);
			mIconTouchSelID=loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.controlopttouchsel,false,false);
			// The options are placed from the screen centre at -1.7w, centred, and +0.7w, where w
			// is each icon's width. With centre 400 and w 100 that gives x 230, 350 and 470:
			// 20-pixel gaps, all at 40% of the height.
			mButtonX = (int)( (GAMEWIDTH/2) - (loadingImages.getWidth(mIconTouchID)*1.7) );
			mButtonY=(int)(GAMEHEIGHT * 0.4);
			mRunToTouch = new MenuScreenButton(loadingImages,mIconTouchID,mIconTouchSelID,mButtonX,mButtonY,true,true);
			
			mIconStickLeftID=loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.controloptstickleft,false,false);
			mIconStickLeftSelID=loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.controloptstickleftsel,false,false);
			mButtonX = (GAMEWIDTH/2) - (loadingImages.getWidth(mIconStickLeftID)/2);
			mButtonY=(int)(GAMEHEIGHT * 0.4);
			mStickLeft = new MenuScreenButton(loadingImages,mIconStickLeftID,mIconStickLeftSelID,mButtonX,mButtonY,true,false);

			mIconStickRightID=loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.controloptstickright,false,false);
			mIconStickRightSelID=loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.controloptstickrightsel,false,false);
			mButtonX = (int)( (GAMEWIDTH/2) + (loadingImages.getWidth(mIconStickRightID)*0.7) );
			mButtonY=(int)(GAMEHEIGHT * 0.4);
			mStickRight = new MenuScreenButton(loadingImages,mIconStickRightID,mIconStickRightSelID,mButtonX,mButtonY,true,false);
			
			
			mTickIconID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.tick,false,false);
			mTickIconSelID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.ticksel,false,false);
			// confirm button, bottom right
			mButtonX= GAMEWIDTH - (int)(GAMEWIDTH * 0.025) - loadingImages.getWidth(mTickIconID);
			mButtonY= GAMEHEIGHT - loadingImages.getHeight(mTickIconID) - (int)(GAMEWIDTH * 0.025);
			mTick = new MenuScreenButton(loadingImages,mTickIconID,mTickIconSelID,mButtonX,mButtonY,false,false);
			// back button, bottom left
			mBackIconID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.back,false,false);
			mButtonX=(int)( (GAMEWIDTH * 0.025) );
			// Back reuses the tick's y so both bottom buttons line up, which needs mTick to be
			// built first.
			mButtonY= mTick.y ;
			// Back uses the grey frame pair for its normal and selected images, and gets the back
			// icon through setButtonIcon.
			mBack = new MenuScreenButton(loadingImages,mGreyIconID,mGreyIconSelID,mButtonX,mButtonY,false,false);
			mBack.setButtonIcon(loadingImages, mBackIconID);
			
			mHelpTextID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.helptextcontrols,false,false);
			mHelpTextX = (GAMEWIDTH/2) - (loadingImages.getWidth(mHelpTextID)/2);
			// Centred horizontally, 1% of the game height below the right stick button. The three
			// options share one y, so this lies below the whole row.
			mHelpTextY = mStickRight.y + mStickRight.height + (int)(GAMEHEIGHT * 0.01);
			
			
			mBackgroundID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.gamebackground,false,false);
			mBackgroundX = (GAMEWIDTH/2) - (loadingImages.getWidth(mBackgroundID)/2);
			mBackgroundY = 0;
			
			// This must come last, since setButtons writes to the three option buttons built
			// above.
			setButtons(worldSetup);
		}
		catch(Exception e) { throw e;  }		
	}
	
	private void setButtons(WorldState worldSetup) throws Exception {
		try
		{
		// All three are cleared first, so exactly one ends up selected.
		mRunToTouch.selected = false; mStickLeft.selected = false; mStickRight.selected = false;

		// Any method other than touchscreen counts as stick. Any side other than bottom left then
		// selects the right stick button.
		if (worldSetup.controlsMethod==Controls.METHOD_TOUCHSCREEN) { mRunToTouch.selected = true; } else
		{
			if (worldSetup.controlsSide==Controls.CONTROLSIDE_BOTTOMLEFT) mStickLeft.selected = true; else mStickRight.selected = true;
		}
		
		} catch(Exception e) { throw e;  }	
	}
	
	public void draw(Canvas canvas, StrictImages loadingImages, Resources res) throws Exception {
		
		try
		{
			// The background comes first so everything else paints over it.
			canvas.drawBitmap(loadingImages.get(res,mBackgroundID), mBackgroundX, mBackgroundY, null);
			
			
			canvas.drawBitmap(loadingImages.get(res,mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
			canvas.drawBitmap(loadingImages.get(res,mChooseControlsID), mChooseControlsX, mChooseControlsY, null);
			
			canvas.drawBitmap(loadingImages.get(res,mHelpTextID), mHelpTextX, mHelpTextY, null);

			mRunToTouch.draw(canvas, loadingImages, res);
			mStickLeft.draw(canvas, loadingImages, res);
			mStickRight.draw(canvas, loadingImages, res);
			mTick.draw(canvas, loadingImages, res);
			mBack.draw(canvas, loadingImages, res);
			
		}
		catch(Exception e) { throw e;  }
		
	}

	// returns - 0 : stay on screen ; 1 : tick pressed ; 2 : back pressed
		public int onTouch (float eventX, float eventY, boolean isEventMove, WorldState worldSetup, Sounds sounds) throws Exception {
		try
		{
			
		// Options are chosen on move events. The first option button the touch is on, tested in
		// the order touch, left, right, sets method and side, updates the highlight through
		// setButtons and plays the input sound. This repeats for each move event on that button.
		if (isEventMove){

			if (mRunToTouch.onTouch(eventX, eventY)!=MenuScreenButton.TOUCH_OUTSIDE)
			{
				// Touchscreen stores CONTROLSIDE_NONE as its side. setButtons never reads the side
				// in that case, because the method is checked first.
				worldSetup.controlsMethod=Controls.METHOD_TOUCHSCREEN; worldSetup.controlsSide = Controls.CONTROLSIDE_NONE; setButtons(worldSetup); sounds.playSound(Sounds.SND_INPUT,worldSetup);
				} else
			if (mStickLeft.onTouch(eventX, eventY)!=MenuScreenButton.TOUCH_OUTSIDE) 
			{
				worldSetup.controlsMethod=Controls.METHOD_STICK; worldSetup.controlsSide = Controls.CONTROLSIDE_BOTTOMLEFT; setButtons(worldSetup); sounds.playSound(Sounds.SND_INPUT,worldSetup);
				} else
			if (mStickRight.onTouch(eventX, eventY)!=MenuScreenButton.TOUCH_OUTSIDE) {
				worldSetup.controlsMethod=Controls.METHOD_STICK; worldSetup.controlsSide = Controls.CONTROLSIDE_BOTTOMRIGHT; setButtons(worldSetup); sounds.playSound(Sounds.SND_INPUT,worldSetup);
				} else
			{
				// Tick and back get the move position only when it is over no option button.
				mTick.onTouch(eventX, eventY);
				mBack.onTouch(eventX, eventY);
			}
			
			
		} else
		{
		
			// Non-move events never change the option. The tick is tested first, and back's
			// onTouch runs only when the tick test fails. Clearing selected stops the button
			// reading as pressed the next time the screen is used.
			if (mTick.onTouch(eventX, eventY)!=MenuScreenButton.TOUCH_OUTSIDE && mTick.selected==true) {
					mTick.selected = false;
					sounds.playSound(Sounds.SND_INPUT,worldSetup);
					return 1;
			} else
			if (mBack.onTouch(eventX, eventY)!=MenuScreenButton.TOUCH_OUTSIDE && mBack.selected==true) {
					mBack.selected = false;
					sounds.playSound(Sounds.SND_INPUT,worldSetup);
					return 2;
			}
		}
		
		// 0 for every move event and for any touch that hits no selected tick or back button.
		return 0;
		}
		catch(Exception e) { throw e;  }	
	}	
	
}
