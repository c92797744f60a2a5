/*
 * Confirmation screen with a tick and a cross button over a background and a centred question
 * image. The constructor prepares every scaled image once through StrictImages and keeps only the
 * returned IDs and the positions worked out from them. draw fetches the bitmaps by those IDs each
 * frame. onTouch passes touch events to both buttons and reports which one a non-move event landed
 * on, so the constructor must finish before either is called.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class MenuScreen_AreYouSure {
	public boolean cancelBackToGame;

	public int cancelScreen,confirmScreen;
	
	// number of Bitmap
	private int mSureTextID,mBackgroundID;
	private int mTickIconID,mTickIconSelID,mCrossIconID,mCrossIconSelID;

	// x and y values for drawing
	private int mSureX,mSureY;
	private int mBackgroundX,mBackgroundY;
	
	// temporary coordinates for button calculations
	private int mButtonX = 0, mButtonY = 0;
	
	// the buttons
	private MenuScreenButton mTick,mCross;

	public MenuScreen_AreYouSure(Resources res, StrictImages loadingImages, double scaleRatio,
			 int GAMEWIDTH, int GAMEHEIGHT) throws Exception {
		try
		{	
			mTickIconID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.tick,false,false);
			mTickIconSelID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.ticksel,false,false);
			mCrossIconID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.iconcross,false,false);
			mCrossIconSelID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.iconcrosssel,false,false);
			// confirm button, bottom right
			mButtonX= GAMEWIDTH - (int)(GAMEWIDTH * 0.025) - loadingImages.getWidth(mTickIconID);
			// The bottom margin is also taken from GAMEWIDTH, so the gap below and beside the
			// button is the same number of pixels.
			mButtonY= GAMEHEIGHT - loadingImages.getHeight(mTickIconID) - (int)(GAMEWIDTH * 0.025);
			mTick = new MenuScreenButton(loadingImages,mTickIconID,mTickIconSelID,mButtonX,mButtonY,false,false);
			// cancel button, bottom left
			mButtonX=(int)( (GAMEWIDTH * 0.025) );
			// The cross uses its own height, so both buttons keep the same bottom margin even if
			// the icons differ in height.
			mButtonY= GAMEHEIGHT - loadingImages.getHeight(mCrossIconID) - (int)(GAMEWIDTH * 0.025);
			mCross = new MenuScreenButton(loadingImages,mCrossIconID,mCrossIconSelID,mButtonX,mButtonY,false,false);

			mSureTextID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.areyousure, false,false);
			// Centred in both axes: half the screen minus half the image.
			mSureX = (GAMEWIDTH/2) - ( loadingImages.getWidth(mSureTextID) /2);
			mSureY = (GAMEHEIGHT/2) - ( loadingImages.getHeight(mSureTextID) /2);


			mBackgroundID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.gamebackground, false, false);
			// The background is centred horizontally only and pinned to the top edge.
			mBackgroundX = (GAMEWIDTH/2) - (loadingImages.getWidth(mBackgroundID) /2);
			mBackgroundY = 0;
		}
		catch(Exception e) { throw e;  }
	}	

	public void draw(Canvas canvas,  WorldState worldSetup, Paint paint, StrictImages loadingImages, Resources res) throws Exception {
		try
		{
			// The background goes first so the text and buttons paint over it.
			canvas.drawBitmap(loadingImages.get(res,mBackgroundID), mBackgroundX, mBackgroundY, null);
			canvas.drawBitmap(loadingImages.get(res,mSureTextID), mSureX, mSureY, null);
			
			mTick.draw(canvas,loadingImages,res);
			mCross.draw(canvas,loadingImages,res);

		}
		catch(Exception e) { throw e;  }
	}
	

	// returns which of the two options was selected, if any: otherwise 0
	public int onTouch (float eventX, float eventY,boolean isEventMove, WorldState worldSetup, Sounds sounds) throws Exception {
		try
		{
			
		// Move events only pass the position to each button, so a drag never confirms or cancels.
		if (isEventMove){
			mTick.onTouch(eventX, eventY);
			mCross.onTouch(eventX, eventY);
		} else {
			// On a non-move event the tick is tested first, and the cross's onTouch runs only when
			// this test fails. A press counts when the touch is on the button and it reports
			// selected. Clearing selected stops it reading as pressed the next time the screen is
			// used.
			if (mTick.onTouch(eventX, eventY)!=MenuScreenButton.TOUCH_OUTSIDE && mTick.selected==true) {
					mTick.selected = false; sounds.playSound(Sounds.SND_INPUT,worldSetup);
					return 1;
			} else
			if (mCross.onTouch(eventX, eventY)!=MenuScreenButton.TOUCH_OUTSIDE && mCross.selected==true) {
					mCross.selected = false; sounds.playSound(Sounds.SND_INPUT,worldSetup);
					return 2;
			}
		}
		
		// 0 for every move event and for any touch that hits no selected button.
		return 0;
		}
		catch(Exception e) { throw e;  }
	}	
	
}
