/*
 * Skill picker for one character. Three buttons share the same large green frame images, each with
 * its own icon and a label image above it, and they choose dunce, good or pro. The caller sets
 * selectingForCharacter first. onTouch then writes the chosen skill into worldSetup.playerSkill at
 * that index and returns 1. draw paints the background, header, labels, an optional help image and
 * the buttons. All images are prepared once in the constructor and looked up by ID when drawing.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreen_CharacterSkill {

	/**
	 * Index into worldSetup.playerSkill that a choice is written to. It must be a valid index of
	 * that array, or onTouch throws ArrayIndexOutOfBoundsException. The value 0 also makes draw
	 * show the help image.
	 */
	public int selectingForCharacter;
	
	// number of Bitmap
	private int mLargeGreenIconID,mLargeGreenIconSelID;
	private int mDunceIconID,mProIconID,mGoodIconID;
	private int mProTextID,mDunceTextID,mGoodTextID,mHelpTextID;
	private int mTitleBackgroundID,mSkillHeaderID,mBackgroundID;

	// x and y values for drawing
	private int mTitleBackgroundX,mTitleBackgroundY;
	private int mSkillHeaderX,mSkillHeaderY;
	private int mBackgroundX,mBackgroundY;
	private int mDunceTextX,mDunceTextY;
	private int mGoodTextX,mGoodTextY;
	private int mProTextX,mProTextY;
	private int mHelpTextX,mHelpTextY;
	
	// temporary coordinates for button calculations
	private int mButtonX = 0, mButtonY = 0;
	
	// the buttons
	private MenuScreenButton mDunce,mPro,mGood;
	
	public MenuScreen_CharacterSkill (Resources res, StrictImages loadingImages, double scaleRatio
			,int GAMEWIDTH, int GAMEHEIGHT) throws Exception {
		
		try
		{	
		// for the menu buttons etc
		mLargeGreenIconID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.iconlargegreen,false,false);
		mLargeGreenIconSelID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.iconlargegreensel,false,false);	
		
		
		mTitleBackgroundID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.headerback,false,false);
		mTitleBackgroundX = GAMEWIDTH/2 - (loadingImages.getWidth(mTitleBackgroundID)/2);
		mTitleBackgroundY = (int)(GAMEHEIGHT*0.025);
		
		mSkillHeaderID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.skillheader,false,false);
		mSkillHeaderX = GAMEWIDTH/2 - (loadingImages.getWidth(mSkillHeaderID)/2);
		mSkillHeaderY = (int)(GAMEHEIGHT*0.125);
		
		mDunceIconID= loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.skillicondunce,false,false);
		// All three buttons use the green frame width w and are placed from the screen centre at
		// -1.6w, -0.5w and +0.6w. With centre 400 and w 100 that gives x 240, 350 and 460: three
		// 100-pixel buttons with 10-pixel gaps, all at 45% of the height.
		mButtonX = (int)(GAMEWIDTH/2 - loadingImages.getWidth(mLargeGreenIconID)*1.6);
		mButtonY=(int)(GAMEHEIGHT * 0.45);
		mDunce = new MenuScreenButton(loadingImages,mLargeGreenIconID,mLargeGreenIconSelID,mButtonX,mButtonY,false,false);
		mDunce.setButtonIcon(loadingImages, mDunceIconID);
		
		mGoodIconID= loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.skillicongood,false,false);
		mButtonX = (int)(GAMEWIDTH/2 - loadingImages.getWidth(mLargeGreenIconID)*0.5);
		mButtonY=(int)(GAMEHEIGHT * 0.45);
		mGood = new MenuScreenButton(loadingImages,mLargeGreenIconID,mLargeGreenIconSelID,mButtonX,mButtonY,false,false);
		mGood.setButtonIcon(loadingImages, mGoodIconID);
		
		mProIconID=loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.skilliconpro,false,false);
		mButtonX = (int)(GAMEWIDTH/2 + loadingImages.getWidth(mLargeGreenIconID)*0.6);
		mButtonY=(int)(GAMEHEIGHT * 0.45);
		mPro = new MenuScreenButton(loadingImages,mLargeGreenIconID,mLargeGreenIconSelID,mButtonX,mButtonY,false,false);
		mPro.setButtonIcon(loadingImages, mProIconID);
		
		mDunceTextID= loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.skilltextdunce,false,false);
		// The label is centred over the button using the frame width, and raised by 1.2 times its
		// own height, leaving a gap of 0.2 label heights above the button.
		mDunceTextX=mDunce.x + loadingImages.getWidth(mLargeGreenIconID) / 2 - loadingImages.getWidth(mDunceTextID) /2;
		mDunceTextY= mDunce.y - (int)(loadingImages.getHeight(mDunceTextID)*1.2);
		
		mGoodTextID= loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.skilltextgood,false,false);
		mGoodTextX=mGood.x + loadingImages.getWidth(mLargeGreenIconID) / 2 - loadingImages.getWidth(mGoodTextID) /2;
		mGoodTextY= mGood.y - (int)(loadingImages.getHeight(mGoodTextID)*1.2);
		
		mProTextID= loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.skilltextpro,false,false);
		mProTextX=mPro.x + loadingImages.getWidth(mLargeGreenIconID) / 2 - loadingImages.getWidth(mProTextID) /2;
		mProTextY= mPro.y - (int)(loadingImages.getHeight(mProTextID)*1.2);
		
		mHelpTextID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.helptextpro,false,false);
		// The help image starts a third of a button width left of the dunce button and sits 1% of
		// the game height below the pro button. Since all three buttons share one y, it lies below
		// the whole row.
		mHelpTextX = mDunce.x - ( mDunce.width / 3);
		mHelpTextY = mPro.y + mPro.height + (int)(GAMEHEIGHT * 0.01);

		mBackgroundID = loadingImages.prepareScaledImage(res, scaleRatio, R.drawable.gamebackground,false,false);
		mBackgroundX = GAMEWIDTH/2 - (loadingImages.getWidth(mBackgroundID)/2);
		mBackgroundY = 0;

		}
		catch(Exception e) { throw e;  }	
	}

	/**
	 * Only asks for garbage collection. No image IDs or fields are touched, so the screen can
	 * still be drawn afterwards.
	 */
	public void destroy()  throws Exception {
		
		try
		{
		System.gc();
		Runtime.getRuntime().gc();
		
		} catch(Exception e) { throw e;  }	
		
	}

	public void draw(Canvas canvas,StrictImages drawingImages, Resources res, WorldState worldState) throws Exception {
		
		try
		{
		// The background comes first so every later bitmap paints over it.
		canvas.drawBitmap(drawingImages.get(res,mBackgroundID), mBackgroundX, mBackgroundY, null);
		
		canvas.drawBitmap(drawingImages.get(res,mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
		canvas.drawBitmap(drawingImages.get(res,mSkillHeaderID), mSkillHeaderX, mSkillHeaderY, null);
		canvas.drawBitmap(drawingImages.get(res,mDunceTextID), mDunceTextX, mDunceTextY, null);
		canvas.drawBitmap(drawingImages.get(res,mGoodTextID), mGoodTextX, mGoodTextY, null);
		canvas.drawBitmap(drawingImages.get(res,mProTextID), mProTextX, mProTextY, null);
		
		// The help image shows for index 0, or in a multiplayer game when the character being set
		// is the other human one.
		if (selectingForCharacter==0 || (worldState.multiplayerGame==true && worldState.multiplayerOtherHuman==selectingForCharacter) ) 
			canvas.drawBitmap(drawingImages.get(res,mHelpTextID), mHelpTextX, mHelpTextY, null);
		
		mDunce.draw(canvas, drawingImages, res);
		mGood.draw(canvas, drawingImages, res);
		mPro.draw(canvas, drawingImages, res);
		
		}
		catch(Exception e) { throw e;  }	
		
	}
	
	// returns - 0 : stay on screen ; 1 : skill chosen
	public int onTouch (float eventX, float eventY,boolean isEventMove, WorldState worldSetup, Sounds sounds) throws Exception {
		try
		{
		
		// Move events only pass the position to each button, so no skill is set while dragging.
		if (isEventMove){
			mDunce.onTouch(eventX, eventY);
			mGood.onTouch(eventX, eventY);
			mPro.onTouch(eventX, eventY);
		} else {
			
			// On a non-move event the buttons are tried in the order dunce, good, pro. The first
			// one that is touched and reports selected wins, and the onTouch of later buttons is
			// not run. Its selected flag is cleared so it no longer reads as pressed when the
			// screen is reused.
			if (mDunce.onTouch(eventX, eventY)!=MenuScreenButton.TOUCH_OUTSIDE && mDunce.selected==true) {
				mDunce.selected = false;
				sounds.playSound(Sounds.SND_INPUT,worldSetup);
				worldSetup.playerSkill[selectingForCharacter] = Player.SKILL_DUNCE;
				return 1; 
			} else
			if (mGood.onTouch(eventX, eventY)!=MenuScreenButton.TOUCH_OUTSIDE && mGood.selected==true) {
				mGood.selected = false;
				sounds.playSound(Sounds.SND_INPUT,worldSetup);
				worldSetup.playerSkill[selectingForCharacter] = Player.SKILL_GOOD; return 1;
			} else
			if (mPro.onTouch(eventX, eventY)!=MenuScreenButton.TOUCH_OUTSIDE && mPro.selected==true) {
				mPro.selected = false;
				sounds.playSound(Sounds.SND_INPUT,worldSetup);
				worldSetup.playerSkill[selectingForCharacter] = Player.SKILL_PRO; return 1;
			}
		}
		
		// 0 keeps the caller on this screen. This happens for every move event and for any touch
		// that hits no selected button.
		return 0;
		}
		catch(Exception e) { throw e;  }	
	}

}
