/*
 * Builds and animates the on-screen overlay for a match or training stage: the clock and score
 * bars, the goal splash, the replay blink, the referee kick-off and full-time animations, the
 * final scoreboard with its trophy, and the training instruction and summary screens. The
 * constructor loads every image at the given scale and turns the screen width and height into
 * pixel positions. Each frame the caller passes the current game mode to process, which advances
 * the shared counters and returns true when a kick-off, training start or goal splash finishes.
 * draw then renders from that same state. onTouch turns button releases into HUDEVENT codes, and
 * the scores set through setScore feed the score string shown in play and on the full-time board.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class MatchHUD{
	
	/**
	 * Length in frames of the referee phase of the game-over sequence: below this counter value
	 * only the referee is drawn, and from it on the scoreboard is drawn and starts to drop.
	 */
	public static final int FULLTIME_WHISTLE_COUNT	= 70;
	
	/**
	 * Reloaded into mKickOffCounter whenever a kick-off or training start reaches zero, so every
	 * kick-off after the first lasts 45 frames.
	 */
	public static final int KICK_OFF_DELAY			= 45;
	/**
	 * The value reset loads, so the first kick-off after a reset runs 90 frames, twice as long as
	 * later ones.
	 */
	public static final int FIRST_KICK_OFF_DELAY	= 90;
	private static final int BALL_CROSS_TIME		= 15; //Time taken in frames for ball to fly across screen for goal scored splash

	/**
	 * Divisor for the per-frame drop of the full-time board; process_GameOver moves the board
	 * during counter values 70 to 89, which is exactly 20 frames.
	 */
	public static final int SCOREBOARD_DROP_TIME	= 20;
	
	/**
	 * Codes returned by onTouch; HUDEVENT_NONE is returned whenever no button release completes.
	 */
	public static final int HUDEVENT_NONE			= 0;
	public static final int HUDEVENT_ENDGAME		= 1;
	public static final int HUDEVENT_SKIPREPLAY		= 2;
	public static final int HUDEVENT_STARTTRAINING	= 3;
	public static final int HUDEVENT_NEXTTRAINING	= 4;
	
	/**
	 * Values of mTrophyAwarded, chosen in process_GameOver from the final scores; TROPHY_NONE on a
	 * draw.
	 */
	public static final int TROPHY_NONE 			= 0;
	public static final int TROPHY_LEFT  			= 1;
	public static final int TROPHY_RIGHT 			= 2;
			
	//Timer along the bottom edge
	private int mTimerLeft					= 0;
	private int mTimerTop					= 0;
	private int mTimerRight					= 1;
	private int mTimerBottom				= 1;
	private int mTimerWatchLeft				= 1;
	private int mTimeDrawX					= 1;
	private int mTimeDrawY					= 1;
	
	/**
	 * Goals for team 0 (left) and team 1 (right), written only through setScore or zeroed by
	 * reset; mScoresString is rebuilt from them in the form "left-right".
	 */
	private int mLeftScore 			= 0;
	private int mRightScore 		= 0;
	private String mScoresString		= "0-0";
	
	//Score along the bottom edge
	private int mGoalLeft					= 0;
	private int mGoalTop					= 0;
	private int mGoalRight					= 1;
	private int mGoalBottom					= 1;
	private int mGoalIconLeft				= 1;
	private int mGoalDrawX					= 1;
	private int mGoalDrawY					= 1;
	
	/**
	 * Scratch alpha reused by draw_GoalSplash, first for the backdrop and then for the goal text.
	 */
	private int mAlphaCalc 					= 0;
	/**
	 * Frames elapsed in the goal splash, from 0 up to 90; only process_GoalSplash changes it.
	 */
	private int mScoreSplashCounter			= 0;
	private int mBackBarY					= 1;
	private int mBackBarX					= 1;
	private int mFootballY					= 1;
	/**
	 * Starts one ball width left of the screen, so the ball enters from fully off-screen, and
	 * advances mFootballSpeed pixels per splash frame.
	 */
	private int mFootballX					= 1;
	private int mFootballSpeed				= 1; //Calculated at start of MatchHUD
	/**
	 * Smoke puffs are placed randomly within plus or minus mSmokeYRandom of this centred base.
	 */
	private int mSmokeYBase					= 1;
	private int mSmokeYRandom				= 1;
	private int mGoalTextX					= 1;
	private int mGoalTextY					= 1;
	
	/**
	 * Cycles 0 to 29 in process_Replay; the replay label is drawn only below 15, so it shows for
	 * 15 frames and hides for 15.
	 */
	private int mReplayFlashDelay			= 0;
	private int mReplayX					= 0;
	private int mReplayY					= 0;
	
	/**
	 * Referee opacity used as the paint alpha; mRefAng is the wobble angle in degrees about the
	 * image centre, and mRefRotateForwards is its current direction.
	 */
	private int mRefAlpha			= 0;
	private float mRefAng					= 0;
	private boolean mRefRotateForwards		= true;
	private int mRefX						= 1;
	private int mRefY						= 1;
	
	/**
	 * Countdown shared by process_KickOff and process_Training_Start; it is loaded with
	 * FIRST_KICK_OFF_DELAY by reset and with KICK_OFF_DELAY after each finished kick-off.
	 */
	private int mKickOffCounter				= 0;
	
	//Post game scoreboard drop
	private int mFullTimeX					= 1; //X and Y reference the top left hand corner of the scoreboard
	private int mFullTimeY					= 1;
	/**
	 * Pixels the board falls per frame; mFullTimeCounter counts game-over frames and keeps rising
	 * after the drop ends, and onTouch accepts the tick only once it passes 90.
	 */
	private int mFullTimeMoveY				= 1;
	private int mFullTimeCounter			= 0;
	private int mTimeTextX					= 1;
	private int mTimeTextYOffset			= 1;
	private int mFullTimeScoreYOffset		= 1;
	private int mFullTimeScoreCenterX		= 1;
	/**
	 * Left x of the full-time score string, computed once at counter 0 so the string is centred on
	 * mFullTimeScoreCenterX.
	 */
	private int mLeftScoreX					= 1;
	
	//Trophies
	private int mTrophyX					= 1;
	private int mTrophyYOffset				= 1;
	private int mTrophyAwarded				= TROPHY_NONE;
	/**
	 * Trophy wobble angle in degrees; it swings about plus or minus 5 by 1 per frame, every
	 * game-over frame.
	 */
	private float mTrophyAng				= 0;
	private boolean mTrophyRotateForwards	= true;
	
	//Training stage
	private int mInstruction1X = 1;
	private int mInstruction2X = 1;
	private int mInstruction3X = 1;
	private int mInstruction3bX = 1;
	private int mInstruction4X = 1;
	private int mInstruction4bX = 1;
	private int mInstruction5X = 1;
	private int mInstruction1Y = 1;
	private int mInstruction2Y = 1;
	private int mInstruction3Y = 1;
	private int mInstruction3bY = 1;
	private int mInstruction4Y = 1;
	private int mInstruction4bY = 1;
	private int mInstruction5Y = 1;
	
	private int mTrainingPassX = 1;
	private int mTrainingPassY = 1;
	private int mTrainingFailX = 1;
	private int mTrainingFailY = 1;
	
	/**
	 * Screen positions of the player markers, set by positionPlayerIcons from the camera during
	 * match kick-offs.
	 */
	private int mPlayer1IconX		= 0;
	private int mPlayer1IconY		= 0;
	private int mPlayer2IconX		= 0;
	private int mPlayer2IconY		= 0;
	/**
	 * True only when the last positioning saw a multiplayer game; it gates drawing of the second
	 * marker.
	 */
	private boolean mPlayer2IconDraw = false;
		
	
	//Icons
	private int mTickIconID;
	private int mTickIconSelID;
	private int mSkipIconID;
	private int mSkipIconSelID;
	private int mIconRetryID;
	private int mIconExitID;
	private int mGreyIconID;
	private int mGreyIconSelID;
	private int mPlayer1IconID;
	private int mPlayer2IconID;
	private int mStopWatchID;
	private int mGoalID;
	private int mBackBarID;
	private int mFootballID;
	private int mSmokeID;
	/**
	 * One y position and one alpha for each of 15 smoke puffs, one puff per ball step across the
	 * screen.
	 */
	private int[] mSmokeY;
	private int[] mSmokeAlpha;
	private int mGoalTextID;
	private int mReplayID;
	private MenuScreenButton mSkipButton;
	private int mRefID;
	private int mFullTimeBoardID;
	private int mFullTimeTextID;
	private int mExtraTimeTextID;
	private int mTrophyID;
	private MenuScreenButton mTickButton;
	
	//Training Stage
	private int mInstruction1ID;
	private int mInstruction2ID;
	private int mInstruction3ID;
	private int mInstruction4ID;
	private int mInstruction5ID;
	private MenuScreenButton mInstructionTick;
	private int mTrainingPassID;
	private int mTrainingFailID; //(Generic)
	private int mFailReasonConeID;
	private int mFailReasonTimeID;
	private int mFailReasonConeX;
	private int mFailReasonTimeX;
	private int mFailReasonConeY;
	private int mFailReasonTimeY;
	private MenuScreenButton mTrainingExit;
	private MenuScreenButton mTrainingRetry;
	private MenuScreenButton mTrainingNext;
	
	/**
	 * Every image is prepared first and then measured, so each position below depends on the
	 * scaled image sizes. reset(false) runs last, which sets the score to 0-0, loads the first
	 * kick-off delay and parks the board above the screen. Any failure while loading an image
	 * propagates out of the constructor.
	 */
	public MatchHUD (Resources res, StrictImages images, double scale, int width, int height) throws Exception{
	
		
		try{
			mTickIconID 	= images.prepareScaledImage(res, scale, R.drawable.tick, false, false);
			mTickIconSelID 	= images.prepareScaledImage(res, scale, R.drawable.ticksel, false, false);
			mSkipIconID 	= images.prepareScaledImage(res, scale, R.drawable.skip, false, false);
			mSkipIconSelID	= images.prepareScaledImage(res, scale, R.drawable.skipsel, false, false);
			mIconRetryID 	= images.prepareScaledImage(res, scale, R.drawable.iconretry, false, false);
			mIconExitID 	= images.prepareScaledImage(res, scale, R.drawable.titleiconexit, false, false);
			mGreyIconID		= images.prepareScaledImage(res, scale, R.drawable.icondarkgrey, false, false);
			mGreyIconSelID	= images.prepareScaledImage(res, scale, R.drawable.icondarkgreysel, false, false);
			
			mPlayer1IconID	= images.prepareScaledImage(res, scale, R.drawable.setupiconp1, false, false);
			mPlayer2IconID	= images.prepareScaledImage(res, scale, R.drawable.setupiconp2, false, false);
			
			//Timer along the bottom edge
			mStopWatchID 	= images.prepareScaledImage(res, scale, R.drawable.timer, false, false);
			
			// Timer box spans 30% to 47.5% of the width, with its bottom one fiftieth of the
			// height above the screen edge; the stopwatch hangs half outside its left side.
			// Example: width 1000, height 600, watch 60 wide: box 300 to 475, bottom 588, watch
			// left 270, text x 270 + 66 = 336.
			mTimerLeft 		= (int)((double)width * 0.3d);
			mTimerRight 	= (int)((double)width * 0.475d);
			mTimerTop 		= height - images.getHeight(mStopWatchID) - (height / 50);
			mTimerBottom 	= height - (height / 50);
			mTimerWatchLeft	= mTimerLeft - (images.getWidth(mStopWatchID) / 2);
			mTimeDrawX		= mTimerWatchLeft + (int)((double)images.getWidth(mStopWatchID) * 1.1d);
			mTimeDrawY		= mTimerTop + (int)((double)(mTimerBottom - mTimerTop) * 0.1d);
			
			//Score along the bottom edge
			mGoalID 		= images.prepareScaledImage(res, scale, R.drawable.goal, false, false);
			
			// Goal box spans 55% to 75% of the width and shares the timer's top and bottom. The
			// icon starts 0.9 of its width left of the box, so it overlaps the box by 10%. The
			// score text starts 1.1 icon widths from the icon's left edge.
			mGoalLeft 		= (int)((double)width * 0.55d);
			mGoalRight 		= (int)((double)width * 0.75d);
			mGoalTop		= mTimerTop;
			mGoalBottom		= mTimerBottom;
			mGoalIconLeft	= mGoalLeft - (int)((double)images.getWidth(mGoalID) * 0.9d);
			mGoalDrawX		= mGoalIconLeft + (int)((double)images.getWidth(mGoalID) * 1.1d);
			mGoalDrawY		= mTimeDrawY;
							
			
			mBackBarID			= images.prepareScaledImage(res, scale, R.drawable.scorebar, false, false);
			// The back bar, ball row, smoke band and goal text are all centred on the screen
			// middle.
			mBackBarX			= (width / 2) - (images.getWidth(mBackBarID) / 2);
			mBackBarY			= (height / 2) - (images.getHeight(mBackBarID) / 2);
			mFootballID			= images.prepareScaledImage(res, scale, R.drawable.scoreball, false, false);
			mFootballY			= (height / 2) - (images.getHeight(mFootballID) / 2);
			mFootballX			= -images.getWidth(mFootballID);
			// Example: width 1200 gives 80 px per frame, so the ball crosses in about 15 frames
			// and spends the rest of the 90-frame splash past the right edge; integer division can
			// leave it a few pixels slow.
			mFootballSpeed		= width / BALL_CROSS_TIME;
			mSmokeID			= images.prepareScaledImage(res, scale, R.drawable.scoresmoke, false, false);
			mSmokeYBase			= (height / 2) - (images.getHeight(mSmokeID) / 2);
			mSmokeYRandom		= height / 50;
			// Fifteen slots match BALL_CROSS_TIME, one puff per ball step across the width.
			mSmokeY				= new int[15];
			mSmokeAlpha			= new int[15];
			// Must follow the array allocation and the smoke base and jitter values above, which
			// it reads.
			resetScoreSmoke();
			mGoalTextID			= images.prepareScaledImage(res, scale, R.drawable.scoretext, false, false);
			mGoalTextX			= (width / 2) - (images.getWidth(mGoalTextID) / 2);
			mGoalTextY			= (height / 2) - (images.getHeight(mGoalTextID) / 2);
			
			mReplayID			= images.prepareScaledImage(res, scale, R.drawable.replay, false, false);
			// Replay label is inset 5% from the top-right corner; the skip button sits half an
			// icon width and height in from the bottom-right corner.
			mReplayX			= (int)((double)width * 0.95d - (double)images.getWidth(mReplayID));
			mReplayY			= (int)((double)height * 0.05d);
			mSkipButton			= new MenuScreenButton(images, mSkipIconID, mSkipIconSelID,
												(int)((double)width - ((double)images.getWidth(mSkipIconID) * 1.5d)),
												(int)((double)height - ((double)images.getHeight(mSkipIconID) * 1.5d)),
												false, false);
			
			mRefID 				= images.prepareScaledImage(res, scale, R.drawable.ref, false, false);
			mRefX				= (width / 2) - (images.getWidth(mRefID) / 2);
			mRefY 				= (height / 2) - (images.getHeight(mRefID) / 2);
						
			//Post game scoreboard drop
			mFullTimeBoardID 	= images.prepareScaledImage(res, scale, R.drawable.scoreboard, false, false);
			mFullTimeX 			= (width / 2) - (images.getWidth(mFullTimeBoardID) / 2);
			// Board starts with its bottom edge on the top of the screen, fully hidden.
			mFullTimeY			= -images.getHeight(mFullTimeBoardID);
			// Example: board 200 high gives 280 / 20 = 14 px per frame; after the 20 drop frames
			// its top is at -200 + 280 = 80, so it ends 0.4 of its height below the top edge.
			mFullTimeMoveY		= (int)((double)images.getHeight(mFullTimeBoardID) * 1.4d) / SCOREBOARD_DROP_TIME;
			
			mFullTimeTextID 	= images.prepareScaledImage(res, scale, R.drawable.gamenotefulltime, false, false);
			mExtraTimeTextID 	= images.prepareScaledImage(res, scale, R.drawable.gamenoteextratime, false, false);
			mTimeTextX			= (width / 2) - (images.getWidth(mFullTimeTextID) / 2);
			// Extra-time or full-time text sits 15% down the board and the score 28% down, both
			// offset from mFullTimeY so they move with the board.
			mTimeTextYOffset		= (int)((double)images.getHeight(mFullTimeBoardID) * 0.15d);
			mFullTimeScoreYOffset	= (int)((double)images.getHeight(mFullTimeBoardID) * 0.28d);	
			mFullTimeScoreCenterX	= width / 2;
							
			mTrophyID				= images.prepareScaledImage(res, scale, R.drawable.trophy, false, false);
			mTrophyYOffset			= (int)((double)images.getHeight(mFullTimeBoardID) * 0.15d);
			
			// The margin from both the right and bottom edges is 2.5% of the width, so the two
			// gaps are equal in pixels.
			mTickButton 			= new MenuScreenButton(images, mTickIconID, mTickIconSelID,
															width - (int)((double)width * 0.025d) - images.getWidth(mTickIconID),
															height - (int)((double)width * 0.025d) - images.getHeight(mTickIconID),
															false,
															false);
			
			//Training stage
			mInstruction1ID 			= images.prepareScaledImage(res, scale * 0.85d, R.drawable.traininginstructions1, false, false);
			mInstruction2ID 			= images.prepareScaledImage(res, scale * 0.85d, R.drawable.traininginstructions2, false, false);
			mInstruction3ID				= images.prepareScaledImage(res, scale * 0.85d, R.drawable.traininginstructions3, false, false);
			mInstruction4ID				= images.prepareScaledImage(res, scale * 0.85d, R.drawable.traininginstruction4, false, false);
			mInstruction5ID				= images.prepareScaledImage(res, scale * 0.85d, R.drawable.traininginstructions5, false, false);
			// Layout for training type 0: images 1, 2 and 3 form a row centred by their combined
			// width, and image 4 sits under image 2. Images 1 and 3 are raised by 0.6 of their own
			// height from the centre line. Example: widths 200, 300 and 100 on a 1000 screen give
			// x = 200, 400 and 700.
			mInstruction1X	= (width / 2) - ((images.getWidth(mInstruction1ID)
					+ images.getWidth(mInstruction2ID) + images.getWidth(mInstruction3ID)) / 2);
			mInstruction1Y	=  (int)((double)(height / 2) - (double)(images.getHeight(mInstruction1ID)) * 0.6d);
			mInstruction2X	= mInstruction1X + images.getWidth(mInstruction1ID);
			mInstruction2Y	= mInstruction1Y;
			mInstruction4X	= mInstruction2X;
			mInstruction4Y	= mInstruction2Y + images.getHeight(mInstruction2ID);
			mInstruction3X	= mInstruction2X + images.getWidth(mInstruction2ID);
			mInstruction3Y	=  (int)((double)(height / 2) - (double)(images.getHeight(mInstruction3ID)) * 0.6d);
			// Layout for training type 1: image 5's right edge is on the centre line, and images 3
			// and 4 stack from the centre line rightward, with the stack vertically centred on
			// image 5's middle.
			mInstruction5X	= (width / 2) - (images.getWidth(mInstruction5ID));
			mInstruction5Y	= mInstruction1Y;
			mInstruction3bX	= width / 2;
			mInstruction3bY	= mInstruction5Y + (images.getHeight(mInstruction5ID) / 2) 
										- ((images.getHeight(mInstruction4ID) + images.getHeight(mInstruction3ID)) / 2);
			mInstruction4bX	= mInstruction3bX;
			mInstruction4bY	= mInstruction3bY + images.getHeight(mInstruction3ID);
			
			mInstructionTick		= new MenuScreenButton(images, mTickIconID, mTickIconSelID,
					width - (int)((double)width * 0.025d) - images.getWidth(mTickIconID),
					height - (int)((double)width * 0.025d) - images.getHeight(mTickIconID),
					false,
					false);
			
			mTrainingPassID			= images.prepareScaledImage(res, scale, R.drawable.trainingpass, false, false);
			mTrainingPassX			= (width / 2) - (images.getWidth(mTrainingPassID) / 2);
			mTrainingPassY			= (height / 2) - (images.getHeight(mTrainingPassID) / 2);
			mTrainingFailID			= images.prepareScaledImage(res, scale, R.drawable.trainingfail, false, false);
			mTrainingFailX			= (width / 2) - (images.getWidth(mTrainingFailID) / 2);
			mTrainingFailY			= (height / 2) - (images.getHeight(mTrainingFailID) / 2);
			
			// The fail reasons reuse instruction images 3 (cone) and 4 (time), centred
			// horizontally with their bottom edge resting on top of the back bar.
			mFailReasonConeID		= mInstruction3ID;
			mFailReasonConeX		= (width / 2) - (images.getWidth(mFailReasonConeID) / 2) ;
			mFailReasonConeY		= (mBackBarY) - (images.getHeight(mFailReasonConeID));
			
			mFailReasonTimeID		= mInstruction4ID;
			mFailReasonTimeX		= (width / 2) - (images.getWidth(mFailReasonTimeID) / 2) ;
			mFailReasonTimeY		= (mBackBarY) - (images.getHeight(mFailReasonTimeID));
			
			// Exit sits bottom-left, retry is centred and next sits bottom-right, all at the exit
			// button's y; exit and retry use the grey base with an icon overlaid.
			mTrainingExit			= new MenuScreenButton(images, mGreyIconID, mGreyIconSelID,
										(int)((double)width * 0.025d), height - (int)((double)width * 0.025d) 
										- images.getHeight(mGreyIconID), false, false);
			mTrainingExit.setButtonIcon(images, mIconExitID);
			
			mTrainingRetry			= new MenuScreenButton(images, mGreyIconID, mGreyIconSelID,
										width / 2 - (images.getWidth(mGreyIconID) / 2), mTrainingExit.y, false, false);
			mTrainingRetry.setButtonIcon(images, mIconRetryID);
			
			mTrainingNext			= new MenuScreenButton(images, mSkipIconID, mSkipIconSelID,
										width - (int)((double)width * 0.025d) 
										- images.getWidth(mSkipIconID), mTrainingExit.y, false, false);
			
			// Needs mFullTimeBoardID loaded above, because reset reads the board's height.
			reset(false, images);
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * With draw true the current scores are kept, otherwise they return to 0-0. Either way the
	 * next kick-off uses FIRST_KICK_OFF_DELAY and the full-time board is parked above the screen
	 * with its counter at zero. Referee, trophy, splash and replay state are left unchanged.
	 */
	public void reset (boolean draw, StrictImages images) throws Exception{
		try{
			if (!draw){
				mLeftScore 				= 0;
				mRightScore				= 0;
				mScoresString			= "0-0";
			}
			mKickOffCounter			= FIRST_KICK_OFF_DELAY;
			mFullTimeCounter		= 0;
			mFullTimeY				= -images.getHeight(mFullTimeBoardID);			
		}
		catch (Exception e){
			throw e;
		}
	}	
		
	/**
	 * Each puff gets a y in [base - jitter, base + jitter) and an alpha from 200 to 254. Example:
	 * base 270 and jitter 12 give y from 258 to 281.
	 */
	private void resetScoreSmoke () throws Exception{
		
		try{
			for (int i = 0; i < 15; i++){
				mSmokeY[i]		= (int)((double)mSmokeYBase - (double)mSmokeYRandom + (Math.random() * (double)mSmokeYRandom * 2d));
				mSmokeAlpha[i]	= 200 + (int)(Math.random() * 55d);
			}
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * Chooses one renderer per game mode and draws nothing for an unknown mode. The training-over
	 * mode reuses the kick-off referee but without player markers. Rendering only reads state; the
	 * counters that animate it advance in process.
	 */
	public void draw(Canvas canvas, Paint paint, CharacterDrawer charDraw, int gameMode, MatchTimer mt, WorldState worldState,
			StrictImages images, Resources res) throws Exception{
			
		try{
			if (gameMode == WorldController.GAMEMODE_REALTIME_MATCH){ //Normal play
				draw_RealTime(canvas, paint, charDraw, mt, images, res);
			} else if (gameMode == WorldController.GAMEMODE_GOALSPLASH){ //Goal scored
				draw_GoalSplash(canvas, paint, charDraw, images, res, worldState);
			} else if (gameMode == WorldController.GAMEMODE_REPLAY){ //Replay
				draw_Replay(canvas, paint, charDraw, images, res);
			} else if (gameMode == WorldController.GAMEMODE_KICKOFF){ //Kick off
				draw_KickOff(canvas, paint, charDraw, images, res, true);
			} else if (gameMode == WorldController.GAMEMODE_GAMEOVER){ //Post game
				draw_GameOver(canvas, paint, charDraw, worldState, images, res);
			} else if (gameMode == WorldController.GAMEMODE_TRAINING_START){ //Training start
				draw_Training_Start(canvas, paint, charDraw, images, res);
			} else if (gameMode == WorldController.GAMEMODE_REALTIME_TRAINING){ //Training play
				draw_RealTime_Training(canvas, paint, charDraw, mt, images, res);
			} else if (gameMode == WorldController.GAMEMODE_TRAINING_INSTRUCTIONS){ //Training instructions
				draw_Training_Instructions(canvas, paint, worldState, images, res);
			} else if (gameMode == WorldController.GAMEMODE_TRAINING_OVER){ //Training over, on the kick-off screen
				draw_KickOff(canvas, paint, charDraw, images, res, false);
			} else if (gameMode == WorldController.GAMEMODE_TRAINING_SUMMARY){ //Training summary
				draw_Training_Summary(canvas, paint, worldState, images, res);
			} 
		}
		catch (Exception e){
			throw e;
		}
	}
	
	
	/**
	 * Below FULLTIME_WHISTLE_COUNT only the fading, wobbling referee is drawn. From then on the
	 * board is drawn at its current drop position with its text, score, any trophy and the tick
	 * button; the tick appears at once even though onTouch ignores it until counter 91.
	 */
	private void draw_GameOver(Canvas canvas, Paint paint, CharacterDrawer charDraw, WorldState worldState,
			StrictImages images, Resources res) throws Exception{
		
		try{
			if (mFullTimeCounter < (FULLTIME_WHISTLE_COUNT)){
				paint.setAlpha(mRefAlpha);
				canvas.save();
				// The save and restore pair keeps the rotation about the referee's centre from
				// affecting later drawing.
				canvas.rotate(mRefAng, mRefX + (images.getWidth(mRefID) / 2), mRefY + (images.getHeight(mRefID) / 2));
				canvas.drawBitmap(images.get(res, mRefID), mRefX, mRefY, paint);
				canvas.restore();
				
			}
			else {
							
				canvas.drawBitmap(images.get(res, mFullTimeBoardID), (float)mFullTimeX, (float)mFullTimeY, null);
				if (worldState.extraTime){
					canvas.drawBitmap(images.get(res, mExtraTimeTextID), (float)mTimeTextX, (float)(mFullTimeY + mTimeTextYOffset), null);
				} else {
					canvas.drawBitmap(images.get(res, mFullTimeTextID), (float)mTimeTextX, (float)(mFullTimeY + mTimeTextYOffset), null);
				}
				
				charDraw.draw(canvas, mLeftScoreX, mFullTimeY + mFullTimeScoreYOffset, 0, mScoresString, images, res);
				 
				if (mTrophyAwarded != TROPHY_NONE){
					canvas.save();
					// Trophy rotates about its own centre, which follows the board as it drops.
					canvas.rotate(mTrophyAng, mTrophyX + (images.getWidth(mTrophyID) / 2), mFullTimeY + mTrophyYOffset + (images.getHeight(mTrophyID) / 2));
					canvas.drawBitmap(images.get(res, mTrophyID), mTrophyX, mFullTimeY + mTrophyYOffset, null);
					canvas.restore();
				}
												
				mTickButton.draw(canvas, images, res);
												
			}
		}
		catch (Exception e){
			throw e;
		}
	}

	private void draw_KickOff(Canvas canvas, Paint paint, CharacterDrawer charDraw, 
			StrictImages images, Resources res, boolean drawPlayerIcons) throws Exception{
		try{
			// The referee's alpha and wobble come from process_KickOff or process_Training_Start.
			paint.setAlpha(mRefAlpha);
			canvas.save();
			canvas.rotate(mRefAng, mRefX + (images.getWidth(mRefID) / 2), mRefY + (images.getHeight(mRefID) / 2));
			canvas.drawBitmap(images.get(res, mRefID), mRefX, mRefY, paint);
			canvas.restore();
			
			// Only match kick-offs pass true; the second marker is drawn only in multiplayer
			// games.
			if (drawPlayerIcons){
				canvas.drawBitmap(images.get(res, mPlayer1IconID), (float)mPlayer1IconX, (float)mPlayer1IconY, null);
				if (mPlayer2IconDraw){
					canvas.drawBitmap(images.get(res, mPlayer2IconID), (float)mPlayer2IconX, (float)mPlayer2IconY, null);
				}
			}
		}
		catch (Exception e){
			throw e;
		}
	}
	
	private void draw_Training_Start(Canvas canvas, Paint paint, CharacterDrawer charDraw, StrictImages images, Resources res) throws Exception{
		try{
			paint.setAlpha(mRefAlpha);
			canvas.save();
			canvas.rotate(mRefAng, mRefX + (images.getWidth(mRefID) / 2), mRefY + (images.getHeight(mRefID) / 2));
			canvas.drawBitmap(images.get(res, mRefID), mRefX, mRefY, paint);
			canvas.restore();
		}
		catch (Exception e){
			throw e;
		}
	}
	
	private void draw_Training_Instructions(Canvas canvas, Paint paint, WorldState worldState, StrictImages images, Resources res) throws Exception{
		try{
			// Washes the play view with translucent white (alpha 150) so the instruction images
			// stand out.
			canvas.drawARGB(150, 255, 255, 255);
			
			// Type 0 shows four images and type 1 shows three; any other type shows only the tick
			// button.
			switch (worldState.getTrainingType()){
				case 0:
					canvas.drawBitmap(images.get(res, mInstruction1ID), mInstruction1X, mInstruction1Y, null);
					canvas.drawBitmap(images.get(res, mInstruction2ID), mInstruction2X, mInstruction2Y, null);
					canvas.drawBitmap(images.get(res, mInstruction3ID), mInstruction3X, mInstruction3Y, null);
					canvas.drawBitmap(images.get(res, mInstruction4ID), mInstruction4X, mInstruction4Y, null);
					break;
				case 1:
					canvas.drawBitmap(images.get(res, mInstruction5ID), mInstruction5X, mInstruction5Y, null);
					canvas.drawBitmap(images.get(res, mInstruction3ID), mInstruction3bX, mInstruction3bY, null);
					canvas.drawBitmap(images.get(res, mInstruction4ID), mInstruction4bX, mInstruction4bY, null);
					break;
			}
			mInstructionTick.draw(canvas, images, res);
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * Draws the replay label during the first half of each 30-frame cycle; the skip button stays
	 * visible throughout.
	 */
	private void draw_Replay(Canvas canvas, Paint paint, CharacterDrawer charDraw, StrictImages images, Resources res) throws Exception{
		
		try{
			if (mReplayFlashDelay < 15){
				canvas.drawBitmap(images.get(res, mReplayID), (float)mReplayX, (float)mReplayY, null);
			}
			mSkipButton.draw(canvas, images, res);
		}
		catch (Exception e){
			throw e;
		}
	}
	
	private void draw_RealTime(Canvas canvas, Paint paint, CharacterDrawer charDraw, MatchTimer mt,
			StrictImages images, Resources res) throws Exception{
		
		try{
			//Clock
			paint.setARGB(200, 220, 255, 220);
			canvas.drawRect((float)mTimerLeft, (float)mTimerTop, (float)mTimerRight, (float)mTimerBottom, paint);	
			canvas.drawBitmap(images.get(res, mStopWatchID), (float)mTimerWatchLeft, (float)mTimerTop, null);
			// mt.timeString is the text the timer prepares in its own process call.
			charDraw.draw(canvas, mTimeDrawX, mTimeDrawY, 1, mt.timeString, images, res);
			
			//Goals
			paint.setARGB(200, 255, 220, 220);
			canvas.drawRect((float)mGoalLeft, (float)mGoalTop, (float)mGoalRight, (float)mGoalBottom, paint);
			canvas.drawBitmap(images.get(res, mGoalID), (float)mGoalIconLeft, (float)mGoalTop, null);
			charDraw.draw(canvas, mGoalDrawX, mGoalDrawY, 1, mScoresString, images, res);
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * Same clock as in a match, without the score bar.
	 */
	private void draw_RealTime_Training(Canvas canvas, Paint paint, CharacterDrawer charDraw, MatchTimer mt,
			StrictImages images, Resources res) throws Exception{
		
		try{
			//Clock
			paint.setARGB(200, 220, 255, 220);
			canvas.drawRect((float)mTimerLeft, (float)mTimerTop, (float)mTimerRight, (float)mTimerBottom, paint);	
			canvas.drawBitmap(images.get(res, mStopWatchID), (float)mTimerWatchLeft, (float)mTimerTop, null);
			charDraw.draw(canvas, mTimeDrawX, mTimeDrawY, 1, mt.timeString, images, res);
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * Timeline over counter values 0 to 89 (process resets at 90 before another draw). The
	 * backdrop is opaque until 80 and then loses 25.5 alpha per frame; at 89 it is 255 - 229.5,
	 * cut to 25. The goal text is invisible through frame 10, gains 15 per frame and caps at 255
	 * from frame 27 ((27 - 10) x 15), then fades like the backdrop.
	 */
	private void draw_GoalSplash(Canvas canvas, Paint paint, CharacterDrawer charDraw, 
			StrictImages images, Resources res, WorldState worldState) throws Exception{
		
		try{
			//Backdrop fade
			if (mScoreSplashCounter > 80){
				mAlphaCalc = (int)(255d - (double)(mScoreSplashCounter - 80) * 25.5d);
			}
			else{
				mAlphaCalc = 255;
			}
			paint.setAlpha(mAlphaCalc);
			canvas.drawBitmap(images.get(res, mBackBarID), mBackBarX, mBackBarY, paint);
			
			//'Goal' text fade in and out
			if (mScoreSplashCounter > 10) {
				if (mScoreSplashCounter > 80){
					mAlphaCalc = (int)(255d - (double)(mScoreSplashCounter - 80) * 25.5d);
				} else {
					mAlphaCalc = (mScoreSplashCounter - 10) * 15;
					if (mAlphaCalc > 255){
						mAlphaCalc = 255;
					}
				}
			}
			else{
				mAlphaCalc = 0;
			}
			paint.setAlpha(mAlphaCalc);
			canvas.drawBitmap(images.get(res, mGoalTextID), mGoalTextX, mGoalTextY, paint);
			
			//Smoke (if allowed)
			if (worldState.highDetailOn){
				// The puff count equals the ball steps taken so far, capped at 15. While the ball
				// is still off-screen left its x is negative, the division truncates toward zero,
				// and no puffs are drawn. Puff i sits at i steps, pulled left by a third of its
				// width.
				for (int i = 0; i < (mFootballX / mFootballSpeed); i++){
					if (i >= 15){
						break;
					}
					else{
						paint.setAlpha(mSmokeAlpha[i]);
						canvas.drawBitmap(images.get(res, mSmokeID), 
								(float)(mFootballSpeed * i) - (float)(images.getWidth(mSmokeID) / 3), 
								mSmokeY[i], paint);
					}
				}
			}
			
			//Ball
			canvas.drawBitmap(images.get(res, mFootballID), mFootballX, mFootballY, null);
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * The back bar is always drawn; a pass adds the next button, while a fail shows the reason
	 * image chosen by trainingFailReason, or none for another value. Retry and exit are always
	 * available.
	 */
	private void draw_Training_Summary(Canvas canvas, Paint paint, WorldState worldState, StrictImages images, Resources res) throws Exception{
		try{
			canvas.drawBitmap(images.get(res, mBackBarID), mBackBarX, mBackBarY, null);
			if (worldState.trainingStageComplete){
				canvas.drawBitmap(images.get(res, mTrainingPassID), mTrainingPassX, mTrainingPassY, null);
				mTrainingNext.draw(canvas, images, res);
			}
			else{
				canvas.drawBitmap(images.get(res, mTrainingFailID), mTrainingFailX, mTrainingFailY, null);
				switch (worldState.trainingFailReason){
					case WorldState.TRAINING_FAIL_REASON_TIME: //Out of time
						canvas.drawBitmap(images.get(res, mFailReasonTimeID), mFailReasonTimeX, mFailReasonTimeY, null);
						break;
					case WorldState.TRAINING_FAIL_REASON_CONE: //Cone
						canvas.drawBitmap(images.get(res, mFailReasonConeID), mFailReasonConeX, mFailReasonConeY, null);
						break;
				}
			}
			mTrainingRetry.draw(canvas, images, res);
			mTrainingExit.draw(canvas, images, res);
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * Advances the animation for the current mode. It returns true only when a kick-off, training
	 * start or goal splash completes; every other mode, including an unknown one, returns false
	 * and is left through onTouch events.
	 */
	public boolean process (int gameMode, CharacterDrawer charDraw, MatchTimer mt, Sounds sounds, WorldState worldState, 
			StrictImages images, Player[] player, Camera camera) throws Exception{
			
		try{
			
			boolean result;
			
			if (gameMode == WorldController.GAMEMODE_REALTIME_MATCH){
				result = process_RealTime(mt, sounds, worldState);
			}
			else if (gameMode == WorldController.GAMEMODE_GOALSPLASH){
				result = process_GoalSplash(images);
			}
			else if (gameMode == WorldController.GAMEMODE_REPLAY){
				result = process_Replay();
			}
			else if (gameMode == WorldController.GAMEMODE_KICKOFF){
				// Player icons are placed only for match kick-offs. The training end,
				// GAMEMODE_TRAINING_OVER, does not draw them.
				positionPlayerIcons(player, worldState, camera);
				result = process_KickOff(sounds, worldState);
			}
			else if (gameMode == WorldController.GAMEMODE_GAMEOVER){
				result = process_GameOver(charDraw, images);
			}
			else if (gameMode == WorldController.GAMEMODE_TRAINING_START){
				result = process_Training_Start(sounds, worldState);
			}
			else if (gameMode == WorldController.GAMEMODE_REALTIME_TRAINING){
				result = process_RealTime_Training(mt, worldState);
			}
			else if (gameMode == WorldController.GAMEMODE_TRAINING_INSTRUCTIONS){
				result = process_Training_Instruction();
			}
			else if (gameMode == WorldController.GAMEMODE_TRAINING_OVER){
				result = process_KickOff(sounds, worldState);
			}
			else if (gameMode == WorldController.GAMEMODE_TRAINING_SUMMARY){
				result = process_Training_Summary();
			}
			else{
				result = false;
			}
			
			return result;
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * Game-over timeline by counter: 0 to 9 fade the referee in (alpha 25 to 250); 10 to 59 wobble
	 * at full alpha; 60 to 69 fade out (255 at 60, 30 at 69); 70 to 89 drop the board; from 90 it
	 * holds. Always returns false.
	 */
	private boolean process_GameOver(CharacterDrawer charDraw, StrictImages images) throws Exception{
		
		// At the first frame the score is centred, and the trophy is hung half off the winner's
		// side of the board.
		if (mFullTimeCounter == 0) {
			mLeftScoreX = mFullTimeScoreCenterX - charDraw.getWidth(0, mScoresString, images) / 2;
		
			if (mLeftScore > mRightScore) {
				mTrophyAwarded = TROPHY_LEFT;
				mTrophyX = (int)((double)mFullTimeX - ((double)images.getWidth(mTrophyID) * 0.5d));
			} else if (mRightScore > mLeftScore){
				mTrophyAwarded = TROPHY_RIGHT;
				mTrophyX = (int)((double)mFullTimeX + (double)images.getWidth(mFullTimeBoardID) 
					- ((double)images.getWidth(mTrophyID) * 0.5d));
			}
			else {
				mTrophyAwarded	= TROPHY_NONE;
			}
		}
		
		if (mFullTimeCounter < 10) {
			// Counter 0 gives 25 and counter 9 gives 250, reaching near-opaque in ten frames.
			mRefAlpha = (mFullTimeCounter + 1) * 25;
		} else if (mFullTimeCounter < 60) {
			mRefAlpha = 255;
			// Starting at 0, steps of 2 reach 4 before the direction flips at 3 or more, so the
			// referee swings between -4 and 4 degrees.
			if (mRefRotateForwards) {
				mRefAng += 2f;
				if (mRefAng >= 3f) {
					mRefRotateForwards = false;
				}
			} else {
				mRefAng -= 2f;
				if (mRefAng <= -3f) {
					mRefRotateForwards = true;
				}
			}
		} else if (mFullTimeCounter < FULLTIME_WHISTLE_COUNT) {
			// Reduces to 255 - (counter - 60) x 25.
			mRefAlpha = 255 - (mFullTimeCounter - FULLTIME_WHISTLE_COUNT + 10) * 25;
			mRefAng = 0f;
		} else if (mFullTimeCounter < 90){
			mFullTimeY += mFullTimeMoveY;
		}
		
		// The trophy wobble runs on every frame, even before the trophy is visible.
		if (mTrophyRotateForwards) {
			mTrophyAng += 1f;
			if (mTrophyAng >= 5f) {
				mTrophyRotateForwards = false;
			}
		} else {
			mTrophyAng -= 1f;
			if (mTrophyAng <= -5f) {
				mTrophyRotateForwards = true;
			}
		}
		
		mFullTimeCounter++;
		
		return false;
		
	}
	
	/**
	 * The counter is decremented before any test, so a load of 45 yields frames at 44 down to 0.
	 * The whistle fires once, at 20. The referee wobbles from 20 down and fades in by 25 per frame
	 * while above 10, then alpha is counter x 25 (250 at 10, 0 at 0). At 0 the counter reloads,
	 * the angle is zeroed and true ends the kick-off.
	 */
	private boolean process_KickOff (Sounds sounds, WorldState worldState) throws Exception{
		
		mKickOffCounter--;
		
		if (mKickOffCounter <= 20) {
			if (mKickOffCounter == 20) {
				// Training worlds play the short whistle; matches play one from the start-whistle
				// class.
				if (worldState.worldType == WorldController.GAMEWORLDTYPE_TRAINING){
					sounds.playSound(Sounds.SND_WHISTLE_SHORT, worldState);
				}
				else{
					sounds.playSoundClass(Sounds.CLASS_WHISTLE_START, worldState);
				}
			}
			if (mRefRotateForwards) {
				mRefAng += 2f;
				if (mRefAng >= 3f) {
					mRefRotateForwards = false;
				}
			} else {
				mRefAng -= 2f;
				if (mRefAng <= -3f) {
					mRefRotateForwards = true;
				}
			}
		}
		
		if (mKickOffCounter > 10){
			mRefAlpha += 25;
			if (mRefAlpha > 255){
				mRefAlpha = 255;
			}
		}
		else{
			mRefAlpha = mKickOffCounter * 25;
		}
		
		if (mKickOffCounter == 0){
			mKickOffCounter = KICK_OFF_DELAY;
			mRefAng			= 0;
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Shares mKickOffCounter and the referee fields with process_KickOff, so whichever runs
	 * consumes the same countdown.
	 */
	private boolean process_Training_Start (Sounds sounds, WorldState worldState) throws Exception{
		
		// This is the same timeline as process_KickOff, except the whistle is always
		// SND_WHISTLE_SHORT and there are no world-type variants.
		mKickOffCounter--;
		
		if (mKickOffCounter <= 20) {
			if (mKickOffCounter == 20) {
				sounds.playSound(Sounds.SND_WHISTLE_SHORT, worldState);
			}
			if (mRefRotateForwards) {
				mRefAng += 2f;
				if (mRefAng >= 3f) {
					mRefRotateForwards = false;
				}
			} else {
				mRefAng -= 2f;
				if (mRefAng <= -3f) {
					mRefRotateForwards = true;
				}
			}
		}
		
		if (mKickOffCounter > 10){
			mRefAlpha += 25;
			if (mRefAlpha > 255){
				mRefAlpha = 255;
			}
		}
		else{
			mRefAlpha = mKickOffCounter * 25;
		}
		
		if (mKickOffCounter == 0){
			mKickOffCounter = KICK_OFF_DELAY;
			mRefAng			= 0;
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Always false; leaving this mode is driven by HUDEVENT_STARTTRAINING from onTouch.
	 */
	private boolean process_Training_Instruction() throws Exception{
		return false;
	}
	
	/**
	 * Always false; the summary ends through exit, retry or next events from onTouch.
	 */
	private boolean process_Training_Summary() throws Exception{
		return false;
	}
	
	/**
	 * The timer's own process call updates mt.timeString; the HUD never ends real-time play
	 * itself.
	 */
	private boolean process_RealTime (MatchTimer mt, Sounds sounds, WorldState worldState) throws Exception{
		
		mt.process(sounds, worldState);
		return false;
	}
	
	private boolean process_RealTime_Training (MatchTimer mt, WorldState worldState) throws Exception{
		
		// Passes null in place of the Sounds object.
		mt.process(null, worldState);
		return false;
	}
	
	/**
	 * Moves the ball one step per call and fades each puff it has passed by 5 alpha, clamped at 0;
	 * a puff starting at 200 vanishes after 40 fades. At call 90 the ball, counter and smoke are
	 * restored for the next goal and true ends the splash.
	 */
	private boolean process_GoalSplash (StrictImages images) throws Exception{
		
		mScoreSplashCounter++;
		mFootballX += mFootballSpeed;
		
		for (int i = 0; i < (mFootballX / mFootballSpeed); i++){
			if (i >= 15){
				break; //Not enough smoke sprites
			}
			else{
				mSmokeAlpha[i] -= 5;
				if (mSmokeAlpha[i] <= 0){
					mSmokeAlpha[i] = 0;
				}
			}
		}
		
		if (mScoreSplashCounter == 90){
			mScoreSplashCounter	= 0;
			mFootballX			= -images.getWidth(mFootballID);
			resetScoreSmoke();
			return true;	//Splash finished
		}
		else{
			return false;
		}
	}
	
	/**
	 * Wraps at 30 so the blink in draw_Replay repeats every 30 frames.
	 */
	private boolean process_Replay () throws Exception{
		
		mReplayFlashDelay++;
		if (mReplayFlashDelay >= 30){
			mReplayFlashDelay = 0;
		}	
		return false;
	}
	
	/**
	 * Team 0 is left and team 1 is right; any other team throws before anything changes. Example:
	 * with left at 1, setScore(1, 2) gives "1-2".
	 */
	public void setScore (int team, int score) throws Exception{
		try{
			if (team == 0){
				mLeftScore = score;
			}
			else if (team == 1){
				mRightScore = score;
			}
			else{
				throw new Exception("Invalid team");
			}
			mScoresString = Integer.toString(mLeftScore) + "-" + Integer.toString(mRightScore);
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * Same team numbering as setScore; any other value throws.
	 */
	public int getScore (int team) throws Exception{
		
		try{
			if (team == 0){
				return mLeftScore;
			}
			else if (team == 1){
				return mRightScore;
			}
			else{
				throw new Exception("Invalid team");
			}
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * True for any equal score, including 0-0.
	 */
	public boolean scoreDraw (){
		if (mLeftScore == mRightScore){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * False on a draw as well as on a right win.
	 */
	public boolean leftWon (){
		return mLeftScore > mRightScore;
	}
	
	/**
	 * Each button is handled in two steps: a press only passes the point to the button, and a
	 * release fires an event only when the point is not TOUCH_OUTSIDE and the button's selected
	 * flag is set. That flag is cleared before returning, so one release fires one event.
	 */
	public int onTouch (float tx, float ty, boolean touchDown, int gameMode,
						Sounds sounds, WorldState worldState) throws Exception{
											
		try{
			switch (gameMode){
				// The tick only responds after counter 90, once the board has finished dropping.
				case 5: //Post game
					if (mFullTimeCounter > 90){
						if (touchDown){
							mTickButton.onTouch(tx, ty);
						}
						else{
							if (mTickButton.onTouch(tx, ty) != MenuScreenButton.TOUCH_OUTSIDE){
								if (mTickButton.selected){
									mTickButton.selected = false;
									sounds.playSound(Sounds.SND_INPUT, worldState);
									return HUDEVENT_ENDGAME;
								}
								else{
									return HUDEVENT_NONE;
								}
							}
							else{
								return HUDEVENT_NONE;
							}
						}
					}
					break;
				case 2: //Replay
					if (touchDown){
						mSkipButton.onTouch(tx, ty);
					}
					else{
						if (mSkipButton.onTouch(tx, ty) != MenuScreenButton.TOUCH_OUTSIDE){
							if (mSkipButton.selected){
								mSkipButton.selected = false;
								sounds.playSound(Sounds.SND_INPUT, worldState);
								return HUDEVENT_SKIPREPLAY;
							}
							else{
								return HUDEVENT_NONE;
							}
						}
					}
					break;
				case 8: //Training instructions
					if (touchDown){
						mInstructionTick.onTouch(tx, ty);
					}
					else{
						if (mInstructionTick.onTouch(tx, ty) != MenuScreenButton.TOUCH_OUTSIDE){
							if (mInstructionTick.selected){
								mInstructionTick.selected = false;
								sounds.playSound(Sounds.SND_INPUT, worldState);
								return HUDEVENT_STARTTRAINING;
							}
						}
					}
					break;
				// On release the buttons are tried in order exit, retry, next, and the first that
				// fires wins; next is considered only when the stage was completed, matching what
				// draw_Training_Summary shows.
				case 10: //Training summary
					if (touchDown){
						mTrainingExit.onTouch(tx, ty);
						mTrainingRetry.onTouch(tx, ty);
						if (worldState.trainingStageComplete){
							mTrainingNext.onTouch(tx, ty);
						}
					}
					else{
						if (mTrainingExit.onTouch(tx, ty) != MenuScreenButton.TOUCH_OUTSIDE){
							if (mTrainingExit.selected){
								mTrainingExit.selected = false;
								sounds.playSound(Sounds.SND_INPUT, worldState);
								return HUDEVENT_ENDGAME;
							}							
						}
						if (mTrainingRetry.onTouch(tx, ty) != MenuScreenButton.TOUCH_OUTSIDE){
							if (mTrainingRetry.selected){
								mTrainingRetry.selected = false;
								sounds.playSound(Sounds.SND_INPUT, worldState);
								return HUDEVENT_STARTTRAINING;
							}
						}
						if (worldState.trainingStageComplete){
							if (mTrainingNext.onTouch(tx, ty) != MenuScreenButton.TOUCH_OUTSIDE){
								if (mTrainingNext.selected){
									mTrainingNext.selected = false;
									sounds.playSound(Sounds.SND_INPUT, worldState);
									return HUDEVENT_NEXTTRAINING;
								}
							}
						}
					}
					break;
			}	
			return HUDEVENT_NONE;
		}
		catch (Exception e){
			throw e;
		}
	}
	
	/**
	 * Projects the ground position (height 0) of player 0, and in multiplayer also of the other
	 * human, to screen pixels through the camera. A null player array or camera leaves the
	 * previous positions and the second-marker flag as they were.
	 */
	private void positionPlayerIcons (Player[] player, WorldState worldState, Camera camera){
		
		if (player != null){
			if (camera != null){
				mPlayer1IconX	= (int)camera.pixelX(player[0].x);
				mPlayer1IconY	= (int)camera.pixelY(0.0, player[0].z);
				
				if (worldState.multiplayerGame){
					mPlayer2IconDraw = true;
					mPlayer2IconX	= (int)camera.pixelX(player[worldState.multiplayerOtherHuman].x);
					mPlayer2IconY	= (int)camera.pixelY(0.0, player[worldState.multiplayerOtherHuman].z);
				}
				else{
					mPlayer2IconDraw = false;
				}
			}
		}
	}
		
}
