package com.velviza.fatball;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.velviza.fatballlibrary.CharacterDrawer;
import com.velviza.fatballlibrary.ExceptionHandler;
import com.velviza.fatballlibrary.GameSession;
import com.velviza.fatballlibrary.LoadingScreen;
import com.velviza.fatballlibrary.MenuController;
import com.velviza.fatballlibrary.Music;
import com.velviza.fatballlibrary.Sounds;
import com.velviza.fatballlibrary.StrictImages;
import com.velviza.fatballlibrary.Timer;
import com.velviza.fatballlibrary.TouchEventHandler;
import com.velviza.fatballlibrary.WorldController;
import com.velviza.fatballlibrary.WorldState;

/**
 * Loads the game's parts, then runs the menus or the world once a frame while the activity is
 * active, and switches between them on what each returns. A refused license stops the frames and
 * shows the license screen instead.
 */
public class GameThread extends Thread
{
	private SurfaceHolder mSurfaceHolder;
	private Context mContext;
	private Resources mRes;
	private GameActivity mActivity;
	private float mXDPI;
	private Instruction mInstruction;
	
	/**
	 * Written by GameView's surface callbacks on the UI thread and read by this thread's loops, so
	 * it is volatile; the canvas size below is set the same way.
	 */
	private volatile boolean mRunning = false;
	private volatile int mCanvasWidth = 0;
	private volatile int mCanvasHeight = 0;
	private double mRescaleRatio = 1;
	
	// Game parts (package-visible ones are read by the tests' host)
	private StrictImages mImages;
	private LoadingScreen mLoadingScreen;
	private Timer mTimer;
	SharedPreferences mPrefs;
	WorldState mWorldState;
	private Sounds mSounds;
	Music mMusic;
	private CharacterDrawer mCharacterDrawer;
	MenuController mMenuController;
	WorldController mWorldController;
	private TouchEventHandler mTouchEventHandler = new TouchEventHandler();
	ExceptionHandler mExceptionHandler = new ExceptionHandler();
	
	/**
	 * Changed only while frame() holds the holder lock, where backButtonPressed on the UI thread
	 * also reads it. startUp sets it before any frame runs.
	 */
	private int mThreadMode = GameSession.THREADMODE_MENU;
	private boolean mPaused = false;
	/**
	 * The license screen is drawn once; later refused frames only return false.
	 */
	private boolean mLicenseShown = false;
	
	public GameThread(SurfaceHolder surfaceHolder, Context context)
	{
		mSurfaceHolder = surfaceHolder;
		mContext = context;
		mRes = context.getResources();
	}
	
	/**
	 * Hands the thread the activity, the screen's horizontal dpi (for the control stick size) and
	 * the license check's result, which the checker fills in later.
	 */
	public void initialise(GameActivity activity, float xdpi, Instruction instruction)
	{
		mActivity = activity;
		mXDPI = xdpi;
		mInstruction = instruction;
	}
	
	public void setRunning(boolean running)
	{
		mRunning = running;
	}
	
	public void setSurfaceSize(int width, int height)
	{
		mCanvasWidth = width;
		mCanvasHeight = height;
	}
	
	public boolean onTouch(MotionEvent event)
	{
		// Runs on the UI thread. A touch whose handling throws is dropped and reported as
		// unhandled instead of ending the game.
		try
		{
			return mTouchEventHandler.onTouch(event);
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	@Override
	public void run()
	{
		try
		{
			// The size comes from surfaceChanged, just after the surface is created
			while (mRunning && mCanvasHeight == 0)
			{
				sleep(10);
			}
			// If the surface is destroyed before a size arrives, startUp never runs and the thread
			// ends.
			if (mRunning)
			{
				startUp();
			}
			while (mRunning)
			{
				// A frame that did not run sleeps 50 ms so a paused or refused game does not spin.
				if (!frame())
				{
					sleep(50);
				}
			}
		}
		catch (Exception e)
		{
			// Also catches failures in startUp, which end on the bug report screen like a failing
			// frame.
			showException(e);
		}
	}
	
	/**
	 * Loads every part the menus and the world need, showing the loading screen meanwhile, and
	 * opens the top menu.
	 */
	void startUp() throws Exception
	{
		try
		{
			mImages = new StrictImages(mContext);
			// The art is drawn for a screen 480 pixels high
			mRescaleRatio = mCanvasHeight / 480.0;
			// For a 720 pixel high surface the ratio is 1.5. Every part below is built with it, so
			// it must be set first.
			mLoadingScreen = new LoadingScreen(mImages, mRes, mRescaleRatio, mCanvasWidth, mCanvasHeight);
			// Drawn before the slow loads below, so it stays on screen while they run.
			mLoadingScreen.render(mSurfaceHolder, mImages, mRes);
			
			mTimer = new Timer();
			mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			mWorldState = new WorldState(mPrefs);
			mSounds = new Sounds();
			mSounds.loadSounds(mContext, mWorldState);
			mMusic = new Music();
			mCharacterDrawer = new CharacterDrawer(mRes, mImages, mRescaleRatio);
			
			// false asks for the full menus; the lite menus take true.
			mMenuController = new MenuController(mRes, mImages, mRescaleRatio, mCanvasWidth, mCanvasHeight, mWorldState, mSounds, mContext, false);
			mMenuController.changeMenuMode(mRes, mImages, MenuController.MENUMODE_TOPMENU, mWorldState, mSounds, mMusic, mContext);
			mWorldController = new WorldController(mContext, mImages, mCanvasWidth, mCanvasHeight, mRescaleRatio, mXDPI);
			mThreadMode = GameSession.THREADMODE_MENU;
			// Reset after all loading, as on resume, so the loading time is not counted as match
			// time.
			mTimer.reset();
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Runs one frame of the menus or the world. Returns false when no frame ran: the activity is
	 * paused, or the license was refused (its screen is shown once).
	 */
	boolean frame()
	{
		try
		{
			// backButtonPressed takes the same lock on the UI thread, so a back press never
			// changes the menu or the mode in the middle of a frame.
			synchronized (mSurfaceHolder)
			{
				// Until the checker completes, frames run as normal; only a completed check that
				// refused stops them.
				if (mInstruction.checkComplete && !mInstruction.allowed)
				{
					if (!mLicenseShown)
					{
						LicenseScreen.ShowLicenseScreen(mSurfaceHolder, mImages, mRes, mRescaleRatio, mCanvasWidth, mCanvasHeight, mInstruction.errorCode);
						mLicenseShown = true;
					}
					return false;
				}
				
				if (!mActivity.isActive)
				{
					// Remembered so the timers are brought back in step once, on the first active
					// frame.
					mPaused = true;
					return false;
				}
				if (mPaused)
				{
					// No match time passes while the activity was paused
					mWorldController.syncMatchTimer();
					mTimer.reset();
					mPaused = false;
				}
				
				switch (mThreadMode)
				{
					case GameSession.THREADMODE_MENU:
						menuReturned(mMenuController.run(mTimer, mSurfaceHolder, mCharacterDrawer, mWorldState, mSounds, mMusic,
								mTouchEventHandler, mRes, mImages, mContext, mPrefs));
						break;
					case GameSession.THREADMODE_GAME:
						worldReturned(mWorldController.run(mTimer, mSurfaceHolder, mCharacterDrawer, mSounds, mMusic,
								mTouchEventHandler, mWorldState, mRes, mImages, mContext));
						break;
				}
				
				// Runs after whichever controller ran, on every frame that ran.
				mSounds.processSounds(mWorldState);
				return true;
			}
		}
		catch (Exception e)
		{
			// showException blocks here until back leaves the bug report; by then mRunning is
			// false.
			showException(e);
			return false;
		}
	}
	
	/**
	 * A return value not listed here keeps the menus running.
	 */
	private void menuReturned(int returnMode) throws Exception
	{
		try
		{
			switch (returnMode)
			{
				case MenuController.RETURNMODE_STARTGAME:
					// Drawn before the sounds reload and the world setup, which both take time.
					mLoadingScreen.render(mSurfaceHolder, mImages, mRes);
					// The match's characters speak with their own voices
					mSounds.destroySounds();
					mSounds.loadSounds(mContext, mWorldState);
					// Set up after the sounds reload, since it is handed the new set.
					mWorldController.setup(mContext, mImages, mWorldState, mSounds, mMusic, mCanvasWidth, mCanvasHeight);
					mThreadMode = GameSession.THREADMODE_GAME;
					break;
				case MenuController.RETURNMODE_QUIT:
					// The finish is only posted; this thread keeps running menu frames until the
					// surface is destroyed.
					finishActivity();
					break;
				case MenuController.RETURNMODE_CANCELBACKTOGAME:
					// Back into the game that was left, without losing match time
					mWorldController.syncMatchTimer();
					mThreadMode = GameSession.THREADMODE_GAME;
					break;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * A return value not listed here keeps the world running.
	 */
	private void worldReturned(int returnMode) throws Exception
	{
		try
		{
			switch (returnMode)
			{
				case WorldController.RETURNMODE_BACKBUTTON:
					// The confirmation leads back to the training menu from training and to the
					// top menu from any other match.
					int confirmScreen = MenuController.MENUMODE_TOPMENU;
					if (mWorldState.worldType == WorldController.GAMEWORLDTYPE_TRAINING)
					{
						confirmScreen = MenuController.MENUMODE_TRAINING;
					}
					mMenuController.areYouSure(mRes, mImages, true, confirmScreen, confirmScreen);
					mThreadMode = GameSession.THREADMODE_MENU;
					break;
				case WorldController.RETURNMODE_MATCHWON:
					// Winning round 4 ends the tournament on the podium; a win in any other round
					// moves on to the next round first.
					if (mWorldState.tournamentRound == 4)
					{
						showMenu(MenuController.MENUMODE_PODIUM);
					}
					else
					{
						mWorldState.tournamentRound++;
						if (mWorldState.multiplayerGame)
						{
							showMenu(MenuController.MENUMODE_TWOPLAYERTOURNAMENTPROGRESS);
						}
						else
						{
							showMenu(MenuController.MENUMODE_TOURNAMENTPROGRESS);
						}
					}
					break;
				case WorldController.RETURNMODE_ENDGAME:
					// A tournament that ends without a win still goes to the podium.
					if (mWorldState.tournamentGame)
					{
						showMenu(MenuController.MENUMODE_PODIUM);
					}
					else
					{
						showMenu(MenuController.MENUMODE_TOPMENU);
					}
					break;
				case WorldController.RETURNMODE_TRAININGCOMPLETE:
					showMenu(MenuController.MENUMODE_TRAININGCOMPLETE);
					break;
				case WorldController.RETURNMODE_ENDTRAINING:
					showMenu(MenuController.MENUMODE_TRAINING);
					break;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	private void showMenu(int menuMode) throws Exception
	{
		try
		{
			mMenuController.changeMenuMode(mRes, mImages, menuMode, mWorldState, mSounds, mMusic, mContext);
			mThreadMode = GameSession.THREADMODE_MENU;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Called on the UI thread. Returns true when the activity may finish, false when the press was
	 * used here.
	 */
	public boolean backButtonPressed()
	{
		// Checked before taking the holder lock: the game thread waits on this screen outside that
		// lock.
		if (mExceptionHandler.showingException)
		{
			// Leave the bug report screen; the thread stops after it
			mExceptionHandler.showingException = false;
			return true;
		}
		
		synchronized (mSurfaceHolder)
		{
			// A back press before startUp has built the menus finishes the activity.
			if ((mInstruction.checkComplete && !mInstruction.allowed) || mMenuController == null)
			{
				return true;
			}
			
			if (mThreadMode == GameSession.THREADMODE_GAME)
			{
				// The world reads this in its next frame
				mTouchEventHandler.backDown = true;
				return false;
			}
			
			if (mMenuController.getMenuMode() == MenuController.MENUMODE_TOPMENU)
			{
				return true;
			}
			
			try
			{
				mMenuController.changeMenuMode(mRes, mImages, MenuController.MENUMODE_TOPMENU, mWorldState, mSounds, mMusic, mContext);
			}
			catch (Exception e)
			{
				// If the top menu cannot be opened, the activity finishes.
				return true;
			}
			return false;
		}
	}
	
	private void showException(Exception e)
	{
		// Waits on the bug report screen until back clears it and finishes the activity, then stops
		mExceptionHandler.handleException(mSurfaceHolder, e, mCanvasHeight);
		// The loop in run() ends after the bug report is left.
		mRunning = false;
	}
	
	private void finishActivity()
	{
		// An activity may only be finished from the UI thread.
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mActivity.finish();
			}
		});
	}
}
