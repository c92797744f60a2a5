/*
 * Runs the end-of-tournament podium screen. The constructor loads and places every scaled image
 * once. prepare() must run before each showing: it fills positionList with the character types for
 * each place and resets the jump, firework and score-bar state. Each process() call then advances
 * the score-bar fade, the winner's jump and the firework rockets and sparks, and draw() paints
 * them all from that shared state. onTouch() returns 1 once the tick button is released while
 * selected, and 0 otherwise.
 */
package com.velviza.fatballlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public final class MenuScreen_Podium
{
	/**
	 * Screen position of the tick button, set in the constructor and passed to mTick.
	 */
	private int mButtonX=0, mButtonY=0;
	private int mAnimationCounter = 0;
	
	/**
	 * Jump height in unscaled units, where negative is upward and 0 means standing on the podium;
	 * mJumpOffset is that height scaled to pixels and added to the first-place characters and the
	 * trophy.
	 */
	private double mJumpY=0.0;
	private double mJumpSpeed=0.0;
	/**
	 * Number of process calls left to stand still before the next jump starts.
	 */
	private int mJumpPause=15;
	private int mJumpOffset=0;
	
	/**
	 * Holds both launched rockets and explosion sparks; process removes each one once its
	 * Firework.process call returns true.
	 */
	private ArrayList<Firework> mFirework = new ArrayList<Firework>();
	private Firework mFire;
	private boolean mCelebrate=true;
	/**
	 * Loop indices and scratch values kept as fields, with mFI shared by the loops in process and
	 * draw.
	 */
	private int mFI, mFI2, mFireAng;
	private double mFireSpeed;

	/**
	 * mFireworkDelay counts calls until the next launch, and a rocket's lifetime is mFireworkTimer
	 * plus a random 0 to 9, so 40 to 49.
	 */
	private int mFireworkDelay=0, mFireworkTimer=40, mFireworkTimerRange=10;
	/**
	 * Each explosion spawns mFireworkExplosionsMin plus a random 0 to 19 sparks, so 40 to 59.
	 */
	private int mFireworkExplosions, mFireworkExplosionsMin=40, mFireworkExplosionsRange=20;
	private int mFireworkR, mFireworkG, mFireworkB;
	
	/**
	 * Counts process calls since prepare, capped at 91, and drives the fade-out of the score bar
	 * in draw.
	 */
	private int mScoreBarCount=0;

	//resources
	private int mTickIconID;
	private int mTickIconSelID;	
	private int mScoreBarID, mScoreBarX, mScoreBarY;
	private int mResult1ID, mResult2ID, mResult3ID, mResultLoserID;

	private MenuScreenButton mTick;

	private int mPodiumSingleID, mPodiumDoubleID, mPodiumY, mPodiumSingleX, mPodiumDoubleX;
	private int[] positionList;
	private int mPodiumFirstX, mPodiumFirstY, mPodiumSecondX, mPodiumSecondY, mPodiumThirdX, mPodiumThirdY;
	private int[] mCharacterID;
	private int mCharacterWidth, mTrophyX, mTrophyY, mTrophyID;
	
	private int[] mFireworkImageID;
	private int mFireworkLeft, mFireworkRight, mFireworkY, mFireworkWidth;
	private double mFireworkXSpd, mFireworkXSpdRange, mFireworkYSpd, mFireworkYSpdRange;
	
	private int mBackgroundID, mBackgroundX, mBackgroundY;
	
	/**
	 * Any exception is rethrown unchanged, so a missing image fails construction of the whole
	 * screen.
	 */
	public MenuScreen_Podium(Resources res, StrictImages images, double ratio, int gameWidth, int gameHeight, Sounds sounds, Context context) throws Exception
	{
		try
		{
			mTickIconID = images.prepareScaledImage(res, ratio, R.drawable.tick, false, false);
			mTickIconSelID = images.prepareScaledImage(res, ratio, R.drawable.ticksel, false, false);

			mCharacterID = images.getCharacterIDs(res, ratio);
			mCharacterWidth = images.getWidth(mCharacterID[0]);

			// The trophy is loaded at 35 percent of the normal scale ratio.
			mTrophyID = images.prepareScaledImage(res, ratio*0.35, R.drawable.trophy, false, false);
			
			//positions of on-screen buttons
			mButtonX = gameWidth - (int)(gameWidth*0.025) - images.getWidth(mTickIconID);
			// The bottom margin is also taken from gameWidth, so the button sits the same distance
			// from the right and bottom edges; at gameWidth 800 that distance is 20 pixels.
			mButtonY = gameHeight - images.getHeight(mTickIconID) - (int)(gameWidth*0.025);
			
			//initialise on-screen buttons
			mTick = new MenuScreenButton(images, mTickIconID, mTickIconSelID, mButtonX, mButtonY, false, false);
			
			mPodiumSingleID = images.prepareScaledImage(res, ratio, R.drawable.podium1, false, false);
			mPodiumDoubleID = images.prepareScaledImage(res, ratio, R.drawable.podium2, false, false);
			
			mPodiumY = (int)(gameHeight*0.50);
			// Both podium images are centred horizontally, and prepare picks between them by
			// player count.
			mPodiumSingleX = gameWidth/2 - images.getWidth(mPodiumSingleID)/2;
			mPodiumDoubleX = gameWidth/2 - images.getWidth(mPodiumDoubleID)/2;

			mFireworkImageID = new int[4];
			mFireworkImageID[0] = images.prepareScaledImage(res, ratio, R.drawable.fireworkred, false, false);
			mFireworkImageID[1] = images.prepareScaledImage(res, ratio, R.drawable.fireworkgreen, false, false);
			mFireworkImageID[2] = images.prepareScaledImage(res, ratio, R.drawable.fireworkblue, false, false);
			mFireworkImageID[3] = images.prepareScaledImage(res, ratio, R.drawable.fireworkyellow, false, false);

			// Rockets start 20 scaled pixels beyond either side edge, level with the bottom of the
			// podium image.
			mFireworkLeft = (int)(-20.0*ratio);
			mFireworkRight = (int)(gameWidth+20.0*ratio);
			mFireworkY = mPodiumY + images.getHeight(mPodiumSingleID);
			// Horizontal launch speed is 5 to 20 times ratio. Vertical speed is -11 plus a random
			// share of -5, so from -11 to -16 times ratio, always upward.
			mFireworkXSpd = (5.0*ratio);
			mFireworkXSpdRange = (15.0*ratio);
			mFireworkYSpd = (-11.0*ratio);
			mFireworkYSpdRange = (-5.0*ratio);
			mFireworkWidth = (int)(3.0*ratio);
			// Keeps the stroke at least 1 pixel when ratio is below one third.
			if (mFireworkWidth < 1)
				mFireworkWidth = 1;

			mResult1ID = images.prepareScaledImage(res, ratio, R.drawable.tournyresult1, false, false);
			mResult2ID = images.prepareScaledImage(res, ratio, R.drawable.tournyresult2, false, false);
			mResult3ID = images.prepareScaledImage(res, ratio, R.drawable.tournyresult3, false, false);
			mResultLoserID = images.prepareScaledImage(res, ratio, R.drawable.trainingfail, false, false);

			mScoreBarID = images.prepareScaledImage(res, ratio, R.drawable.scorebar, false, false);
			mScoreBarX = gameWidth/2 - images.getWidth(mScoreBarID)/2;
			mScoreBarY = gameHeight/2 - images.getHeight(mScoreBarID)/2;

			mBackgroundID = images.prepareScaledImage(res, ratio, R.drawable.podiumbackdrop, false, false);
			mBackgroundX = gameWidth/2 - images.getWidth(mBackgroundID)/2;
			mBackgroundY = 0;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Must be called before draw, because draw reads positionList and the podium coordinates set
	 * here.
	 */
	public void prepare(WorldState worldState, int gameWidth, int gameHeight, StrictImages images, double ratio, Resources res) throws Exception
	{
		try
		{
			// With two players there is one character per place on the single podium, otherwise
			// two per place on the double podium.
			if (worldState.getNumberOfPlayers() == 2)
			{
				positionList = new int[3];
				
				//choose the players who made it to each position, the user at their finishing position
				if (worldState.tournamentPosition < WorldState.TOURNAMENT_POSITION_LOSER)
					positionList[worldState.tournamentPosition-1] = worldState.playerType[0];

				// Opponents fill the places the user did not take, counting down from opponent 4.
				// For example, with the user second, place 1 gets opponent 4, place 2 is skipped
				// and place 3 gets opponent 3.
				int l = 4;
				for (int j=0; j<3; j++)
				{
					if (j+1 != worldState.tournamentPosition)
					{
						positionList[j] = worldState.tournamentOpponentsType[l][0];
						l--;
					}
				}
				
				// The character x positions are fixed fractions of the podium width: first at 43
				// percent, second at 20 and third at 82.
				mPodiumFirstX = mPodiumSingleX + (int)(images.getWidth(mPodiumSingleID)*0.43);
				mPodiumSecondX = mPodiumSingleX + (int)(images.getWidth(mPodiumSingleID)*0.20);
				mPodiumThirdX = mPodiumSingleX + (int)(images.getWidth(mPodiumSingleID)*0.82);
				mTrophyX = mPodiumFirstX + (int)(mCharacterWidth*0.35);
			}
			else
			{
				positionList = new int[6];
				
				//choose the players who made it to each position, two players on each podium space
				if (worldState.tournamentPosition < WorldState.TOURNAMENT_POSITION_LOSER)
				{
					// Player 0 and player 2 stand together as the user's team, at indices 2(p-1)
					// and 2(p-1)+1; third place uses indices 4 and 5.
					positionList[(worldState.tournamentPosition-1)*2] = worldState.playerType[0];
					positionList[(worldState.tournamentPosition-1)*2 + 1] = worldState.playerType[2];
				}

				int l = 4;
				for (int j=0; j<3; j++)
				{
					if (j+1 != worldState.tournamentPosition)
					{
						positionList[j*2] = worldState.tournamentOpponentsType[l][0];
						// Both members of opponent team l share one place.
						positionList[j*2 + 1] = worldState.tournamentOpponentsType[l][1];
						l--;
					}
				}
				
				mPodiumFirstX = mPodiumDoubleX + (int)(images.getWidth(mPodiumDoubleID)*0.50);
				mPodiumSecondX = mPodiumDoubleX + (int)(images.getWidth(mPodiumDoubleID)*0.19);
				mPodiumThirdX = mPodiumDoubleX + (int)(images.getWidth(mPodiumDoubleID)*0.82);
				// The trophy is centred on the middle of the double podium. In the two-player case
				// it is instead offset from the first character's x by 35 percent of a character
				// width.
				mTrophyX = mPodiumDoubleX + (int)(images.getWidth(mPodiumDoubleID)*0.50) - images.getWidth(mTrophyID)/2;
			}
			
			// The heights come from the single podium image in both modes. They give the y of the
			// characters' feet, highest for first place at 31 percent of the image height, then 45
			// and 60 percent.
			mPodiumFirstY = mPodiumY + (int)(images.getHeight(mPodiumSingleID)*0.31);
			mPodiumSecondY = mPodiumY + (int)(images.getHeight(mPodiumSingleID)*0.45);
			mPodiumThirdY = mPodiumY + (int)(images.getHeight(mPodiumSingleID)*0.60);
			// The trophy's top edge sits 12 percent of the podium height above the podium top.
			mTrophyY = mPodiumY - (int)(images.getHeight(mPodiumSingleID)*0.12);
			
			// Resets the jump so every showing starts standing, with the first jump 15 calls away.
			mJumpY = 0.0;
			mJumpSpeed = 0.0;
			mJumpPause = 15;
			mJumpOffset = 0;

			mFirework.clear();
			
			// Only first place jumps.
			if (worldState.tournamentPosition == WorldState.TOURNAMENT_POSITION_FIRST)
				mCelebrate = true;
			else
				mCelebrate = false;
			
			// Restarting the counter shows the score bar again at full opacity.
			mScoreBarCount = 0;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Advances one animation step; sounds and worldSetup are only passed on to playSound.
	 */
	public void process(Sounds sounds, double ratio, WorldState worldSetup) throws Exception
	{
		try
		{
			// Capping at 91 keeps draw's below-90 test false for good and stops the counter from
			// growing.
			if (mScoreBarCount < 91)
				mScoreBarCount++;

			if (mCelebrate)
			{
				//jump up and down if in first place
				if ((mJumpPause > 0) && (mJumpY == 0.0))
				{
					mJumpPause--;
					mJumpSpeed = -6.0;
				}
				else
				{
					mJumpPause = 20;
					
					mJumpSpeed += (0.3);
					mJumpY += mJumpSpeed;
					
					//land back on the podium
					if (mJumpY >0.0)
						mJumpY=0.0;
				}
				
				mJumpOffset = (int)(mJumpY*ratio);
			}

			// The delay starts at 0, so the first call launches at once. Each launch sets a new
			// delay of 10 to 29, which the decrement below counts down.
			if (mFireworkDelay==0)
			{
				mFireworkDelay = (int)(10.0 + Math.random()*20.0);
				
				//launch a rocket from a random side
				if (Math.random()*2.0 < 1.0)
					mFirework.add(new Firework(mFireworkImageID[(int)(Math.random()*4.0)], mFireworkLeft, mFireworkY, mFireworkXSpd + (Math.random()*mFireworkXSpdRange), mFireworkYSpd + (Math.random()*mFireworkYSpdRange), mFireworkTimer + (int)(Math.random()*mFireworkTimerRange)));
				else
					mFirework.add(new Firework(mFireworkImageID[(int)(Math.random()*4.0)], mFireworkRight, mFireworkY, -mFireworkXSpd - (Math.random()*mFireworkXSpdRange), mFireworkYSpd + (Math.random()*mFireworkYSpdRange), mFireworkTimer + (int)(Math.random()*mFireworkTimerRange)));
				
				//launch sound
				sounds.playSound(Sounds.SND_FIREWORK_LAUNCH, worldSetup);
			}
			
			mFireworkDelay--;

			//update, check for explosions and launch child rockets
			for (mFI=0; mFI<mFirework.size(); mFI++)
			{
				mFire = mFirework.get(mFI);
				if (mFire.process())
				{
					//explode, adding tiny child sparks
					if (mFire.exploder)
					{
						// Only fireworks flagged as exploders burst into sparks; every finished
						// firework is removed below.
						mFireworkExplosions = (mFireworkExplosionsMin + (int)(Math.random()*(double)mFireworkExplosionsRange));
						
						//explosion colour
						switch ((int)(Math.random()*6.0))
						{
						case 0:
							mFireworkR=255;
							mFireworkG=180;
							mFireworkB=180;
							break;
						case 1:
							mFireworkR=180;
							mFireworkG=255;
							mFireworkB=180;
							break;
						case 2:
							mFireworkR=180;
							mFireworkG=180;
							mFireworkB=255;
							break;
						case 3:
							mFireworkR=255;
							mFireworkG=255;
							mFireworkB=180;
							break;
						case 4:
							mFireworkR=255;
							mFireworkG=180;
							mFireworkB=255;
							break;
						case 5:
							mFireworkR=180;
							mFireworkG=255;
							mFireworkB=255;
							break;
						}

						//spawn sparks outwards from the explosion point at half a rocket's horizontal speed
						for (mFI2=0; mFI2<mFireworkExplosions; mFI2++)
						{
							// Sparks fly in a random whole-degree direction through the LookUp
							// sine and cosine. Their speed is half a rocket's horizontal speed,
							// 2.5 to 10 times ratio, and they last 7 to 9 calls.
							mFireAng = (int)(Math.random()*360.0);
							mFireSpeed = ((mFireworkXSpd + (Math.random()*mFireworkXSpdRange))/2.0);
							
							mFirework.add(new Firework(mFireworkR, mFireworkG, mFireworkB, mFire.mX, mFire.mY, LookUp.sin(mFireAng)*mFireSpeed, LookUp.cos(mFireAng)*mFireSpeed, 7+(int)(Math.random()*3.0)));
						}
						
						//explosion sound
						sounds.playSound(Sounds.SND_FIREWORK_BANG, worldSetup);
					}

					mFirework.remove(mFI);
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Paints back to front: backdrop, fireworks, podium, characters, trophy, fading score bar,
	 * then the button.
	 */
	public void draw(Canvas canvas, WorldState worldState, Paint paint, StrictImages images, Resources res) throws Exception
	{
		try
		{
			//background
			canvas.drawBitmap(images.get(res, mBackgroundID), mBackgroundX, mBackgroundY, null);
			
			//fireworks sparks etc
			paint.setStrokeWidth(mFireworkWidth);
			for (mFI=0; mFI<mFirework.size(); mFI++)
				mFirework.get(mFI).draw(canvas, paint, images, res);

			//podium
			if (worldState.getNumberOfPlayers() == 2)
				canvas.drawBitmap(images.get(res, mPodiumSingleID), mPodiumSingleX, mPodiumY, null);
			else
				canvas.drawBitmap(images.get(res, mPodiumDoubleID), mPodiumDoubleX, mPodiumY, null);
			
			//characters on podium
			if (worldState.getNumberOfPlayers() == 2)
			{
				// Only first place gets mJumpOffset, and it stays 0 unless the user won.
				drawCharacter(canvas, paint, positionList[0], mPodiumFirstX, mPodiumFirstY + mJumpOffset, images, res);
				drawCharacter(canvas, paint, positionList[1], mPodiumSecondX, mPodiumSecondY, images, res);
				drawCharacter(canvas, paint, positionList[2], mPodiumThirdX, mPodiumThirdY, images, res);
			}
			else
			{
				// Each pair stands 54 percent of a character width either side of the place's
				// centre, so their centres are 1.08 widths apart.
				drawCharacter(canvas, paint, positionList[0], mPodiumFirstX - (int)(mCharacterWidth*0.54), mPodiumFirstY + mJumpOffset, images, res);
				drawCharacter(canvas, paint, positionList[1], mPodiumFirstX + (int)(mCharacterWidth*0.54), mPodiumFirstY + mJumpOffset, images, res);
				
				drawCharacter(canvas, paint, positionList[2], mPodiumSecondX - (int)(mCharacterWidth*0.54), mPodiumSecondY, images, res);
				drawCharacter(canvas, paint, positionList[3], mPodiumSecondX + (int)(mCharacterWidth*0.54), mPodiumSecondY, images, res);

				drawCharacter(canvas, paint, positionList[4], mPodiumThirdX - (int)(mCharacterWidth*0.54), mPodiumThirdY, images, res);
				drawCharacter(canvas, paint, positionList[5], mPodiumThirdX + (int)(mCharacterWidth*0.54), mPodiumThirdY, images, res);
			}

			//trophy
			canvas.drawBitmap(images.get(res, mTrophyID), mTrophyX, mTrophyY + mJumpOffset, null);

			//scorebar and win/lose result
			if (mScoreBarCount < 90)
			{
				//transparency
				if (mScoreBarCount < 60)
					paint.setAlpha(255);
				else
					paint.setAlpha((int)((30-(mScoreBarCount-60))*8.5));
				
				canvas.drawBitmap(images.get(res, mScoreBarID), mScoreBarX, mScoreBarY, paint);
				
				// The result image matching the user's place is centred on the score bar, and any
				// other position shows the loser image.
				if (worldState.tournamentPosition == WorldState.TOURNAMENT_POSITION_FIRST)
					canvas.drawBitmap(images.get(res, mResult1ID), mScoreBarX + images.getWidth(mScoreBarID)/2 - images.getWidth(mResult1ID)/2, mScoreBarY + images.getHeight(mScoreBarID)/2 - images.getHeight(mResult1ID)/2, paint);
				else if (worldState.tournamentPosition == WorldState.TOURNAMENT_POSITION_SECOND)
					canvas.drawBitmap(images.get(res, mResult2ID), mScoreBarX + images.getWidth(mScoreBarID)/2 - images.getWidth(mResult2ID)/2, mScoreBarY + images.getHeight(mScoreBarID)/2 - images.getHeight(mResult2ID)/2, paint);
				else if (worldState.tournamentPosition == WorldState.TOURNAMENT_POSITION_THIRD)
					canvas.drawBitmap(images.get(res, mResult3ID), mScoreBarX + images.getWidth(mScoreBarID)/2 - images.getWidth(mResult3ID)/2, mScoreBarY + images.getHeight(mScoreBarID)/2 - images.getHeight(mResult3ID)/2, paint);
				else
					canvas.drawBitmap(images.get(res, mResultLoserID), mScoreBarX + images.getWidth(mScoreBarID)/2 - images.getWidth(mResultLoserID)/2, mScoreBarY + images.getHeight(mScoreBarID)/2 - images.getHeight(mResultLoserID)/2, paint);
			}
			
			//on-screen buttons
			mTick.draw(canvas, images, res);
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Draws a character with x as its horizontal centre and y as its bottom edge. Only the ghost
	 * type is drawn with paint, at Player.GHOST_ALPHA; the others are drawn with a null paint, so
	 * the score bar's alpha never reaches them.
	 */
	private void drawCharacter(Canvas canvas, Paint paint, int characterType, int x, int y, StrictImages images, Resources res)  throws Exception
	{
		try
		{
			//the ghost is drawn semi-transparent
			if (characterType == Player.TYPE_GHOSTBOY)
			{
				paint.setAlpha(Player.GHOST_ALPHA);
				canvas.drawBitmap(images.get(res, mCharacterID[characterType]), x - images.getWidth(mCharacterID[characterType])/2, y - images.getHeight(mCharacterID[characterType]), paint);
			}
			else
			{
				canvas.drawBitmap(images.get(res, mCharacterID[characterType]), x - images.getWidth(mCharacterID[characterType])/2, y - images.getHeight(mCharacterID[characterType]), null);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * A touch-down only updates the button's highlight. A release returns 1 when it lands on the
	 * button while mTick.selected is set, after playing the input sound and stopping the music.
	 */
	public int onTouch(float x, float y, boolean touchDown, WorldState worldSetup, Sounds sounds, Music music) throws Exception
	{
		try
		{
			if(touchDown)
			{
				//for visual "on button" effect
				mTick.onTouch(x, y);
			}
			else
			{
				if (mTick.onTouch(x, y) != MenuScreenButton.TOUCH_OUTSIDE)
				{
					if (mTick.selected)
					{
						// Clears the selection so a later release cannot trigger again until the
						// button is selected once more.
						mTick.selected = false;
						
						sounds.playSound(Sounds.SND_INPUT, worldSetup);
						music.stopMusic();
						
						mAnimationCounter = 0;
						
						return 1;
					}
				}
			}

			return 0;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
}
