/*
 * Runs one game world, either a football match or a training drill. The constructor builds the
 * subsystems, setup fills the world with players, ball, arena extras, cones and targets, and run
 * is then called once per tick. Each call of run advances the current mode, handles touch input
 * for that mode, draws the frame unless the game timer reports lag, and returns a RETURNMODE value
 * to the caller. The mode changes only through setGameState, which also does the one-time entry
 * work such as starting the match timer, switching music and resetting objects. Object arrays and
 * their counts are shared by movement, collision, replay and drawing, so each array must change
 * together with its count.
 */
package com.velviza.fatballlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * setup can be called again on the same instance, because it first clears the previous world
 * through cleanUp; the constructor's camera, collision, HUD and particles are kept for the life of
 * the object.
 */
public final class WorldController {

	public static final String LOGWORLD = "WorldController";

	/**
	 * Scale factor handed to every sub-object built here, so that every sprite and control is
	 * sized for the screen the constructor was given.
	 */
	private double mRescaleRatio;

	/**
	 * Horizontal screen density, used only when building the Controls in setup.
	 */
	private float mXDPI;

	/**
	 * Stays false until setup completes; while it is false, run returns RETURNMODE_WORLDNOTREADY
	 * without touching any object.
	 */
	private boolean worldInitialised = false;

	// GAME MODES
	public static final int GAMEMODE_REALTIME_MATCH = 0;
	/**
	 * mGameState holds one of these values; run, setGameState and handleTouchEvents each switch on
	 * it, and a value with no case in one of them gets no work there.
	 */
	public static final int GAMEMODE_GOALSPLASH = 1;
	public static final int GAMEMODE_REPLAY = 2;
	public static final int GAMEMODE_SCORE = 3;
	public static final int GAMEMODE_KICKOFF = 4;
	public static final int GAMEMODE_GAMEOVER = 5;
	public static final int GAMEMODE_TRAINING_START = 6;
	public static final int GAMEMODE_REALTIME_TRAINING = 7;
	public static final int GAMEMODE_TRAINING_INSTRUCTIONS = 8;
	public static final int GAMEMODE_TRAINING_OVER = 9;
	public static final int GAMEMODE_TRAINING_SUMMARY = 10;

	// ALL POSSIBLE TYPES OF GAMEWORLD
	public static final int GAMEWORLDTYPE_QUICKGAME = 0;
	/**
	 * Selects the setup path in setup; training then branches on getTrainingType, where 0 builds a
	 * moving drill and 1 a shooting drill.
	 */
	public static final int GAMEWORLDTYPE_TRAINING = 1;

	// INDIVIDUAL PLAYERS 
	private Player[] mPlayer;
	/**
	 * Always mPlayer[0] after any setup path, and driven by the first Controls.
	 */
	private Player mHumanPlayer;
	/**
	 * The second human player in a multiplayer quick game and null in a single-player one; touch
	 * input reaches it through mControls2.
	 */
	private Player mHumanPlayer2;
	
	private Controls mControls;
	/**
	 * Exists only in multiplayer games, so code that uses it first checks for null or for
	 * multiplayerGame.
	 */
	private Controls mControls2;

	/**
	 * These arrays are read together by movement, collision, replay and drawing. Every loop over
	 * them except allTargetsActivated is bounded by the matching mNum count, so an array may be
	 * null only while its count is zero.
	 */
	private Ball[] mBall;
	private Cone[] mCone;
	private Target[] mTarget;
	private SpeedArrow[] mSpeedArrow;
	private Pillar[] mPillar;
	private Bumper[] mBumper;
	private Spinner[] mSpinner;
	
	/**
	 * These defaults never reach play, because setup calls cleanUp, which zeroes every count
	 * before a setup path sets the counts it needs.
	 */
	private int mNumPlayers = 4;
	private int mNumBalls = 1;
	private int mNumCones = 0;
	private int mNumTargets = 0;
	private int mNumSpeedArrows = 0;
	private int mNumPillars = 0;
	private int mNumBumpers = 0;
	private int mNumSpinners = 0;


	// GAME STATE
	private int mGameState = GAMEMODE_KICKOFF;
	/**
	 * Counts the ticks in which the goal splash still moves objects; setGameState sets it to 30
	 * and run counts it down.
	 */
	private int mGameModeTransition = 0;
	/**
	 * Replaced, not reset, for each match, each extra time and each training stage; run treats
	 * seconds at or below zero as the end of a match or a failed stage.
	 */
	private MatchTimer mMatchTimer;  

	// SCREEN RESOLUTION (FOR 3D)
	private int mScreenWidth = 0;
	/**
	 * The Controls built in setup are sized from these stored values, while the Arena is sized
	 * from the values passed to setup.
	 */
	private int mScreenHeight = 0;

	// INDIVIDUAL SYSTEMS ATTACHED TO THIS WORLD
	private Arena mArena;
	private Camera mCamera;
	private Collision mCollision;
	private MatchHUD mMatchHUD;
	private Particles mParticles;
	private Timer mTimer;

	// REPLAY BUFFERS
	private int mReplayLength = 1;
	/**
	 * mReplayLength comes from WorldState in setup and is given to every object that replays;
	 * mReplayCounter counts the calls of processReplay since the replay mode began.
	 */
	private int mReplayCounter = 0;

	// DRAWING
	private ArrayList<ArenaDrawable> mDrawList;
	public static final int GLOBALREFLECTION = 120;
	/**
	 * A single paint shared by every draw call, set to opaque black with text size 15.
	 */
	private Paint mPaint;
	private Paint mDebugPaint;

	// RETURN VALUES AND MODES
	public static final int RETURNMODE_WORLDNOTREADY = -1;
	/**
	 * run returns one of these values. Only WORLDNOTREADY comes from run itself; BACKBUTTON is set
	 * in handleInput, and the remaining non-zero values are set in handleTouchEvents.
	 */
	public static final int RETURNMODE_NONE = 0;
	public static final int RETURNMODE_BACKBUTTON = 1;
	public static final int RETURNMODE_MATCHWON = 2;
	public static final int RETURNMODE_ENDGAME = 3;
	public static final int RETURNMODE_TRAININGCOMPLETE = 4;
	public static final int RETURNMODE_ENDTRAINING = 5;
	/**
	 * Reset to RETURNMODE_NONE at the start of each run; the last value set during a tick is the
	 * one run returns.
	 */
	private int mReturnMode;

	// OTHER
	public static final int PLAYERS_TWO = 2;
	public static final int PLAYERS_FOUR = 4;
	/**
	 * Flipped at every kickoff and passed to each Player.prepare. Setup does not reset it, so it
	 * carries over from one match to the next.
	 */
	private boolean mSwitchFormation = false;
	private int mFrameSkipper = 0;

	// REPLAY BUFFERS ADDRESSES
	public static final int REPLAY_COMPRESSION = 0;
	public static final int REPLAY_X = 0;
	public static final int REPLAY_Z = 1;
	public static final int REPLAY_Y = 2;
	public static final int REPLAY_IMG = 2;
	public static final int REPLAY_DRAWZ = 3;


	/**
	 * Builds only the parts that outlive a single match: camera, collision, HUD, particles and
	 * paints. No players or ball exist yet, so setup must follow before run does any work. The
	 * particles must exist before setup is called, because cleanUp clears them.
	 */
	public WorldController(Context context, StrictImages strictImgs, int screenWidth, int screenHeight, double rescaleRatio, float xdpi) throws Exception {

		try {

			System.gc();

			Resources mRes = context.getResources();

			// INITIALISE THE SCREEN SIZE
			mScreenWidth = screenWidth;
			mScreenHeight = screenHeight;

			mRescaleRatio = rescaleRatio;
			mXDPI = xdpi;

			// INITIALISE THE ARRAY THAT WILL BE USED FOR 3D RENDERING ORDER
	    	mDrawList = new ArrayList<ArenaDrawable>();			

			// INITIALISE ALL SUBSYSTEMS
			mTimer = new Timer();
			// The Arena built in setup takes this camera, and the quick-game setup uses it to
			// place obstacles, so it must exist before setup.
			mCamera = new Camera(mRescaleRatio, screenWidth, screenHeight);
			mCollision = new Collision();
			mMatchHUD = new MatchHUD(mRes, strictImgs, mRescaleRatio, screenWidth, screenHeight);
			mParticles = new Particles(mRes, strictImgs, mRescaleRatio);

			mPaint = new Paint();
			mPaint.setARGB(255, 0, 0, 0);
			mPaint.setTextSize(15);
			
			mDebugPaint = new Paint();
			mDebugPaint.setARGB(255, 255, 0, 0);
			mDebugPaint.setStrokeWidth(2.0f);

			worldInitialised = false;

			System.gc();

		} catch(Exception ex) {
			throw ex;
		}

	}


    /**
     * Forwards to the current match timer; before any setup path has created one, it does nothing.
     */
    public void syncMatchTimer() {

    	if (mMatchTimer != null) {
    		mMatchTimer.syncTimer();
    	}

    }

    
	/**
	 * Replaces the whole world for a new match or training session, and the order of steps
	 * matters. cleanUp drops the previous objects, then the HUD and camera are reset.
	 * mReplayLength is read before any Player, Ball or obstacle is built, because each takes it at
	 * construction. The arena is built before the world-type branch, since collision reads its
	 * items on every tick. worldInitialised is set at the end, after the chosen setup path has
	 * returned.
	 */
	public void setup(Context context, StrictImages strictImgs, WorldState setupWorldState, Sounds sound, Music music, int screenWidth, int screenHeight) throws Exception {

		try {

			System.gc();

			Resources mRes = context.getResources();
			
			cleanUp(sound);

			mMatchHUD.reset(false, strictImgs);
			mCamera.reset();
						
			// Must be read before the setup paths below, which build players, balls, cones and
			// obstacles with this length.
			mReplayLength = setupWorldState.replayLength;

	    	// INITIALISE THE INPUT CONTROLS
			mControls = new Controls(setupWorldState.controlsMethod, setupWorldState.controlsSide, mRescaleRatio, mXDPI, mRes, strictImgs, mScreenWidth, mScreenHeight);
			// The second Controls uses controlsSide2 but the same control method as the first.
			if (setupWorldState.multiplayerGame) {
				mControls2 = new Controls(setupWorldState.controlsMethod, setupWorldState.controlsSide2, mRescaleRatio, mXDPI, mRes, strictImgs, mScreenWidth, mScreenHeight);				
			} else {
				mControls2 = null;
			}

			// INITIALISE ALL THE REQUIRED OBJECTS AFTER THE TYPE HAS BEEN DECIDED
			mArena = new Arena(mRes, strictImgs, screenWidth, screenHeight, mRescaleRatio, mCamera, setupWorldState.arenaType);

	        // Only world types 0 and 1, and within training only training types 0 and 1, build
	        // objects here.
	        switch (setupWorldState.worldType) {

	        	case(GAMEWORLDTYPE_QUICKGAME):

	        		setupQuickGame(mRes, strictImgs, setupWorldState, context, mRescaleRatio, sound, music);
	        		
	        		break;

	        	case(GAMEWORLDTYPE_TRAINING):
	        		
	        		switch(setupWorldState.getTrainingType()) {
	        		
	        			case(0): // MOVING TRAINING

			        		setupTrainingMoving(mRes, strictImgs, setupWorldState, sound, music, context);
	        				
	        				break;

	        			case(1): // SHOOTING TRAINING

	        				setupTrainingShooting(mRes, strictImgs, setupWorldState, sound, music, context);
	        				
	        				break;
	        				
	        		}
	        		
	        		break;

	        }

			worldInitialised = true;
			
			System.gc();
									
		} catch(Exception ex) {
			throw ex;
		}

	}


	/**
	 * Drops every object array and zeroes every count, so every count-bounded loop does nothing
	 * until a setup path fills the arrays again; the particles are cleared too. The match timer,
	 * the controls, the arena and the human-player references are left unchanged.
	 */
	public void cleanUp(Sounds sound) throws Exception {

		try {

			mPlayer = null;
			mCone = null;
			mTarget = null;
			mBall = null;
			mSpeedArrow = null;
			mPillar = null;
			mBumper = null;
			mSpinner = null;
			
			mNumPlayers = 0;
			mNumCones = 0;
			mNumTargets = 0;
			mNumBalls = 0;
			mNumSpeedArrows = 0;
			mNumPillars = 0;
			mNumBumpers = 0;
			mNumSpinners = 0;

			mParticles.clear();
			
			System.gc();
			
		} catch(Exception ex) {
			throw ex;
		}

	}


	/**
	 * One tick of the game: advance the current mode, handle touch input, draw, then let the game
	 * timer do its processing. The mode work runs before input, so a mode change made by input is
	 * first advanced on the next call. The result is RETURNMODE_NONE unless input set another
	 * value during this call.
	 */
	public int run(Timer gameTimer, SurfaceHolder surfaceHolder, CharacterDrawer characters, Sounds sound, Music music, TouchEventHandler touchHandler, WorldState currentWorldState, Resources mRes, StrictImages strictImgs, Context context) throws Exception {
				
		try {

			// Before setup finishes there is nothing to process or draw, so the whole tick is
			// skipped, including input and the timer.
			if (!worldInitialised) { return RETURNMODE_WORLDNOTREADY; }
			
			mReturnMode = RETURNMODE_NONE;

			// Modes with no case here, such as the training instructions, get only input handling
			// and drawing on this tick.
			switch(mGameState) {

	    		////////////////////////////////////////////////////////////////////////////////
				// GAME IN PROGRESS
				case GAMEMODE_REALTIME_MATCH:		

					// Movement and collision run first, so the camera, the HUD and the goal check
					// all see this tick's positions and collision results.
					processGameMovement(sound, currentWorldState, strictImgs);

					if (mBall != null) { mCamera.followBall(mBall[0]);	}
					
					mMatchHUD.process(GAMEMODE_REALTIME_MATCH, characters, mMatchTimer, sound, currentWorldState, strictImgs, mPlayer, mCamera);

					// goalScored also adds the point, so it must run only once per tick. If the
					// timer also runs out on this tick, GAMEOVER is set after GOALSPLASH and is
					// the mode that stays.
					if (goalScored()) { setGameState(GAMEMODE_GOALSPLASH, sound, music, currentWorldState, context); }
				
					if (matchTimerFinished(currentWorldState)) { setGameState(GAMEMODE_GAMEOVER, sound, music, currentWorldState, context); }
					
					break;
					
	    		////////////////////////////////////////////////////////////////////////////////
				// GOAL SPLASH		
				case GAMEMODE_GOALSPLASH:

					// Objects keep moving for the first 30 ticks of the splash and then stay still
					// while the HUD carries on.
					if (mGameModeTransition > 0) {
						mGameModeTransition--;
						processGameMovement(sound, currentWorldState, strictImgs);
					}
					
					// A true result from the HUD starts the replay.
					if (mMatchHUD.process(GAMEMODE_GOALSPLASH, characters, mMatchTimer, sound, currentWorldState, strictImgs, mPlayer, mCamera)) { 
						setGameState(GAMEMODE_REPLAY, sound, music, currentWorldState, context);
					}

					break;
					
	    		////////////////////////////////////////////////////////////////////////////////
				// REPLAY
				case GAMEMODE_REPLAY:

					mMatchHUD.process(GAMEMODE_REPLAY, characters, mMatchTimer, sound, currentWorldState, strictImgs, mPlayer, mCamera);

					// Playback is driven only by the replay counter; no live movement or collision
					// runs in this mode.
					boolean replayFinished = processReplay(strictImgs);

					if (replayFinished) { setGameState(GAMEMODE_KICKOFF, sound, music, currentWorldState, context); }

					break;
					
	    		////////////////////////////////////////////////////////////////////////////////
				// KICK OFF
				case GAMEMODE_KICKOFF:		

					// At kickoff the camera tracks the ball but nothing moves; a true result from
					// the HUD starts live play.
					if (mBall != null) { mCamera.followBall(mBall[0]);	}

					if (mMatchHUD.process(GAMEMODE_KICKOFF, characters, mMatchTimer, sound, currentWorldState, strictImgs, mPlayer, mCamera)) { setGameState(GAMEMODE_REALTIME_MATCH, sound, music, currentWorldState, context); }

					break;
					
	    		////////////////////////////////////////////////////////////////////////////////
				// GAME OVER		
				case GAMEMODE_GAMEOVER:

					// Nothing moves in game over; the mode is left only through the touch handling
					// in handleTouchEvents.
					mMatchHUD.process(GAMEMODE_GAMEOVER, characters, mMatchTimer, sound, currentWorldState, strictImgs, mPlayer, mCamera);

					break;
					
	    		////////////////////////////////////////////////////////////////////////////////
				// TRAINING START		
				case GAMEMODE_TRAINING_START:
				
					// The camera tracks the player while the start sequence plays, but nothing
					// moves until the HUD returns true.
					mCamera.followPlayer(mHumanPlayer);
					
					if (mMatchHUD.process(GAMEMODE_TRAINING_START, characters, mMatchTimer, sound, currentWorldState, strictImgs, mPlayer, mCamera)) { 
						setGameState(GAMEMODE_REALTIME_TRAINING, sound, music, currentWorldState, context); 
					}
					
					break;
					
				////////////////////////////////////////////////////////////////////////////////
				// REALTIME TRAINING		
				case GAMEMODE_REALTIME_TRAINING:

					// Moving drills have no ball because mBall is null there, so the camera must
					// follow the player in those drills.
					processGameMovement(sound, currentWorldState, strictImgs);
					
					// MOVING TRAINING FOLLOWS THE PLAYER, SHOOTING TRAINING FOLLOWS THE BALL
					if (currentWorldState.getTrainingType() == 0) {
						mCamera.followPlayer(mHumanPlayer);						
					} else {
						mCamera.followBall(mBall[0]);
					}
					
					mMatchHUD.process(GAMEMODE_REALTIME_TRAINING, characters, mMatchTimer, sound, currentWorldState, strictImgs, mPlayer, mCamera);
					
					// These checks do not exclude each other: each one that holds calls
					// setGameState, and a later check overwrites the trainingStageComplete value
					// set by an earlier one on the same tick. For example, a cone hit and the last
					// target reached on the same tick leave the stage marked complete.
					if (mCollision.returnConeHit) { 
						currentWorldState.trainingStageComplete = false;
						currentWorldState.trainingFailReason = WorldState.TRAINING_FAIL_REASON_CONE;
						setGameState(GAMEMODE_TRAINING_OVER, sound, music, currentWorldState, context); 
					}

					if (matchTimerFinished(currentWorldState)) {
						currentWorldState.trainingStageComplete = false;
						currentWorldState.trainingFailReason = WorldState.TRAINING_FAIL_REASON_TIME;
						setGameState(GAMEMODE_TRAINING_OVER, sound, music, currentWorldState, context);
					}
										
					// In shooting drills mTarget is null, so this check returns false, and only
					// the goal check below can complete the stage.
					if (allTargetsActivated()) {
						currentWorldState.trainingStageComplete = true;
						setGameState(GAMEMODE_TRAINING_OVER, sound, music, currentWorldState, context);
					}

					// A RIGHT_GOAL hit completes a shooting stage. In a match, the same goal adds a
					// point to team 0 in goalScored.
					if (mCollision.returnGoalHit == ArenaItem.RIGHT_GOAL) {
						currentWorldState.trainingStageComplete = true;
						setGameState(GAMEMODE_TRAINING_OVER, sound, music, currentWorldState, context);
					}
					
					break;

				////////////////////////////////////////////////////////////////////////////////
				// TRAINING END		
				case GAMEMODE_TRAINING_OVER:
					
					// Objects keep moving after the stage ends while the HUD shows the result, and
					// the camera goes back to the player.
					processGameMovement(sound, currentWorldState, strictImgs);
	
					mCamera.followPlayer(mHumanPlayer);

					if (mMatchHUD.process(GAMEMODE_TRAINING_OVER, characters, mMatchTimer, sound, currentWorldState, strictImgs, mPlayer, mCamera)) { 
						setGameState(GAMEMODE_TRAINING_SUMMARY, sound, music, currentWorldState, context); 
					}

					break;

				////////////////////////////////////////////////////////////////////////////////
				// TRAINING SUMMARY		
				case GAMEMODE_TRAINING_SUMMARY:
					
					// Nothing moves here; the touch handling in handleTouchEvents decides whether
					// training ends, moves to the next stage or repeats the current one.
					mMatchHUD.process(GAMEMODE_TRAINING_SUMMARY, characters, mMatchTimer, sound, currentWorldState, strictImgs, mPlayer, mCamera);
					
					break;

			}

			// Runs on every tick in every mode, after the mode work above.
			handleInput(touchHandler, sound, music, currentWorldState, mRes, strictImgs, context);
			// Drawing is skipped on lagging ticks, while all the logic above still runs.
			if (gameTimer.lagging == false) {	doDraw(surfaceHolder, characters, currentWorldState, strictImgs, mRes);	}
			
			// Runs last, so the lag flag read above reflects the timer's state from before this
			// call's processing.
			gameTimer.processTimer();
			
			return mReturnMode;

		} catch(Exception ex) {
			throw ex;
		}

	}


	/**
	 * Stores the new mode first, then does the one-time entry work for it. If it is called twice
	 * on one tick, the second mode stays, and the entry work for both modes has been done.
	 */
	public void setGameState(int gameState, Sounds sound, Music music, WorldState currentWorldState, Context context) throws Exception {

		try {

			mGameState = gameState;

			// GAME MODE SETUP
			switch(gameState) {

				//////////////////////////////////////////////////////////////////
				// REALTIME MATCH			
				case (GAMEMODE_REALTIME_MATCH):
					// The match timer must already exist; every setup path creates one before any
					// play mode is entered.
					mMatchTimer.setTimerRunning(true);
					break;

				//////////////////////////////////////////////////////////////////
				// GOAL SPLASH
				case (GAMEMODE_GOALSPLASH):
					mMatchTimer.setTimerRunning(false);
					mParticles.clear();
					// run counts this down, so movement carries on for 30 ticks of the splash.
					mGameModeTransition = 30;
					break;

				//////////////////////////////////////////////////////////////////
				// REPLAY			
				case (GAMEMODE_REPLAY):
					// Both controls get noTouch on entering the replay, so touch state from live
					// play does not carry into it.
					mControls.noTouch();		
					if (mControls2 != null) { mControls2.noTouch(); }
					music.playMusic(context, R.raw.musicreplay, currentWorldState, true);
					// Every replay starts from the first recorded index.
					mReplayCounter = 0;
					break;

				//////////////////////////////////////////////////////////////////
				// KICK OFF			
				case (GAMEMODE_KICKOFF):

					music.stopMusic();

					// Flips at every kickoff, including the first one after setup, and each
					// Player.prepare receives the new value.
					mSwitchFormation = !mSwitchFormation;

					mParticles.clear();

					// PREPARE PLAYERS
					for (int i=0; i<mNumPlayers; i++) {
						// Each player receives its own index and the player count along with the
						// formation flag.
						mPlayer[i].prepare(i, mNumPlayers, mSwitchFormation);
					}
					
					// PREPARE BALL
					if (mBall != null)		{ mBall[0].prepare(); }

					// PREPARE PILLARS
					if (mPillar != null) {
						for (int i=0; i<mNumPillars; i++) {
							mPillar[i].prepare();
						}
					}

					// PREPARE BUMPERS
					if (mBumper != null) {
						for (int i=0; i<mNumBumpers; i++) {
							mBumper[i].prepare();
						}
					}

					// PREPARE SPINNERS
					if (mSpinner != null) {
						for (int i=0; i<mNumSpinners; i++) {
							mSpinner[i].prepare();
						}
					}
					
					break;

				////////////////////////////////////////////////////////////////
				// GAME OVER MODE
				case (GAMEMODE_GAMEOVER):
	
					// RESUME MUSIC
					music.playMusic(context, R.raw.musictheme, currentWorldState, true);

					sound.playSoundClass(Sounds.CLASS_WHISTLE_END, currentWorldState);
					

					// Extra time is flagged only for a drawn tournament game outside training.
					// handleTouchEvents reads this flag when the player leaves the game-over
					// screen.
					if (mMatchHUD.scoreDraw()) {
						if (currentWorldState.tournamentGame && currentWorldState.worldType != GAMEWORLDTYPE_TRAINING) {
							currentWorldState.extraTime = true;
						} else {
							currentWorldState.extraTime = false;
						}
					} else {
						currentWorldState.extraTime = false;
					} 

					// TOURNAMENT FINAL DECIDES FIRST OR SECOND PLACE
					if (currentWorldState.tournamentRound == 4) {

						// In round 4 the left side's result decides first or second place; in any
						// other round the loser position is recorded whatever the score.
						if (mMatchHUD.leftWon()) {
							currentWorldState.tournamentPosition = WorldState.TOURNAMENT_POSITION_FIRST;
						} else {
							currentWorldState.tournamentPosition = WorldState.TOURNAMENT_POSITION_SECOND;
						}

					} else {
						currentWorldState.tournamentPosition = WorldState.TOURNAMENT_POSITION_LOSER;
					}					
					
					break;

				//////////////////////////////////////////////////////////////////
				// TRAINING START	
				case (GAMEMODE_TRAINING_START):
					
					// Music stops when a training stage starts, and nothing in the training modes
					// restarts it.
					music.stopMusic();
					
					break;

				//////////////////////////////////////////////////////////////////
				// TRAINING IN PROGRESS	
				case (GAMEMODE_REALTIME_TRAINING):
					
					mMatchTimer.setTimerRunning(true);
					
					break;

				//////////////////////////////////////////////////////////////////
				// TRAINING OVER	
				case (GAMEMODE_TRAINING_OVER):

					// The timer stops as soon as the stage ends, so the remaining seconds stay
					// fixed while the result is shown.
					mMatchTimer.setTimerRunning(false);

					break;

				//////////////////////////////////////////////////////////////////
				// TRAINING SUMMARY	
				case (GAMEMODE_TRAINING_SUMMARY):
					
					// No entry work is needed; the HUD and touch handling drive this mode.
					break;
					
			}


		} catch(Exception ex) {
			throw ex;
		}

	}


	/**
	 * Advances every object by one step, then resolves collisions. Human players act on the
	 * control input that handleTouchEvents set on the previous call of run. Players, balls, cones,
	 * pillars, bumpers, spinners and particles all move before collision is resolved, while speed
	 * arrows are processed after it. Collision receives the raw arrays, some of which may be null
	 * with a zero count, together with the current mode.
	 */
	public void processGameMovement(Sounds sound, WorldState currentWorldState, StrictImages strictImgs) throws Exception {

		try {

			// PROCESS PLAYER MOVES (DECISIONS ALREADY MADE IN TOUCH EVENT HANDLER FOR THE HUMAN PLAYERS)
			for (int i=0; i<mNumPlayers; i++) {	mPlayer[i].process(mBall, mPlayer, mNumPlayers, mParticles, strictImgs);	}

			// PROCESS BALLS
			for (int i=0; i<mNumBalls; i++)	{ mBall[i].process(mParticles); }

			// PROCESS CONES
			for (int i=0; i<mNumCones; i++) {	mCone[i].process(); }
			
			// PROCESS PILLARS
			for (int i=0; i<mNumPillars; i++) { mPillar[i].process(); }

			// PROCESS BUMPERS
			for (int i=0; i<mNumBumpers; i++) { mBumper[i].process(); }
			
			// PROCESS SPINNERS
			for (int i=0; i<mNumSpinners; i++) { mSpinner[i].process(); }
			
			// PROCESS PARTICLES
			mParticles.process();

			// PROCESS COLLISION
			mCollision.collide(mPlayer, mBall, mCone, mArena.item, mTarget, mSpeedArrow, mPillar, mBumper, mSpinner, sound, currentWorldState, mGameState);

			// PROCESS SPEED ARROWS
			for (int i=0; i<mNumSpeedArrows; i++) {	mSpeedArrow[i].process(); }
			
		} catch(Exception ex) {
			throw ex;
		}

	}

	
	/**
	 * Plays one replay step for every replaying object, using mReplayCounter / 2 as the recorded
	 * index, so each index is shown for two calls. Returns true on the call that completes the
	 * replay. Cones, targets and speed arrows are not part of the replay.
	 */
	public boolean processReplay(StrictImages strictImgs) throws Exception {

		try {

			for (int i=0; i<mNumPlayers; i++)	{ mPlayer[i].replay((mReplayCounter/2), mParticles, strictImgs); }

			for (int i=0; i<mNumBalls; i++) { mBall[i].replay((mReplayCounter/2), mParticles); }

			for (int i=0; i<mNumPillars; i++) { mPillar[i].replay((mReplayCounter/2)); }

			for (int i=0; i<mNumBumpers; i++) { mBumper[i].replay((mReplayCounter/2)); }

			for (int i=0; i<mNumSpinners; i++) { mSpinner[i].replay((mReplayCounter/2)); }

			mParticles.process();

			mReplayCounter++;

			// Ends after exactly twice mReplayLength calls. With mReplayLength 3, the indices used
			// are 0, 0, 1, 1, 2, 2, and the sixth call returns true.
			if (mReplayCounter == mReplayLength*2)
			{
				return true;
			} else {
				return false;
			}

		} catch(Exception ex) {
			throw ex;
		}

	}


	/**
	 * Touch handling runs before the back-button check, so a back press overrides any return mode
	 * a touch set on the same tick. setEventsProcessed is called only after both have read the
	 * handler's flags.
	 */
	private void handleInput(TouchEventHandler touchEvents, Sounds sound, Music music, WorldState currentWorldState, Resources res, StrictImages strictImgs, Context context) throws Exception {

		handleTouchEvents(touchEvents, sound, music, currentWorldState, res, strictImgs, context);
		
		// A back press stops the music and sets the return mode, but leaves the game mode
		// unchanged.
		if (touchEvents.backDown) {

			mReturnMode = RETURNMODE_BACKBUTTON;
			music.stopMusic();

		}

		touchEvents.setEventsProcessed();

	}


	/**
	 * Routes this tick's touch flags by mode. In live modes the touch drives the players through
	 * Controls; in other modes it goes to the HUD, which returns an item number. Both touch down
	 * and touch up are sent to the HUD, but only the item returned on touch up triggers an action.
	 */
	private void handleTouchEvents(TouchEventHandler touchEvents, Sounds sound, Music music, WorldState currentWorldState, Resources res, StrictImages strictImgs, Context context) throws Exception {

		try {

			int clickedHUDItem = 0;
			
			switch(mGameState) {

				///////////////////////////////////////////////////////////////////////////////////
				// REALTIME MATCH MODE
				case GAMEMODE_REALTIME_MATCH:				
					
					// A release clears the controls. Otherwise each human player that exists gets
					// the event, so in multiplayer the same event reaches both Controls.
					if (touchEvents.touchUp) {
						mControls.noTouch();	
					} else {
						if (mHumanPlayer != null) {
							mControls.processTouchEvent(mHumanPlayer, touchEvents, mCamera, currentWorldState.multiplayerGame);
						}
						if (mHumanPlayer2 != null) {
							mControls2.processTouchEvent(mHumanPlayer2, touchEvents, mCamera, currentWorldState.multiplayerGame);
						}
					}

					break;
				
				///////////////////////////////////////////////////////////////////////////////////
				// REPLAY
				case GAMEMODE_REPLAY:

					if (touchEvents.touchDown) {
						clickedHUDItem = mMatchHUD.onTouch(touchEvents.getSingleX(), touchEvents.getSingleY(), true, mGameState, sound, currentWorldState);
					}
					if (touchEvents.touchUp) {
						clickedHUDItem = mMatchHUD.onTouch(touchEvents.getSingleX(), touchEvents.getSingleY(), false, mGameState, sound, currentWorldState);
						// Item 2, on release, skips the rest of the replay and goes straight to
						// kickoff.
						if (clickedHUDItem == 2) {
							setGameState(GAMEMODE_KICKOFF, sound, music, currentWorldState, context);
						}
					}

					break;

				///////////////////////////////////////////////////////////////////////////////////
				// ENDGAME
				case GAMEMODE_GAMEOVER:

					if (touchEvents.touchDown) {
						clickedHUDItem = mMatchHUD.onTouch(touchEvents.getSingleX(), touchEvents.getSingleY(), true, mGameState, sound, currentWorldState);
					}
					if (touchEvents.touchUp) {
						clickedHUDItem = mMatchHUD.onTouch(touchEvents.getSingleX(), touchEvents.getSingleY(), false, mGameState, sound, currentWorldState);
						// Item 1, on release, leaves the game-over screen, either into extra time
						// or out of the world.
						if (clickedHUDItem == 1) {
							if (currentWorldState.extraTime) {
								// Extra time runs for half the match length using integer
								// division, so a matchLength of 5 gives 2 seconds. The HUD is
								// reset with true, and play restarts at kickoff.
								mMatchTimer = new MatchTimer(currentWorldState.matchLength/2, currentWorldState);
								mMatchHUD.reset(true, strictImgs);
								mCamera.reset();
								setGameState(GAMEMODE_KICKOFF, sound, music, currentWorldState, context);
							} else {
								// Only a tournament game won by the left side returns MATCHWON;
								// every other finish returns ENDGAME, and the world's objects are
								// dropped right after.
								if (currentWorldState.tournamentGame && mMatchHUD.leftWon()) {
									mReturnMode = RETURNMODE_MATCHWON;
								} else {
									mReturnMode = RETURNMODE_ENDGAME;
								}
								cleanUp(sound);
							}
						}
					}
					
					break;
					
				///////////////////////////////////////////////////////////////////////////////////
				// REALTIME TRAINING MODE
				case GAMEMODE_REALTIME_TRAINING:				
					
					// Only the first controls are used in training, where setup builds a single
					// player.
					if (touchEvents.touchUp) {
						mControls.noTouch();
					} else {
						if (mHumanPlayer != null) {
							if (mHumanPlayer != null) {
								mControls.processTouchEvent(mHumanPlayer, touchEvents, mCamera, currentWorldState.multiplayerGame); 								
							}
						}
					}

					break;
				
				///////////////////////////////////////////////////////////////////////////////////
				// TRAINING INSTRUCTIONS
				case GAMEMODE_TRAINING_INSTRUCTIONS:
					
					if (touchEvents.touchDown) {
						clickedHUDItem = mMatchHUD.onTouch(touchEvents.getSingleX(), touchEvents.getSingleY(), true, mGameState, sound, currentWorldState);
					}
					if (touchEvents.touchUp) {
						clickedHUDItem = mMatchHUD.onTouch(touchEvents.getSingleX(), touchEvents.getSingleY(), false, mGameState, sound, currentWorldState);
						// Item 3, on release, leaves the instructions and starts the stage.
						if (clickedHUDItem == 3) {

							setGameState(GAMEMODE_TRAINING_START, sound, music, currentWorldState, context);
							
						}
					}					
					break;

				///////////////////////////////////////////////////////////////////////////////////
				// TRAINING SUMMARY
				case GAMEMODE_TRAINING_SUMMARY:
					
					if (touchEvents.touchDown) {
						clickedHUDItem = mMatchHUD.onTouch(touchEvents.getSingleX(), touchEvents.getSingleY(), true, mGameState, sound, currentWorldState);
					}
					if (touchEvents.touchUp) {
						clickedHUDItem = mMatchHUD.onTouch(touchEvents.getSingleX(), touchEvents.getSingleY(), false, mGameState, sound, currentWorldState);
						// Item 1 ends training, item 4 moves on to the next stage and item 3
						// repeats the current one; any other item does nothing.
						if (clickedHUDItem == 1) {
							// END TRAINING
							mReturnMode = RETURNMODE_ENDTRAINING;
						} else if (clickedHUDItem == 4) {
							// CONTINUE TO THE NEXT STAGE
							currentWorldState.trainingStageComplete = false;
							currentWorldState.trainingStage++;					
							// The stage number is increased before this check, so finishing the
							// last stage returns TRAININGCOMPLETE. With trainingNumStages at 7,
							// stage 7 becomes 8, and no level is built.
							if (currentWorldState.trainingStage > currentWorldState.trainingNumStages) { 								
								mReturnMode = RETURNMODE_TRAININGCOMPLETE;
							} else {
								switch (currentWorldState.getTrainingType()) {
							
									case (0):
										// Level setup replaces the timer and cones, along with the
										// targets in moving drills, and repositions the player;
										// the players themselves are not rebuilt.
										setupTrainingMovingLevel(res, strictImgs, currentWorldState);
										break;
									case (1):
										setupTrainingShootingLevel(res, strictImgs, currentWorldState);
										break;
								}							
								setGameState(GAMEMODE_TRAINING_START, sound, music, currentWorldState, context);
							}
						} else if (clickedHUDItem == 3) {
							// REPEAT THE CURRENT STAGE
							switch (currentWorldState.getTrainingType()) {
							
								case (0):
									setupTrainingMovingLevel(res, strictImgs, currentWorldState);
									break;
								case (1):
									setupTrainingShootingLevel(res, strictImgs, currentWorldState);
									break;
							}							
							// Repeating rebuilds the same stage number with a fresh timer, so the
							// stage starts again in full.
							setGameState(GAMEMODE_TRAINING_START, sound, music, currentWorldState, context);
							
						}
					}

					break;
				
			}

		} catch(Exception ex) {
			throw ex;
		}
		
	}


	/**
	 * Collects the drawable objects into the sorted draw list, then paints in fixed passes. The
	 * passes are: background fill and arena back layer, reflections (high detail only), the shadow
	 * of every item, the items themselves, the arena front layer, per-item UI, the HUD and the
	 * controls. Each pass covers the whole list before the next one begins, so no shadow is
	 * painted over an item's body.
	 */
	private void doDraw(SurfaceHolder surfaceHolder, CharacterDrawer characters, WorldState currentWorldState, StrictImages strictImgs, Resources mRes) throws Exception {

		Canvas canvas = null;	

		try {

			mDrawList.clear();

			// Only arena items of DRAW_TYPE_Z join the depth-sorted list; other arena items are
			// not added here.
			for (int i=0; i<mArena.numItems; i++) {	if (mArena.item[i].drawType == ArenaItem.DRAW_TYPE_Z) { addToRenderList(mArena.item[i]); } }

			for (int i=0; i<mNumPlayers; i++) { addToRenderList(mPlayer[i]); }

			for (int i=0; i<mNumBalls; i++) { addToRenderList(mBall[i]); }
			
			if (currentWorldState.highDetailOn) {
				// Particles are drawn only with high detail on, but processGameMovement moves them
				// either way.
				for (int i=0; i<mParticles.particle.size(); i++) { addToRenderList(mParticles.particle.get(i)); }
			}
			
			for (int i=0; i<mNumCones; i++) { addToRenderList(mCone[i]); }

			for (int i=0; i<mNumTargets; i++) { addToRenderList(mTarget[i]); }

			for (int i=0; i<mNumSpeedArrows; i++) { addToRenderList(mSpeedArrow[i]); }

			for (int i=0; i<mNumPillars; i++) { addToRenderList(mPillar[i]); }

			for (int i=0; i<mNumBumpers; i++) { addToRenderList(mBumper[i]); }

			for (int i=0; i<mNumSpinners; i++) { addToRenderList(mSpinner[i]); }
			
		    // The canvas is locked only after the list is complete. If no canvas is available, the
		    // frame is dropped.
		    canvas = surfaceHolder.lockCanvas(null);
		    if (canvas == null) return;

		    canvas.drawARGB(255, 240, 240, 240);

		    mArena.drawBackLayer(canvas, mCamera, mPaint, mGameState, strictImgs, mRes);

		    if (currentWorldState.highDetailOn) {
			    for (int i=0; i<mDrawList.size(); i++) {
			    	mDrawList.get(i).drawReflection(canvas, mCamera, mPaint, strictImgs, mRes);	    	
			    }
		    }
		    
		    for (int i=0; i<mDrawList.size(); i++) {
		    	mDrawList.get(i).drawShadow(canvas, mCamera, mPaint, strictImgs, mRes, currentWorldState.highDetailOn);	    	
		    }

		    for (int i=0; i<mDrawList.size(); i++) {
		    	mDrawList.get(i).draw(canvas, mCamera, mPaint, mGameState, strictImgs, mRes);
		    }
		    
		    mArena.drawFrontLayer(canvas, mCamera, mPaint, mGameState, strictImgs, mRes);

		    for (int i=0; i<mDrawList.size(); i++) {
		    	mDrawList.get(i).drawUI(canvas, mCamera, mPaint, mGameState, mControls, mControls2, strictImgs, mRes);
		    }
		    
		    mMatchHUD.draw(canvas, mPaint, characters, mGameState, mMatchTimer, currentWorldState, strictImgs, mRes);
		    
		    mControls.draw(canvas, mPaint, mGameState, strictImgs, mRes);
		    // The second controls are drawn only in multiplayer games, which are the only games
		    // where mControls2 exists.
		    if (currentWorldState.multiplayerGame) { mControls2.draw(canvas, mPaint, mGameState, strictImgs, mRes); }

		} finally {
			
		    // Only a canvas that was actually locked is posted, and this also happens when a draw
		    // call throws.
		    if (canvas != null) {	surfaceHolder.unlockCanvasAndPost(canvas);	}
		    
		}

	}

	
	/**
	 * Inserts one item into the draw list while keeping drawZ in falling order. For example,
	 * adding an item with drawZ 3 to a list with drawZ 5, 3, 1 gives 5, 3, 3 (the new item), 1.
	 */
	public void addToRenderList(ArenaDrawable objectToAdd) throws Exception {

		try {

			boolean rendered = false;

			// KEEPS THE DRAW LIST SORTED IN REVERSE Z ORDER

			if (mDrawList.size() == 0) {	
				
				mDrawList.add(objectToAdd);

			} else {
				
				// Scans from the front and inserts before the first entry with a smaller drawZ.
				// Entries with equal drawZ keep the order they arrived in, so the new item goes
				// after them.
				for (int i=0; i<mDrawList.size() && rendered == false; i++) {

					if (mDrawList.get(i).getDrawZ() < objectToAdd.getDrawZ()) {
						mDrawList.add(i, objectToAdd);
						rendered = true;
					}
					
				}
	
				// If the new item has the smallest drawZ so far, no insert happened and it is
				// added at the end.
				if (rendered == false) { mDrawList.add(objectToAdd); }

			}
				
		} catch(Exception ex) {
			throw ex;
		}
				
	}


    /**
     * Reads the goal result that this tick's collision left behind. Besides returning it, the
     * method adds the point to the HUD, so calling it twice on one tick would count one goal
     * twice.
     */
    private boolean goalScored() throws Exception {

    	try {

	    	// RIGHT_GOAL scores for team 0 and LEFT_GOAL scores for team 1. Any other goal
	    	// value still counts as a goal, but no score is added.
	    	if (mCollision.returnGoalHit == ArenaItem.NOT_GOAL) {
	    		return false;
	    	} else {
	    		if (mCollision.returnGoalHit == ArenaItem.RIGHT_GOAL) {
	        		mMatchHUD.setScore(0, mMatchHUD.getScore(0)+1);    			
	        	} else if (mCollision.returnGoalHit == ArenaItem.LEFT_GOAL) {
	        		mMatchHUD.setScore(1, mMatchHUD.getScore(1)+1);    			
	        	}
	    		return true;
	    	}	    	
	    	
    	} catch(Exception ex) {
    		throw ex;
    	}

    }


    /**
     * True once seconds is zero or negative, so a timer that passes zero still ends the match or
     * the stage.
     */
    private boolean matchTimerFinished(WorldState currentWorldState) throws Exception {

    	try {

    		if (mMatchTimer.seconds <= 0) {
    			return true;
    		} else {
    			return false;
    		}
    		
    	} catch(Exception ex) {
    		throw ex;
    	}
    	
    }

    
    /**
     * Walks the whole target array and returns false at the first target not yet activated; it
     * also returns false when there is no target array.
     */
    private boolean allTargetsActivated() throws Exception {

    	try {

    		if (mTarget != null) {
    		
	    		for (int t=0; t<mTarget.length; t++) {
	    			if (!mTarget[t].activated) { return false; }
	    		}
	    		
	    		return true;
	    		
    		} else {
    			
    			return false;
    			
    		}
    		
    	} catch(Exception ex) {
    		throw ex;
    	}
   	
    }
    
    
    /**
     * Builds a match: a timer of matchLength, the players listed in WorldState and one red ball,
     * then the extra obstacles for the arena type, and finally enters kickoff. Arena types 1 to 4
     * add speed arrows, pillars, bumpers or spinners respectively, and any other arena type adds
     * nothing.
     */
    private void setupQuickGame(Resources res, StrictImages strictImgs, WorldState setupWorldState, Context context, double scale, Sounds sound, Music music) throws Exception {
    	
		try {

			// QUICKGAME HAS USER CONTROLLED PLAYER 1 VS OPPOSITION PLAYERS 2-4 WITH A BALL ITEM, PLUS ANY REQUIRED WORLD ENHANCEMENTS
			
	        // INITIALISE THE MATCH TIMER
			mMatchTimer = new MatchTimer(setupWorldState.matchLength, setupWorldState);

			mNumPlayers = setupWorldState.getNumberOfPlayers();
					
			mPlayer = new Player[mNumPlayers];
			
            // INITIALISE THE PLAYERS
			for (int i=0; i<mNumPlayers; i++) {
				// Index 0 is always human-controlled, and so is multiplayerOtherHuman in
				// multiplayer games; those players get false as the seventh Player argument, and
				// all other players get true.
				if (i == 0 || (setupWorldState.multiplayerGame && i == setupWorldState.multiplayerOtherHuman) ) {
					mPlayer[i] = new Player(res, strictImgs, mRescaleRatio, setupWorldState.playerType[i], i, mNumPlayers, false, mReplayLength, setupWorldState.playerSkill[i], context);
				} else {
					mPlayer[i] = new Player(res, strictImgs, mRescaleRatio, setupWorldState.playerType[i], i, mNumPlayers, true, mReplayLength, setupWorldState.playerSkill[i], context);
				}
			}

			mHumanPlayer = mPlayer[0];
			if (setupWorldState.multiplayerGame) {
				mHumanPlayer2 = mPlayer[setupWorldState.multiplayerOtherHuman];
			} else {
				mHumanPlayer2 = null;
			}
			
            // INITIALISE THE FOOTBALLS
			mNumBalls = 1;			
			mBall = new Ball[mNumBalls];
			mBall[0] = new Ball(res, strictImgs, mRescaleRatio, Ball.TYPE_RED, mReplayLength);

			// INITIALISE ANY SPECIAL ITEMS FOR THE SELECTED ARENA
			switch(setupWorldState.arenaType) {

				case(1): // SPEED ARROWS

					mNumSpeedArrows = 4;
					mSpeedArrow = new SpeedArrow[4];
					// Each x value goes through pixelX, is cut to an int, and then goes through
					// worldX, so the int cast decides where rounding happens before the object is
					// placed.
					mSpeedArrow[0] = new SpeedArrow(res, strictImgs, scale, SpeedArrow.TYPE_RIGHT, mCamera.worldX((int)(mCamera.pixelX(3))), 2.1d);
					mSpeedArrow[1] = new SpeedArrow(res, strictImgs, scale, SpeedArrow.TYPE_RIGHT, mCamera.worldX((int)(mCamera.pixelX(5))), 3.25d);
					mSpeedArrow[2] = new SpeedArrow(res, strictImgs, scale, SpeedArrow.TYPE_LEFT, mCamera.worldX((int)(mCamera.pixelX(5))), 3.95d);
					mSpeedArrow[3] = new SpeedArrow(res, strictImgs, scale, SpeedArrow.TYPE_LEFT, mCamera.worldX((int)(mCamera.pixelX(7))), 5.1d);

					break;

				case(2): // PILLARS

					mNumPillars = 4;
					mPillar = new Pillar[4];
					mPillar[0] = new Pillar(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(2)))-0d,  3.6d, 0);
					mPillar[1] = new Pillar(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(4)))+0d,  3.6d, 1.5d);
					mPillar[2] = new Pillar(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(6)))-0d,  3.6d, -1.5d);
					mPillar[3] = new Pillar(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(8)))+0d,  3.6d, 0);

					break;

				case(3): // BUMPERS
					
					mNumBumpers = 6;
					mBumper = new Bumper[6];
					mBumper[0] = new Bumper(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(5))), 6.79d, Bumper.TYPE_LONG_TOP);
					mBumper[1] = new Bumper(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(5))), 0.81d, Bumper.TYPE_LONG_BOTTOM);
					mBumper[2] = new Bumper(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(2.5d))), 5.1d, Bumper.TYPE_ROUND);
					mBumper[3] = new Bumper(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(2.5d))), 2.1d, Bumper.TYPE_ROUND);
					mBumper[4] = new Bumper(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(7.5d))), 5.1d, Bumper.TYPE_ROUND);
					mBumper[5] = new Bumper(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(7.5d))), 2.1d, Bumper.TYPE_ROUND);

					break;
				
			    case(4): // SPINNERS

			    	mNumSpinners = 4;
			    	mSpinner = new Spinner[4];
			    	mSpinner[0] = new Spinner(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(0.55d))), 3.6d);
			    	mSpinner[1] = new Spinner(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(9.45d))), 3.6d);
			    	mSpinner[2] = new Spinner(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(5))), 5.1d);
			    	mSpinner[3] = new Spinner(res, strictImgs, scale, mReplayLength, mCamera.worldX((int)(mCamera.pixelX(5))), 2.1d);
			    	
			    	break;				
			
			}

			// Entering kickoff prepares the players, the ball and every obstacle built above,
			// which gives them their starting state.
			setGameState(GAMEMODE_KICKOFF, sound, music, setupWorldState, context);

    	} catch(Exception ex) {
    		throw ex;
    	}

    }
    
      
    /**
     * A moving drill has a single player at SKILL_PRO and no ball. With the ball count at zero
     * every ball loop is skipped, and the camera follows the player instead. The drill then enters
     * the instructions mode, which run gives no per-tick work; a touch on HUD item 3 moves it on
     * to training start.
     */
    private void setupTrainingMoving(Resources res, StrictImages strictImgs, WorldState setupWorldState, Sounds sound, Music music, Context context) throws Exception {
    	
		try {
			
			mNumPlayers = 1;
			mPlayer = new Player[mNumPlayers];
			mPlayer[0] = new Player(res, strictImgs, mRescaleRatio, setupWorldState.playerType[0], 0, mNumPlayers, false, mReplayLength, Player.SKILL_PRO, context);
			mHumanPlayer = mPlayer[0];

			mNumBalls = 0;			
			mBall = null;

			setupTrainingMovingLevel(res, strictImgs, setupWorldState);
			
			setGameState(GAMEMODE_TRAINING_INSTRUCTIONS, sound, music, setupWorldState, context);
			
    	} catch(Exception ex) {
    		throw ex;
    	}
    	
    }

    
    /**
     * Sets the stage timer, cones, targets and player start for stages 1 to 7; any other stage
     * number leaves the previous layout and timer in place. The timer lengths for stages 1 to 7
     * are 10, 10, 20, 15, 20, 18 and 10. It is called again on continue and on repeat, and each
     * case replaces each array together with its count.
     */
    private void setupTrainingMovingLevel(Resources res, StrictImages strictImgs, WorldState setupWorldState) throws Exception {
    	
		try {
				
			switch(setupWorldState.trainingStage) {
			
				case(1):

			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(10, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 2;
					mCone = new Cone[mNumCones];
					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 2.5d, 1);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 4.5d, 1);

					// SETUP THE TARGETS
					mNumTargets = 1;
					mTarget = new Target[mNumTargets];
					mTarget[0] = new Target(res, strictImgs, mRescaleRatio, 8.5d, 3.5d, 1.0d);

					// SETUP THE PLAYER
					mHumanPlayer.setPosition(2.0, 5.0, 90);
					
					break;
					
				case(2):

			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(10, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 4;
					mCone = new Cone[mNumCones];
					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 4.0d, 1.0d, 1);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 2.5d, 1);
					mCone[2] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 6.0d, 5.5d, 2);
					mCone[3] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 8.0d, 5.5d, 2);

					// SETUP THE TARGETS
					mNumTargets = 2;
					mTarget = new Target[mNumTargets];
					mTarget[0] = new Target(res, strictImgs, mRescaleRatio, 3.5d, 1.75d, 0.7d);
					mTarget[1] = new Target(res, strictImgs, mRescaleRatio, 7.0d, 6.0d, 0.7d);

					// SETUP THE PLAYER
					mHumanPlayer.setPosition(1.0, 2.0, 90);
					
					break;
					
				case(3): 

			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(20, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 8;
					mCone = new Cone[mNumCones];
					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 6.5d, 1);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 5.0d, 1);
					mCone[2] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 6.5d, 2);
					mCone[3] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 5.0d, 2);
					mCone[4] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 1.5d, 3);
					mCone[5] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 3.0d, 3);
					mCone[6] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 1.5d, 4);
					mCone[7] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 3.0d, 4);

					// SETUP THE TARGETS
					mNumTargets = 4;
					mTarget = new Target[mNumTargets];
					mTarget[0] = new Target(res, strictImgs, mRescaleRatio, 7.0d, 5.75d, 0.7d);
					mTarget[1] = new Target(res, strictImgs, mRescaleRatio, 3.0d, 5.75d, 0.7d);
					mTarget[2] = new Target(res, strictImgs, mRescaleRatio, 3.0d, 2.25d, 0.7d);
					mTarget[3] = new Target(res, strictImgs, mRescaleRatio, 7.0d, 2.25d, 0.7d);

					// SETUP THE PLAYER
					mHumanPlayer.setPosition(9.0, 6.0, 270d);
					
					break;
					
				case(4):

			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(15, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 6;
					mCone = new Cone[mNumCones];
					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 1.0d, 3.5d, 1);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 2.5d, 3.5d, 1);
					mCone[2] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 4.0d, 3.5d, 2);
					mCone[3] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 5.5d, 3.5d, 2);
					mCone[4] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 3.5d, 3);
					mCone[5] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 8.5d, 3.5d, 3);

					// SETUP THE TARGETS
					mNumTargets = 3;
					mTarget = new Target[mNumTargets];
					mTarget[0] = new Target(res, strictImgs, mRescaleRatio, 1.75d, 3.5d, 0.7d);
					mTarget[1] = new Target(res, strictImgs, mRescaleRatio, 4.75d, 3.5d, 0.7d);
					mTarget[2] = new Target(res, strictImgs, mRescaleRatio, 7.75d, 3.5d, 0.7d);

					// SETUP THE PLAYER
					mHumanPlayer.setPosition(1.5, 6.0, 180d);
					
					
					break;
					
				case(5): 
					
				    // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(20, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 18;
					mCone = new Cone[mNumCones];

					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 6.5d, 1);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 5.0d, 1);
					mCone[2] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 5.0d, 6.5d, 2);
					mCone[3] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 5.0d, 5.0d, 2);
					mCone[4] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 6.5d, 3);
					mCone[5] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 5.0d, 3);
					mCone[6] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 4.5d, 4);
					mCone[7] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 3.0d, 4);
					mCone[8] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 5.0d, 4.5d, 5);
					mCone[9] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 5.0d, 3.0d, 5);
					mCone[10] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 4.5d, 6);
					mCone[11] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 3.0d, 6);
					mCone[12] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 2.5d, 7);
					mCone[13] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 1.0d, 7);
					mCone[14] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 5.0d, 2.5d, 8);
					mCone[15] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 5.0d, 1.0d, 8);
					mCone[16] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 2.5d, 9);
					mCone[17] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 1.0d, 9);

					// SETUP THE TARGETS
					mNumTargets = 9;
					mTarget = new Target[mNumTargets];
					mTarget[0] = new Target(res, strictImgs, mRescaleRatio, 3.0d, 5.75d, 0.7d);
					mTarget[1] = new Target(res, strictImgs, mRescaleRatio, 5.0d, 5.75d, 0.7d);
					mTarget[2] = new Target(res, strictImgs, mRescaleRatio, 7.0d, 5.75d, 0.7d);
					mTarget[3] = new Target(res, strictImgs, mRescaleRatio, 7.0d, 3.75d, 0.7d);
					mTarget[4] = new Target(res, strictImgs, mRescaleRatio, 5.0d, 3.75d, 0.7d);
					mTarget[5] = new Target(res, strictImgs, mRescaleRatio, 3.0d, 3.75d, 0.7d);
					mTarget[6] = new Target(res, strictImgs, mRescaleRatio, 3.0d, 1.75d, 0.7d);
					mTarget[7] = new Target(res, strictImgs, mRescaleRatio, 5.0d, 1.75d, 0.7d);
					mTarget[8] = new Target(res, strictImgs, mRescaleRatio, 7.0d, 1.75d, 0.7d);

					// SETUP THE PLAYER
					mHumanPlayer.setPosition(1.0, 6.0, 90d);					
					
					break;
					
				case(6):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(18, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 8;
					mCone = new Cone[mNumCones];

					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 1.0d, 2.25d, 0);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 2.0d, 1.0d, 0);
					mCone[2] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 1.0d, 5.25d, 0);
					mCone[3] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 2.0d, 6.5d, 0);
					mCone[4] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 8.0d, 6.5d, 0);
					mCone[5] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 9.0d, 5.25d, 0);
					mCone[6] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 9.0d, 2.25d, 0);
					mCone[7] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 8.0d, 1.0d, 0);

					// SETUP THE TARGETS
					mNumTargets = 4;
					mTarget = new Target[mNumTargets];
					mTarget[0] = new Target(res, strictImgs, mRescaleRatio, 0.75d, 1.0d, 0.7d);
					mTarget[1] = new Target(res, strictImgs, mRescaleRatio, 0.75d, 6.5d, 0.7d);
					mTarget[2] = new Target(res, strictImgs, mRescaleRatio, 9.25d, 1.0d, 0.7d);
					mTarget[3] = new Target(res, strictImgs, mRescaleRatio, 9.25d, 6.5d, 0.7d);
					
					// SETUP THE PLAYER
					mHumanPlayer.setPosition(5.0, 3.5, 0d);					
					
					break;
				
				case(7):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(10, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 18;
					mCone = new Cone[mNumCones];

					// CONES IN AN ELLIPSE, ONE EVERY 20 DEGREES
					for (int i=0; i<18; i++) {
						// For angle i*20 degrees, x = 5 + 3 sin and y = 3.75 + 2 cos. So i = 0
						// gives (5, 5.75) and i = 9 gives (5, 1.75).
						mCone[i] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, Math.sin(Functions.toRad(i*20))*3.0d + 5d, Math.cos(Functions.toRad(i*20))*2.0d + 3.75d, 0);
					}
					
					// SETUP THE TARGETS
					mNumTargets = 8;
					mTarget = new Target[mNumTargets];
					
					// TARGETS ON A WIDER ELLIPSE, ONE EVERY 40 DEGREES
					for (int i=1; i<9; i++) {
						// i runs from 1 to 8, so the angles used are 40 to 320 degrees. The
						// 0-degree point, x = 5 and y = 3.75 + 2.75 = 6.5, is left out, and it is
						// exactly where the player is placed below.
						mTarget[i-1] = new Target(res, strictImgs, mRescaleRatio, Math.sin(Functions.toRad(i*40))*3.75d + 5d, Math.cos(Functions.toRad(i*40))*2.75d + 3.75d, 0.45d);
					}

					// SETUP THE PLAYER
					mHumanPlayer.setPosition(5.0, 6.5, 90d);					
					
					break;
				
			}

			System.gc();

    	} catch(Exception ex) {
    		throw ex;
    	}
    	
    }
    
    
    /**
     * A shooting drill has one player at SKILL_PRO and one red ball, which every shooting stage
     * repositions. mTarget stays null from cleanUp, so a stage ends on a RIGHT_GOAL hit, a cone
     * hit or the timer.
     */
    private void setupTrainingShooting(Resources res, StrictImages strictImgs, WorldState setupWorldState, Sounds sound, Music music, Context context) throws Exception {
    	
		try {
			
			mNumPlayers = 1;
			
			mPlayer = new Player[mNumPlayers];
			mPlayer[0] = new Player(res, strictImgs, mRescaleRatio, setupWorldState.playerType[0], 0, mNumPlayers, false, mReplayLength, Player.SKILL_PRO, context);
			mHumanPlayer = mPlayer[0];
			
			mNumBalls = 1;			
			mBall = new Ball[mNumBalls];
			mBall[0] = new Ball(res, strictImgs, mRescaleRatio, Ball.TYPE_RED, mReplayLength);

			setupTrainingShootingLevel(res, strictImgs, setupWorldState);
			
			setGameState(GAMEMODE_TRAINING_INSTRUCTIONS, sound, music, setupWorldState, context);
			
    	} catch(Exception ex) {
    		throw ex;
    	}
    	
    }

    
    /**
     * Places the ball and player and sets the cones and timer for stages 1 to 18; stages 12 to 16
     * also give the ball a starting speed. Stages without cones set mCone to null with a zero
     * count. mBall must already hold a ball, which setupTrainingShooting provides.
     */
    private void setupTrainingShootingLevel(Resources res, StrictImages strictImgs, WorldState setupWorldState) throws Exception {
    	
		try {
				
			switch(setupWorldState.trainingStage) {
			
				// In stages 1 to 7 the ball and the player share a y value and the player faces
				// heading 90; in stages 8 and 9 they share x = 8.5. Stages 3 and 4, 6 and 7, and 8
				// and 9 are mirror pairs across y = 3.6.
				case(1):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(8.0d, 3.6d);					
					
					mHumanPlayer.setPosition(5.0, 3.6, 90);
					
					break;
					
				case(2):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(6.0d, 3.6d);					
					
					mHumanPlayer.setPosition(3.0, 3.6, 90);
					
					break;
					
				case(3):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(7.0d, 4.6d);					
					
					mHumanPlayer.setPosition(4.0, 4.6, 90);
					
					break;
					
				case(4):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(7.0d, 2.6d);					
					
					mHumanPlayer.setPosition(4.0, 2.6, 90);
					
					break;
					
				case(5):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(4.0d, 3.6d);					
					
					mHumanPlayer.setPosition(2.0, 3.6, 90);
					
					break;
					
				case(6):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(5.0d, 5.1d);					
					
					mHumanPlayer.setPosition(2.0, 5.1, 90);
					
					break;

					
				case(7):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(5.0d, 2.1d);					
					
					mHumanPlayer.setPosition(2.0, 2.1, 90);
					
					break;
	
					
				case(8):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(8.5d, 3.1d);					
					
					mHumanPlayer.setPosition(8.5, 1.6, 0); 
					
					break;  

					
				case(9):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(8.5d, 4.1d);					
					
					mHumanPlayer.setPosition(8.5, 5.6, 180); 
					
					break;

				case(10):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(8, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 3;
					mCone = new Cone[mNumCones];

					// Stages 10 and 11 mirror each other across y = 3.6: the three cones sit at y
					// 4.6 or 2.6 and the player at y 5.6 or 1.6, with the ball at (8, 3.6) in
					// both.
					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 4.6d, 0);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.75d, 4.6d, 0);
					mCone[2] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 8.5d, 4.6d, 0);
					
					mBall[0].setPosition(8.0d, 3.6d);					
					mHumanPlayer.setPosition(8.0, 5.6, 270);
					
					break;
						
				case(11):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(8, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 3;
					mCone = new Cone[mNumCones];

					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 2.6d, 0);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.75d, 2.6d, 0);
					mCone[2] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 8.5d, 2.6d, 0);
					
					mBall[0].setPosition(8.0d, 3.6d);					
					mHumanPlayer.setPosition(8.0, 1.6, 270);
					
					break;
	
					
				case(12):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(4, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(4.0d, 5.6d);
					// Stages 12 and 13 mirror each other: same ball x and first two speed values,
					// with the ball y at 5.6 or 1.6 and the third speed value negated; the player
					// start is the same in both.
					mBall[0].setSpeed(0.075d, 0.1d, -0.045d);
					
					mHumanPlayer.setPosition(5.0, 3.6, 90);
					
					break;
						
				case(13):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(4, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(4.0d, 1.6d);
					mBall[0].setSpeed(0.075d, 0.1d, 0.045d);
					
					mHumanPlayer.setPosition(5.0, 3.6, 90);
					
					break;
						
				case(14):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(8.0d, 3.6d);
					mBall[0].setSpeed(-0.02d, 0.2d, -0.13d);
					
					mHumanPlayer.setPosition(4.0, 2.6, 80);
					
					break;
						
				case(15):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 0;
					mCone = null;
					
					mBall[0].setPosition(6.0d, 3.6d);
					mBall[0].setSpeed(0.02d, 0.2d, 0.13d);
					
					mHumanPlayer.setPosition(4.0, 4.6, 110);
					
					break;

				case(16):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(4, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 8;
					mCone = new Cone[mNumCones];
					
					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 2.6d, 3.6d, 1);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.6d, 3.2d, 2);
					mCone[2] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 4.6d, 2.8d, 3);
					mCone[3] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 5.6d, 2.4000000000000004d, 4);
					
					mCone[4] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 5.6d, 1);
					mCone[5] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 4.0d, 5.2d, 2);
					mCone[6] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 5.0d, 4.8d, 3);
					mCone[7] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 6.0d, 4.4d, 4);	
					
					mBall[0].setPosition(5.0d, 5.6d);
					mBall[0].setSpeed(0.2d, 0.3d, -0.04d);
					
					mHumanPlayer.setPosition(3.0, 4.6, 120);
					
					break;
						
				case(17):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(6, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 8;
					mCone = new Cone[mNumCones];
					
					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 4.5d, 2.6d, 1);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 4.5d, 3.3000000000000003d, 2);
					mCone[2] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 4.5d, 3.9d, 3);
					mCone[3] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 4.5d, 4.6d, 4);
					
					mCone[4] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 2.6d, 1);
					mCone[5] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 3.3000000000000003d, 2);
					mCone[6] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 3.9d, 3);
					mCone[7] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 7.0d, 4.6d, 4);	
					
					mBall[0].setPosition(6.0d, 4.6d);
										
					mHumanPlayer.setPosition(6.0, 1.6, 0);
					
					break;
						
				case(18):
					
			        // RUN TIME FOR THIS WAVE
					mMatchTimer = new MatchTimer(5, setupWorldState);
			
					// SETUP THE CONES
					mNumCones = 4;
					mCone = new Cone[mNumCones];
					
					mCone[0] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 3.0d, 4.35d, 4);
					mCone[1] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 2.5d, 3.6d, 3);
					mCone[2] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 2.0d, 2.85d, 2);
					mCone[3] = new Cone(res, strictImgs, mRescaleRatio, mReplayLength, 2.5d, 2.1d, 1);
					
					mBall[0].setPosition(4.0d, 5.800000000000001d);
										
					mHumanPlayer.setPosition(2.0, 1.35, 330);
					
					break;
												
				// For an unknown stage number, the previous timer, cones and positions stay as
				// they are.
				default:

					break;					
				
			}

			System.gc();

    	} catch(Exception ex) {
    		throw ex;
    	}
    	
    }
    

    /**
     * The current mode, always one of the GAMEMODE values.
     */
    public int getGameState() {
		return mGameState;
	}

    
	/**
	 * Reads the HUD's score for team 0 or 1, or returns 0 when there is no HUD.
	 */
	public int getScore(int teamNumber) throws Exception {

		try {

			if (mMatchHUD != null) {
				return (mMatchHUD.getScore(teamNumber));
			} else {
				return 0;
			}

		} catch(Exception ex) {
			throw ex;
		}

	}

	
	/**
	 * Seconds left on the current timer, or 0 before any timer exists.
	 */
	public int getTimeLeft() throws Exception {

		try {

			if (mMatchTimer != null) {
				return (mMatchTimer.seconds);
			} else {
				return 0;
			}

		} catch(Exception ex) {
			throw ex;
		}

	}


    /**
     * Writes straight to the HUD, the same store that goalScored increments.
     */
    public void setScore(int side, int score) throws Exception {

    	try {

    		mMatchHUD.setScore(side, score);

    	} catch(Exception ex) {
    		throw ex;
    	}

    }

    
    /**
     * Replaces the timer with a new one instead of changing the running one, so setTimerRunning
     * calls made on the old timer do not apply to the new one.
     */
    public void setTime(int seconds, WorldState currentWorldState) throws Exception {

    	try {

    		mMatchTimer = new MatchTimer(seconds, currentWorldState);

    	} catch(Exception ex) {
    		throw ex;
    	}

    }
    
}
