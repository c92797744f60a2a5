/*
 * Builds and runs the arena-selection menu. The constructor loads each scaled image once and keeps
 * the returned IDs and screen positions. draw() paints the screen from those IDs each frame, and
 * onTouch() turns touch-down and touch-up events into button highlights, arena changes and a
 * confirm result. The chosen arena lives in worldState.arenaType: onTouch() steps it through a
 * wrapping range, and draw() uses it both to pick a preview layout and to index the arena name
 * images. arenaAvailable() combines the lite flag with worldState.arenaUnlockCode, and its result
 * decides whether the tick button or a locked overlay is shown.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreen_SelectArena {

	// come from screen
	public int comeFromScreen;
	
	// are we running on the lite version
	private boolean mLiteVersion = false;

	// background
	private int mBackgroundID;
	private int mBackgroundX;
	private int mBackgroundY;
	
	// title bar background
	private int mTitleBackgroundID;
	private int mTitleBackgroundX = 0;
	private int mTitleBackgroundY = 0;
	
	// buttons
	private int mGreyIconID;
	private int mGreyIconSelID;
	private int mTickIconID;
	private int mTickIconSelID;
	/**
	 * Scratch position reused for the tick, previous and next buttons in turn, so after the
	 * constructor it holds the next button's position.
	 */
	private int mButtonX = 0;
	private int mButtonY = 0;
	
	// select arena text
	private int mSelectArenaTextID;
	private int mSelectArenaTextX;
	private int mSelectArenaTextY;
	
	// arena base
	private int mArenaBaseID;
	private int mArenaBaseX = 0;
	private int mArenaBaseY = 0;
	/**
	 * Shared top edge for every arena name, computed from the height of the first name image only.
	 */
	private int mArenaNameY = 0;
	/**
	 * Cached size of the base plate image. Every arena preview offset in draw() is a fraction of
	 * these, so the miniature layouts scale with the plate.
	 */
	private int mArenaBaseWidth = 0;
	private int mArenaBaseHeight = 0;
	
	// arena names
	private int[] mArenaNameID;
	
	// fat ball lite
	private int mLiteID = -1;
	/**
	 * Set only when the lite flag is true. Otherwise mLiteID stays -1, and draw() does not read it
	 * because it checks mLiteVersion first.
	 */
	private int mLiteX = 0;
	private int mLiteY = 0;
	
	// speed arena graphics
	private int mSpeedCornerTopLeftID;
	private int mSpeedCornerTopRightID;
	private int mSpeedCornerBottomLeftID;
	private int mSpeedCornerBottomRightID;
	private int mSpeedArrowLeftID;
	private int mSpeedArrowRightID;
	
	// pillar arena graphics
	private int mPillarPillarID;
	private int mPillarRailID;
	
	// pinball arena graphics
	private int mPinballRoundTopID;
	private int mPinballRoundBaseID;
	private int mPinballLongTopID;
	private int mPinballLongTopFlipID;
	private int mPinballLongBaseID;
	
	// spinner arena graphics
	private int mSpinnerID;
	private int mSpinnerHalfLeftID;
	private int mSpinnerHalfRightID;
	
	// arrows to navigate through the different arenas
	private MenuScreenButton mPrevious;
	private MenuScreenButton mNext;
	
	// tick to confirm the arena
	private MenuScreenButton mTick;
	
	// unlock info
	private int mUnlock;
	/**
	 * Position that centres the unlock image on the base plate, in the same way as the lite image.
	 */
	private int mUnlockX;
	private int mUnlockY;

	
	public MenuScreen_SelectArena(	Resources res, StrictImages images, double rescaleRatio, 
																	int screenWidth, int screenHeight, boolean liteVersion) throws Exception {
		try {
    	
			// grey icons
			mGreyIconID = images.prepareScaledImage(res, rescaleRatio, R.drawable.icondarkgrey, false, false);
			mGreyIconSelID = images.prepareScaledImage(res, rescaleRatio, R.drawable.icondarkgreysel, false, false);

			// ticks
			mTickIconID = images.prepareScaledImage(res, rescaleRatio, R.drawable.tick, false, false);
			mTickIconSelID = images.prepareScaledImage(res, rescaleRatio, R.drawable.ticksel, false, false);
			
			// main box
			mArenaBaseID = images.prepareScaledImage(res, rescaleRatio, R.drawable.selectarenabase, false, false);
			// Centred horizontally, with the top at 28% of screen height; for example, a
			// screenHeight of 800 puts the plate top at 224.
			mArenaBaseX = (screenWidth / 2) - (images.getWidth(mArenaBaseID) / 2);
			mArenaBaseY = (int)(screenHeight * 0.28);
			mArenaBaseWidth = images.getWidth(mArenaBaseID);
			mArenaBaseHeight = images.getHeight(mArenaBaseID);
			
			// arena names
			mArenaNameID = images.getArenaNameIDs(res, rescaleRatio);
			// Centres the name vertically on the plate, using index 0 of the name array for the
			// height.
			mArenaNameY = mArenaBaseY + (images.getHeight(mArenaBaseID) / 2) - (images.getHeight(mArenaNameID[0]) / 2);
			
			// title bar background
			mTitleBackgroundID = images.prepareScaledImage(res, rescaleRatio, R.drawable.headerback, false, false);
			mTitleBackgroundX = (screenWidth / 2) - (images.getWidth(mTitleBackgroundID) / 2);
			mTitleBackgroundY = (int)(screenHeight * 0.015);
			
			// select arena text
			mSelectArenaTextID = images.prepareScaledImage(res, rescaleRatio, R.drawable.selectarenatext, false, false);
			mSelectArenaTextX = (screenWidth / 2) - (images.getWidth(mSelectArenaTextID) / 2);
			mSelectArenaTextY = (int)(screenHeight * 0.115);

			// tick
			mButtonX = screenWidth - (int)(screenWidth * 0.025) - images.getWidth(mTickIconID);
			mButtonY = screenHeight - images.getHeight(mTickIconID) - (int)(screenWidth * 0.025);
			mTick = new MenuScreenButton(images, mTickIconID, mTickIconSelID, mButtonX, mButtonY, false, false);
			
			// previous
			mButtonX = (screenWidth / 2) - (int)((double)images.getWidth(mGreyIconID) * 1.1);
			mButtonY = mTick.y;
			mPrevious = new MenuScreenButton(images, mGreyIconID, mGreyIconSelID, mButtonX, mButtonY, false, false);
			mPrevious.setButtonIcon(images, images.prepareScaledImage(res, rescaleRatio, R.drawable.back, false, false));
			
			// next
			mButtonX = (screenWidth / 2) + (int)((double)images.getWidth(mGreyIconID) * 0.1);
			mButtonY = mTick.y;
			mNext = new MenuScreenButton(images, mGreyIconID, mGreyIconSelID, mButtonX, mButtonY, false, false);
			// The same back image is reused for the next button, prepared with the first flag set.
			// The previous button's back image has that flag clear.
			mNext.setButtonIcon(images, images.prepareScaledImage(res, rescaleRatio, R.drawable.back, true, false));
						
			// main background
			mBackgroundID = images.prepareScaledImage(res, rescaleRatio, R.drawable.gamebackground, false, false);
			mBackgroundX = (screenWidth / 2) - (images.getWidth(mBackgroundID) / 2);
			mBackgroundY = 0;
			
			// speed graphics
			mSpeedCornerTopLeftID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenacorner2, true, false);
			mSpeedCornerTopRightID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenacorner2, false, false);
			mSpeedCornerBottomLeftID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenacorner, true, false);
			mSpeedCornerBottomRightID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenacorner, false, false);
			mSpeedArrowLeftID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenaarrow, true, false);
			mSpeedArrowRightID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenaarrow, false, false);
			
			// pillar graphics
			mPillarPillarID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenapillar, false, false);
			mPillarRailID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenarail, false, false);
			
			// pinball graphics
			mPinballRoundTopID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenapinballroundtop, false, false);
			mPinballRoundBaseID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenapinballroundbase, false, false);
			mPinballLongTopID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenapinballlongtop, false, false);
			// Same drawable as the long top piece, with the last flag set; draw() places it at the
			// bottom of the pinball preview.
			mPinballLongTopFlipID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenapinballlongtop, false, true);
			mPinballLongBaseID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.arenapinballlongbase, false, false);

			// spinner graphics
			mSpinnerID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.spinner01, false, false);
			mSpinnerHalfLeftID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.spinnerhalf, false, false);
			mSpinnerHalfRightID = images.prepareScaledImage(res, (rescaleRatio / 2.0), R.drawable.spinnerhalf, true, false);
						
			// unlock info
			mUnlock = images.prepareScaledImage(res, rescaleRatio, R.drawable.unlockarena, false, false);
			mUnlockX = (screenWidth / 2) - (images.getWidth(mUnlock) / 2);
			// Centred on the plate, so it sits over the preview area when the arena is locked.
			mUnlockY = mArenaBaseY + (mArenaBaseHeight / 2) - (images.getHeight(mUnlock) / 2);
			
			// lite
			mLiteVersion = liteVersion;
			if (mLiteVersion) {
				// load the image
				mLiteID = images.prepareScaledImage(res, rescaleRatio, R.drawable.fullonlylarge, false, false);
				// lite image position
				mLiteX = (screenWidth / 2) - (images.getWidth(mLiteID) / 2);
				mLiteY = mArenaBaseY + (mArenaBaseHeight / 2) - (images.getHeight(mLiteID) / 2);
			}

		} catch(Exception e) {
	    // Any failure while loading images leaves the object unbuilt, and the exception reaches
	    // the caller unchanged.
	    throw e;
		}		
	}

	/**
	 * Paints back to front on each call: background, title bar, heading, base plate, the current
	 * arena's preview, its name, then the tick or a locked overlay, and the arrows last. Resources
	 * is passed through to images.get along with each stored ID.
	 */
	public void draw(Canvas canvas, WorldState worldState, StrictImages images, Resources res) throws Exception {
		try {

			// background
			canvas.drawBitmap(images.get(res, mBackgroundID), mBackgroundX, mBackgroundY, null);

			// title background
			canvas.drawBitmap(images.get(res, mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
			
			// select arena
			canvas.drawBitmap(images.get(res, mSelectArenaTextID), mSelectArenaTextX, mSelectArenaTextY, null);
			
			// main plate
			canvas.drawBitmap(images.get(res, mArenaBaseID), mArenaBaseX, mArenaBaseY, null);

			// draw arena
			switch (worldState.arenaType) {
			// Type 0 has no case, so only the bare base plate and the name are shown for it, and
			// any other unmatched type draws no preview either.
			case 1:
				// Speed preview: four corners sit 9% from the left edge or width/12 from the right
				// edge, with tops at 3.5% and 71% of plate height, plus two right arrows and two
				// left arrows placed around the middle.
				canvas.drawBitmap(images.get(res, mSpeedCornerTopLeftID), mArenaBaseX + (int)((double)mArenaBaseWidth * 0.09), 
									mArenaBaseY + (int)((double)mArenaBaseHeight * 0.035), null);
				canvas.drawBitmap(images.get(res, mSpeedCornerTopRightID), mArenaBaseX + mArenaBaseWidth - (mArenaBaseWidth / 12) - images.getWidth(mSpeedCornerTopRightID), 
									mArenaBaseY + (int)((double)mArenaBaseHeight * 0.035), null);
				canvas.drawBitmap(images.get(res, mSpeedCornerBottomLeftID), mArenaBaseX + (int)((double)mArenaBaseWidth * 0.09), 
									mArenaBaseY + (int)((double)mArenaBaseHeight * 0.71), null);
				canvas.drawBitmap(images.get(res, mSpeedCornerBottomRightID), mArenaBaseX + mArenaBaseWidth - (mArenaBaseWidth / 12) - images.getWidth(mSpeedCornerTopRightID), 
									mArenaBaseY + (int)((double)mArenaBaseHeight * 0.71), null);
				canvas.drawBitmap(images.get(res, mSpeedArrowRightID), mArenaBaseX + (mArenaBaseWidth / 5), 
									mArenaBaseY + (int)((double)mArenaBaseHeight * 0.65), null);
				canvas.drawBitmap(images.get(res, mSpeedArrowRightID), mArenaBaseX + (mArenaBaseWidth / 2) - (images.getWidth(mSpeedArrowRightID) / 2), 
									mArenaBaseY + (mArenaBaseHeight / 2) + (int)((double)(images.getHeight(mSpeedArrowLeftID)) * 0.5), null);
				canvas.drawBitmap(images.get(res, mSpeedArrowLeftID), mArenaBaseX + (int)((double)mArenaBaseWidth * 0.65), 
									mArenaBaseY + (int)((double)mArenaBaseHeight * 0.25), null);
				canvas.drawBitmap(images.get(res, mSpeedArrowLeftID), mArenaBaseX + (mArenaBaseWidth / 2) - (images.getWidth(mSpeedArrowLeftID) / 2), 
						mArenaBaseY + (mArenaBaseHeight / 2) - (int)((double)(images.getHeight(mSpeedArrowLeftID)) * 1.5), null);
				break;
			case 2:
				// Four rail-and-pillar pairs sit at 20%, 40%, 60% and 80% of plate width. The
				// rails share one row at 23% of height, while the pillars step down 12% each, from
				// 22% to 58%.
				for (int arrayCount = 0; arrayCount < 4; arrayCount++) {
					canvas.drawBitmap(images.get(res, mPillarRailID), 
							mArenaBaseX + (int)((double)mArenaBaseWidth * (0.2 + ((double)arrayCount * 0.2))) - (images.getWidth(mPillarRailID) / 2), 
							(int)((double)mArenaBaseY + ((double)mArenaBaseHeight * 0.23)), null);
					canvas.drawBitmap(images.get(res, mPillarPillarID), 
							mArenaBaseX + (int)((double)mArenaBaseWidth * (0.2 + ((double)arrayCount * 0.2))) - (images.getWidth(mPillarPillarID) / 2), 
							(int)((double)mArenaBaseY + ((double)mArenaBaseHeight * (0.22 + ((double)arrayCount * 0.12)))), null);
				}				
				break;
			case 3:
				// Pinball preview: a long base near the top edge with its top piece over it, and
				// the flipped top piece at 82% of height.
				canvas.drawBitmap(images.get(res, mPinballLongBaseID), mArenaBaseX + (mArenaBaseWidth / 2) - (images.getWidth(mPinballLongBaseID) / 2), 
						mArenaBaseY + (int)((double)mArenaBaseHeight * 0.055), null);
				canvas.drawBitmap(images.get(res, mPinballLongTopID), mArenaBaseX + (mArenaBaseWidth / 2) - (images.getWidth(mPinballLongTopID) / 2), 
						mArenaBaseY + (int)((double)mArenaBaseHeight * 0.04), null);
				canvas.drawBitmap(images.get(res, mPinballLongTopFlipID), mArenaBaseX + (mArenaBaseWidth / 2) - (images.getWidth(mPinballLongTopFlipID) / 2), 
						mArenaBaseY + (int)((double)mArenaBaseHeight * 0.82), null);
				// Four round bumpers. Counts 0 and 1 sit at 25% of width and counts 2 and 3 at
				// 75%; counts 0 and 3 sit at 35% of height and counts 1 and 2 at 75%, which puts
				// one at each corner of a rectangle.
				for (int arrayCount = 0; arrayCount < 4; arrayCount++) {
					int xPos;
					int yPos;
					if (arrayCount < 2)
						xPos = mArenaBaseX + (int)((double)mArenaBaseWidth * 0.25);
					else
						xPos = mArenaBaseX + (int)((double)mArenaBaseWidth * 0.75);
					if ((arrayCount == 0) || (arrayCount == 3))
						yPos = mArenaBaseY + (int)((double)mArenaBaseHeight * 0.35);
					else
						yPos = mArenaBaseY + (int)((double)mArenaBaseHeight * 0.75);
					// yPos is the bottom edge of the bumper base. The top piece starts 1.4 base
					// heights above it, which is 0.4 base heights above the base's top edge.
					canvas.drawBitmap(images.get(res, mPinballRoundBaseID), xPos - (images.getWidth(mPinballRoundBaseID) / 2), 
										yPos - images.getHeight(mPinballRoundBaseID), null);
					canvas.drawBitmap(images.get(res, mPinballRoundTopID), xPos - (images.getWidth(mPinballRoundTopID) / 2), 
										yPos - (int)(1.4 * (double)images.getHeight(mPinballRoundBaseID)), null);
				}
				break;
			case 4:
				// Spinner preview: the two halves sit at the left and right edges, centred
				// vertically. Two spinner images stack on the centre line: the upper one starts
				// one half-piece height above the centre, and the lower one starts at the centre.
				canvas.drawBitmap(images.get(res, mSpinnerHalfLeftID), mArenaBaseX + (int)((double)mArenaBaseWidth * 0.09), 
									mArenaBaseY + (mArenaBaseHeight / 2) - (images.getHeight(mSpinnerHalfLeftID) / 2), null);
				canvas.drawBitmap(images.get(res, mSpinnerHalfRightID), mArenaBaseX + mArenaBaseWidth - (mArenaBaseWidth / 12) - images.getWidth(mSpinnerHalfRightID), 
									mArenaBaseY + (mArenaBaseHeight / 2) - (images.getHeight(mSpinnerHalfLeftID) / 2), null);								
				canvas.drawBitmap(images.get(res, mSpinnerID), mArenaBaseX + (mArenaBaseWidth / 2) - (images.getWidth(mSpinnerID) / 2), 
									mArenaBaseY + (mArenaBaseHeight / 2) - (images.getHeight(mSpinnerHalfLeftID)), null);	
				canvas.drawBitmap(images.get(res, mSpinnerID), mArenaBaseX + (mArenaBaseWidth / 2) - (images.getWidth(mSpinnerID) / 2), 
									mArenaBaseY + (mArenaBaseHeight / 2), null);	
				break;
			}
			
			// write the name
			canvas.drawBitmap(images.get(res, mArenaNameID[worldState.arenaType]), mArenaBaseX + (mArenaBaseWidth / 2) - (images.getWidth(mArenaNameID[worldState.arenaType]) / 2), mArenaNameY, null);

			// is it available yet
			if (arenaAvailable(worldState))
				// draw the tick
				mTick.draw(canvas, images, res);
			else {
				// For a locked arena the tick is hidden. The lite version shows its own overlay,
				// since arenaAvailable rejects every type above 0 there; otherwise the unlock
				// overlay is shown.
				if (mLiteVersion) 
					// draw fat ball lite icon
					canvas.drawBitmap(images.get(res, mLiteID), mLiteX, mLiteY, null);
				else
					// draw the unlock icon
					canvas.drawBitmap(images.get(res, mUnlock), mUnlockX, mUnlockY, null);
			}
					
			// draw the navigation arrows
			mPrevious.draw(canvas, images, res);
			mNext.draw(canvas, images, res);
			
		} catch(Exception e) {
	    throw e;
		}		
	}

	/**
	 * In the lite version this returns false for every type above 0. Otherwise a type n arena
	 * needs an arenaUnlockCode of at least n - 1; for example, type 3 needs 2 or more, and types 0
	 * and 1 both pass with a code of 0.
	 */
	public boolean arenaAvailable(WorldState worldState) {
		// if lite and above standard arena
		if ((mLiteVersion) && (worldState.arenaType > 0)) {
			return false;
		} else {
			// available once the unlock code has reached this arena
			if (worldState.arenaUnlockCode >= (worldState.arenaType - 1))
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Returns 1 when the tick is released on an available arena, and 0 otherwise. A touch-down
	 * only passes the point to the buttons. On a touch-up, a button acts only if it reports a hit
	 * and is still selected: it clears that selection, plays the input sound, then confirms or
	 * steps the arena.
	 */
	public int onTouch(float touchX, float touchY, boolean touchDown, WorldState worldState, Sounds sounds) throws Exception {
		try {

			// highlight
			if (touchDown) {
				// only do this if available
				if (arenaAvailable(worldState)) 
					mTick.onTouch(touchX, touchY);
				// next and previous are always available
				mNext.onTouch(touchX, touchY);
				mPrevious.onTouch(touchX, touchY);
			} else {
				// only do this if available
				if (arenaAvailable(worldState)) {
					// Returning here skips the previous and next checks, so a confirming release
					// never also changes the arena.
					if (mTick.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
						if (mTick.selected) {
							mTick.selected = false;
							sounds.playSound(Sounds.SND_INPUT, worldState);
							return 1;
						}
					}
				}
				// previous arena
				if (mPrevious.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
					if (mPrevious.selected) {
						mPrevious.selected = false;
						sounds.playSound(Sounds.SND_INPUT, worldState);
						// The type is changed in place on worldState, so the next draw() and
						// arenaAvailable() calls see the new arena.
						worldState.arenaType--;
						// Arenas run from 0 to 4 and wrap around. Going back from 0 gives 4, and
						// going forward from 4 gives 0 below. The names array and the draw
						// switch both expect this range.
						if (worldState.arenaType < 0)
							worldState.arenaType = Arena.TYPE_SPINNER; 
						updateArenaGraphic();
					}
				}
				// next arena
				if (mNext.onTouch(touchX, touchY) != MenuScreenButton.TOUCH_OUTSIDE) {
					if (mNext.selected) {
						mNext.selected = false;
						sounds.playSound(Sounds.SND_INPUT, worldState);
						worldState.arenaType++;
						// An equality test, so this wraps only when stepping up by one from the
						// last type.
						if (worldState.arenaType == Arena.NUMBER_OF_ARENAS)
							worldState.arenaType = Arena.TYPE_CLEAN; 
						updateArenaGraphic();
					}
				}
			}
			
		} catch(Exception e) {
	    throw e;
		}		
		// Reached for every touch-down and for any release that did not confirm the arena.
		return 0;
	}
	
	/**
	 * Called after each arena step. Its try block holds no statements, so the call has no effect
	 * on state or drawing.
	 */
	private void updateArenaGraphic() throws Exception {
		try {

		} catch(Exception e) {
	    throw e;
		}		
	}
	
}
