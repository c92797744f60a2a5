/*
 * Lets two human players each pick one of four corner positions for their on-screen control, shown
 * as nodes on a phone picture. The choices are stored in the shared WorldState fields controlsSide
 * and controlsSide2. A press on a node held by a player starts a drag tracked in mSelectedP, and
 * the release over another node moves that player there, pushing the other player to the next node
 * if both would share one. When no drag is active, touches go to the tick and back buttons, which
 * return 1 and 2. pulseNodes advances the fade of empty nodes one step per call, and draw applies
 * the current alpha.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MenuScreen_TwoPlayerControls {
	public MenuScreen_TwoPlayerControls(Resources resources,
			StrictImages images, double bitmaprescale, int screenWidth,
			int screenHeight, WorldState setup) throws Exception {
		try {
			// Character bitmap IDs are indexed by the values in setup.playerType when the two
			// players are drawn.
			mCharactersID = images.getCharacterIDs(resources, bitmaprescale);
	
			mGreyIconID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.icondarkgrey, false, false);
			mGreyIconSelID = images.prepareScaledImage(resources,
					bitmaprescale, R.drawable.icondarkgreysel, false, false);

			mTitleBackgroundID = images.prepareScaledImage(resources,
					bitmaprescale, R.drawable.headerback, false, false);
			mTitleBackgroundX = screenWidth / 2 - images.getWidth(mTitleBackgroundID) / 2;
			mTitleBackgroundY = 0;

			mChooseControlsID = images.prepareScaledImage(resources, bitmaprescale, R.drawable.choosecontrols, false, false);
			mChooseControlsX = screenWidth / 2 - images.getWidth(mChooseControlsID) / 2;
			mChooseControlsY = (int) (screenHeight * 0.11);
			
			mPhoneID = images.prepareScaledImage(resources, bitmaprescale, R.drawable.phone, false, false);
			mPhoneX = screenWidth / 2 - images.getWidth(mPhoneID) / 2;
			mPhoneY = (int) (screenHeight * 0.265);
			
			mControlStickID = images.prepareScaledImage(resources, bitmaprescale, R.drawable.controlsmenustick, false, false);
			mFlashNodeID = images.prepareScaledImage(resources, bitmaprescale, R.drawable.controlsmenustickred, false, false);
			
			mP1ID = images.prepareScaledImage(resources, bitmaprescale, R.drawable.setupiconp1, false, false);
			mP2ID = images.prepareScaledImage(resources, bitmaprescale, R.drawable.setupiconp2, false, false);
			
			//create control nodes
			mControlNode = new ControlNode[4];
			// Node indices form a 2x2 grid that matches positionToControlSide: 0 and 1 sit on the
			// top row and 2 and 3 on the bottom, while 0 and 2 are on the left and 1 and 3 on the
			// right. Top nodes start 0.7 stick heights below the phone's top, and bottom nodes end
			// a third of a stick height above its bottom. Left nodes start a third of a stick
			// width in from the phone's left edge, and right nodes end 0.9 stick widths in from
			// its right edge.
			for(int i=0; i<4; i++) {
				mControlNode[i] = new ControlNode();
				if((i==0) || (i==1))
				    mControlNode[i].y = mPhoneY+(int)(images.getHeight(mControlStickID)*0.7);
				else
					mControlNode[i].y = mPhoneY+images.getHeight(mPhoneID)-images.getHeight(mControlStickID)-images.getHeight(mControlStickID)/3;
				
				if((i==0) || (i==2))
				    mControlNode[i].x = mPhoneX+images.getWidth(mControlStickID)/3;
				else
					mControlNode[i].x = mPhoneX+images.getWidth(mPhoneID)-images.getWidth(mControlStickID)-(int)(images.getWidth(mControlStickID)*0.9);
			}
			
			// An unset side for either player gets a default, bottom-left for player 1 and
			// bottom-right for player 2, and the default is written into the shared setup object.
			if(setup.controlsSide==Controls.CONTROLSIDE_NONE)
				setup.controlsSide = Controls.CONTROLSIDE_BOTTOMLEFT;
			if(setup.controlsSide2==Controls.CONTROLSIDE_NONE)
				setup.controlsSide2 = Controls.CONTROLSIDE_BOTTOMRIGHT;
			
			// Both characters sit 40% of the way down the phone, player 1 a quarter of its width
			// in and player 2 at 45%. Each P1/P2 label is offset from its character by multiples
			// of the label's own size.
			mCharacter1X = mPhoneX+(int)(images.getWidth(mPhoneID)*0.25);
			mCharacter1Y = mPhoneY + (int) (images.getHeight(mPhoneID) * 0.4);
			mCharacter2X = mPhoneX+(int)(images.getWidth(mPhoneID)*0.45);
			mCharacter2Y = mPhoneY + (int) (images.getHeight(mPhoneID) * 0.4);
			mP1X = mCharacter1X+(int)(images.getWidth(mP1ID)*0.6);
			mP1Y = mCharacter1Y+(int)(images.getHeight(mP1ID)*1.9);
			mP2X = mCharacter2X+(int)(images.getWidth(mP2ID)*0.6);
			mP2Y = mCharacter2Y+(int)(images.getHeight(mP2ID)*1.9);
			
			// create tick
			mTickIconID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.tick, false, false);
			mTickIconSelID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.ticksel, false, false);

			// The tick margin is 2.5% of the screen width on both axes, as on the other menu
			// screens.
			mButtonX = screenWidth - (int) (screenWidth * 0.025)
					- images.getWidth(mTickIconID);
			mButtonY = screenHeight - images.getHeight(mTickIconID)
					- (int) (screenWidth * 0.025);
			mTick = new MenuScreenButton(images, mTickIconID, mTickIconSelID,
					mButtonX, mButtonY, false, false);
			
			// create back
			mBackIconID = images.prepareScaledImage(resources, bitmaprescale,
					R.drawable.back, false, false);
			// The back button reuses the tick's y, so both buttons share the bottom row.
			mButtonX = (int) (screenWidth * 0.025);
			mButtonY = mTick.y;
			mBack = new MenuScreenButton(images, mGreyIconID,
					mGreyIconSelID, mButtonX, mButtonY, false, false);
			mBack.setButtonIcon(images, mBackIconID);
	
			mBackgroundID = images.prepareScaledImage(resources,
					bitmaprescale, R.drawable.gamebackground, false, false);
			mBackgroundX = screenWidth / 2 - images.getWidth(mBackgroundID) / 2;
			mBackgroundY = 0;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Restores the default bottom-left and bottom-right pair whenever both players hold the same
	 * side; different sides are left as they are.
	 */
	public void checkControllerOverlap(WorldState setup) {
		if(setup.controlsSide==setup.controlsSide2) {
			setup.controlsSide = Controls.CONTROLSIDE_BOTTOMLEFT;
			setup.controlsSide2 = Controls.CONTROLSIDE_BOTTOMRIGHT;
		}
	}

	/**
	 * Steps the empty-node alpha by 4 per call and reverses at the ends. Starting at 100 it falls
	 * 96, 92 … 48, turns at 48 because that is ≤ 50, climbs back to 100 and turns again, so it
	 * cycles between 48 and 100 every 26 calls.
	 */
	public void pulseNodes() {
		if(mFlashForward==false) {
			mFlashAlpha-=4;
			if(mFlashAlpha<=50)
				mFlashForward = true;
		}
		else {
			mFlashAlpha+=4;
			if(mFlashAlpha>=100)
				mFlashForward = false;
		}
	}
	
	public void draw(Canvas canvas, WorldState setup, Paint paint, StrictImages images, Resources resources)
			throws Exception {
		try {
			// draw background
			canvas.drawBitmap(images.get(resources, mBackgroundID), mBackgroundX, mBackgroundY, null);

			// draw title background
			canvas.drawBitmap(images.get(resources, mTitleBackgroundID), mTitleBackgroundX, mTitleBackgroundY, null);
	
			// draw title
			canvas.drawBitmap(images.get(resources, mChooseControlsID), mChooseControlsX, mChooseControlsY, null);
	
			// draw phone
			canvas.drawBitmap(images.get(resources, mPhoneID), mPhoneX, mPhoneY, null);
			
			//draw p1 and p2
			canvas.drawBitmap(images.get(resources, mCharactersID[setup.playerType[0]]), mCharacter1X, mCharacter1Y, null);
			canvas.drawBitmap(images.get(resources, mP1ID), mP1X, mP1Y, null);
			// Player 2's character comes from the playerType entry at index
			// setup.multiplayerOtherHuman, while player 1 always uses entry 0.
			canvas.drawBitmap(images.get(resources, mCharactersID[setup.playerType[setup.multiplayerOtherHuman]]), mCharacter2X, mCharacter2Y, null);
			canvas.drawBitmap(images.get(resources, mP2ID), mP2X, mP2Y, null);
			
			//draw controller nodes
			paint.setAlpha(mFlashAlpha);
			// The pulsing alpha reaches only the default case through paint; nodes held by a
			// player are drawn without that paint, so they do not fade.
			for(int i=0; i<4; i++) {
				// Each held node shows a stick with the owner's label centred on it, and each
				// empty node shows the flashing image.
				switch(playerOccupiedBy(i, setup))
				{
				case 1:
					canvas.drawBitmap(images.get(resources, mControlStickID), mControlNode[i].x, mControlNode[i].y, null);
					canvas.drawBitmap(images.get(resources, mP1ID), mControlNode[i].x+images.getWidth(mControlStickID)/2-images.getWidth(mP1ID)/2, mControlNode[i].y+images.getHeight(mControlStickID)/2-images.getHeight(mP1ID)/2, null);
					break;
				case 2:
					canvas.drawBitmap(images.get(resources, mControlStickID), mControlNode[i].x, mControlNode[i].y, null);
					canvas.drawBitmap(images.get(resources, mP2ID), mControlNode[i].x+images.getWidth(mControlStickID)/2-images.getWidth(mP1ID)/2, mControlNode[i].y+images.getHeight(mControlStickID)/2-images.getHeight(mP1ID)/2, null);
					break;
				default:
					canvas.drawBitmap(images.get(resources, mFlashNodeID), mControlNode[i].x, mControlNode[i].y, paint);
					break;
				}
			}
			
			// draw tick
			mTick.draw(canvas, images, resources);
			
			// draw back
			mBack.draw(canvas, images, resources);

		}

		catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Returns 1 or 2 for the player whose side matches the node, or 0 if neither does. Player 1 is
	 * checked first, so if both hold the node the result is 1.
	 */
	private int playerOccupiedBy(int node, WorldState setup) throws Exception {
		try {
			if(setup.controlsSide==positionToControlSide(node))
				return 1;
			if(setup.controlsSide2==positionToControlSide(node))
				return 2;
			return 0;
		}
		catch(Exception e) {
			throw e;
		}
	}
	
	/**
	 * Fixed mapping from node index to a Controls side, and the wrap in setSelectedPToZone relies
	 * on indices 0 to 3. Any other index gives -1.
	 */
	private int positionToControlSide(int node) {
		if(node==0)
			return Controls.CONTROLSIDE_LEFTTOP;
		if(node==1)
			return Controls.CONTROLSIDE_RIGHTTOP;
		if(node==2)
			return Controls.CONTROLSIDE_BOTTOMLEFT;
		if(node==3)
			return Controls.CONTROLSIDE_BOTTOMRIGHT;
		
		return -1;
	}

	/**
	 * The images argument is used only for getZone's hit boxes, which are sized from the stick
	 * bitmap.
	 */
	public int onTouch(float x, float y, boolean press, WorldState setup,
			Sounds sounds, StrictImages images) throws Exception {
		try {
			if (press) {
				// A new drag starts only when none is active. If the press lands on no held node,
				// the point goes to the tick and back buttons instead.
				if(mSelectedP==0) {
					mSelectedP = playerOccupiedBy(getZone(x,y,images), setup);
					if(mSelectedP==0) {
						mTick.onTouch(x, y);
						mBack.onTouch(x, y);
					}
				}
			} else {
				// Ending a drag: the sound plays only if the player was placed, and mSelectedP is
				// cleared in every case, so a release away from all nodes cancels the drag. The
				// buttons are not checked on this release, and 0 is returned.
				if(mSelectedP!=0) {
					if(setSelectedPToZone(getZone(x,y,images), setup))
						sounds.playSound(Sounds.SND_INPUT, setup);
					
					mSelectedP=0;
				}
				else {
					// With no drag active, the tick also sets setup.controlsMethod to stick
					// control before returning 1; back returns 2 without touching the method.
					if (mTick.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
						if (mTick.selected == true) {
							mTick.selected = false;
							sounds.playSound(Sounds.SND_INPUT, setup);
							setup.controlsMethod = Controls.METHOD_STICK;
							return 1;
						}
					}
					if (mBack.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE) {
						if (mBack.selected == true) {
							mBack.selected = false;
							sounds.playSound(Sounds.SND_INPUT, setup);
							return 2;
						}
					}
				}
				}
			return 0;
		}

		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Moves the dragged player to the node, and if the other player held that node, pushes them to
	 * the next index, wrapping 3 to 0. For example, dropping player 1 on node 3 while player 2 is
	 * there sends player 2 to node 0. Returns true even when a player is dropped on their own
	 * node, and false for no node (-1) or no dragged player.
	 */
	private boolean setSelectedPToZone(int zone, WorldState setup) throws Exception {
		try {
			if(zone==-1)
				return false;
			if(mSelectedP==1) {
				setup.controlsSide = positionToControlSide(zone);
				if(setup.controlsSide2==positionToControlSide(zone)) {
					if(zone+1>3)
					    setup.controlsSide2=positionToControlSide(0);
					else
						setup.controlsSide2=positionToControlSide(zone+1);
				}
				return true;
			}
			else if(mSelectedP==2) {
				setup.controlsSide2 = positionToControlSide(zone);
				if(setup.controlsSide==positionToControlSide(zone)) {
					if(zone+1>3)
					    setup.controlsSide=positionToControlSide(0);
					else
						setup.controlsSide=positionToControlSide(zone+1);
				}
				return true;
			}
			return false;
		}
		catch(Exception e) {
			throw e;
		}
	}
	
	/**
	 * The hit box for each node runs from one stick size before its top-left corner to two stick
	 * sizes after it, three stick sizes in all. For example, a node at x = 100 with a 40-pixel
	 * stick accepts x strictly between 60 and 180. Boxes can overlap, and the lowest index wins;
	 * -1 means no node was hit.
	 */
	private int getZone(float x, float y, StrictImages images) throws Exception {
		try {
			for(int i=0; i<4; i++) {
				if((x>mControlNode[i].x-images.getWidth(mControlStickID)) && (x<mControlNode[i].x+images.getWidth(mControlStickID)*2))
				    if((y>mControlNode[i].y-images.getHeight(mControlStickID)) && (y<mControlNode[i].y+images.getHeight(mControlStickID)*2))
				    	return i;
			}
			return -1;
		}
		catch(Exception e) {
			throw e;
		}
	}
	
	/**
	 * Top-left position of one control node's stick bitmap.
	 */
	private class ControlNode {
		public ControlNode() {}
		public int x;
		public int y;
	}

	/**
	 * 0 when no drag is active, otherwise 1 or 2 for the player being dragged.
	 */
	private int mSelectedP = 0;
	
	private int mButtonX = 0;
	private int mButtonY = 0;
	
	/**
	 * Alpha for empty nodes and its direction of change; pulseNodes updates both and draw reads
	 * mFlashAlpha.
	 */
	private int mFlashAlpha = 100;
	private boolean mFlashForward = false;
	
	private int mCharacter1X, mCharacter1Y, mCharacter2X, mCharacter2Y;
	private int mP1X, mP1Y, mP2X, mP2Y;

	private int mTitleBackgroundX = 0;
	private int mTitleBackgroundY = 0;
	private int mTitleBackgroundID;
	
	private int mBackIconID;
	private int mTickIconID;
	private int mTickIconSelID;
	
	private int mGreyIconID;
	private int mGreyIconSelID;

	private int mBackgroundX, mBackgroundY;

	private int mChooseControlsID;
	private int mChooseControlsX, mChooseControlsY;
	
	private int mPhoneID;
	private int mPhoneX, mPhoneY;
	
	private int mControlStickID;
	private int mFlashNodeID;
	
	private int mP1ID;
	private int mP2ID;
	
	private int[] mCharactersID;

	private int mBackgroundID;

	private MenuScreenButton mTick;
	private MenuScreenButton mBack;
	
	private ControlNode[] mControlNode;
}
