/*
 * Runs a game's menus as a state machine keyed by an integer menu mode. Each frame the caller
 * invokes run. It advances the few screens that animate, routes touch down and up events to the
 * current screen, draws that screen to the surface, ticks the timer and returns a code telling the
 * caller to stay, quit, start a game or resume one. Each screen turns a touch into a TOUCHRETURN
 * code, and passEventToMenus maps that code to a new mode. changeMenuMode then builds the target
 * screen on first use and copies context from the screen being left before it records the new
 * mode. Mode and screens live in this object and are reused across visits, and the mode starts at
 * MENUMODE_NONE, so only a background is drawn until changeMenuMode or areYouSure picks a screen.
 */
package com.velviza.fatballlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

public final class MenuController {
	/**
	 * Set true by the constructor once the size, ratio and Paint are stored; while it is false,
	 * run returns RETURNMODE_MENUNOTREADY and does no processing, input or drawing.
	 */
	public boolean menuInitialised = false;
	
	// Return modes
	public static final int RETURNMODE_MENUNOTREADY = -1;
	/**
	 * RETURNMODE_NONE means the caller should keep running the menu. QUIT, STARTGAME and
	 * CANCELBACKTOGAME are set only by touch handling, and run returns them on the frame whose
	 * touch produced them.
	 */
	public static final int RETURNMODE_NONE = 0;
	public static final int RETURNMODE_QUIT = 1;
	public static final int RETURNMODE_STARTGAME = 2;
	public static final int RETURNMODE_CANCELBACKTOGAME = 3;
	
	/**
	 * Reset to RETURNMODE_NONE at the start of every run, so a quit or start request is reported
	 * only once, on the frame it happened.
	 */
	private int mReturnMode = RETURNMODE_NONE;
	
	// Touch return codes
	public static final int TOUCHRETURN_NONE = 0;
	/**
	 * Codes returned by each screen's onTouch. What a code does depends on the current mode, and a
	 * code that a mode's branch does not act on leaves both mode and return mode unchanged.
	 */
	public static final int TOUCHRETURN_CONFIRM = 1;
	public static final int TOUCHRETURN_CANCEL = 2;
	public static final int TOUCHRETURN_SELECTCHARACTER = 3;
	public static final int TOUCHRETURN_NEWGAME = 4;
	public static final int TOUCHRETURN_TRAINING = 5;
	public static final int TOUCHRETURN_NEWTRAINING_MOVING = 6;
	public static final int TOUCHRETURN_SELECTARENA = 7;
	public static final int TOUCHRETURN_TWOPLAYER = 8;
	public static final int TOUCHRETURN_TWOPLAYERGAME = 9;
	public static final int TOUCHRETURN_TWOPLAYERTOURNY = 10;
	public static final int TOUCHRETURN_SETUPTOURNAMENT = 11;
	public static final int TOUCHRETURN_SETTINGS = 12;
	public static final int TOUCHRETURN_QUIT = 13;
	
	// Menu display modes
	public static final int MENUMODE_NONE = -1;
	/**
	 * Every value except MENUMODE_NONE selects one screen field in run, doDraw and
	 * passEventToMenus, and all three switch on the same mode.
	 */
	public static final int MENUMODE_QUICKGAMESETUP = 0;
	public static final int MENUMODE_CHOOSECONTROLS = 1;
	public static final int MENUMODE_SELECTCHARACTER = 2;
	public static final int MENUMODE_TOPMENU = 3;
	public static final int MENUMODE_TRAINING = 4;
	public static final int MENUMODE_CHARACTERSKILL = 5;
	public static final int MENUMODE_SELECTARENA = 6;
	public static final int MENUMODE_TWOPLAYER = 7;
	public static final int MENUMODE_TWOPLAYERGAME = 8;
	public static final int MENUMODE_TWOPLAYERCONTROLS = 9;
	public static final int MENUMODE_SETUPTOURNAMENT = 10;
	public static final int MENUMODE_TOURNAMENTPROGRESS = 11;
	public static final int MENUMODE_PODIUM = 12;
	public static final int MENUMODE_TRAININGCOMPLETE = 13;
	public static final int MENUMODE_AREYOUSURE = 14;
	public static final int MENUMODE_TWOPLAYERTOURNAMENT = 15;
	public static final int MENUMODE_TWOPLAYERTOURNAMENTPROGRESS = 16;
	public static final int MENUMODE_SETTINGS = 17;
	public static final int MENUMODE_UNLOCK = 18;
	
	/**
	 * Changed only by changeMenuMode and areYouSure. While it is MENUMODE_NONE, touches are
	 * ignored and the frame shows only the background colour.
	 */
	private int mMenuMode = MENUMODE_NONE;

	// States
	private int mScreenWidth = 0, mScreenHeight = 0;
	/**
	 * Passed, with the stored screen size, to every screen constructor and to the podium's process
	 * and prepare calls.
	 */
	private double mRescaleRatio = 0;
	
	/**
	 * A single Paint, created once in the constructor and passed to every screen draw call that
	 * takes a Paint, rather than one made per frame.
	 */
	private Paint mPaint;
	
	// Menu screens
	private MenuScreen_GameSetup mMenuScreen_GameSetup;
	/**
	 * Screen fields stay null until their mode is first entered through changeMenuMode, or through
	 * areYouSure for the dialog. After that each screen is reused, so it keeps its own state
	 * between visits.
	 */
	private MenuScreen_ChooseControls mMenuScreen_ChooseControls;
	private MenuScreen_SelectCharacter mMenuScreen_SelectCharacter;
	private MenuScreen_Settings mMenuScreen_Settings;
	private MenuScreen_Unlock mMenuScreen_Unlock;
	private MenuScreen_TopMenu mMenuScreen_TopMenu;
	private MenuScreen_Training mMenuScreen_Training;
	private MenuScreen_CharacterSkill mMenuScreen_CharacterSkill;
	private MenuScreen_SelectArena mMenuScreen_SelectArena;
	private MenuScreen_TwoPlayer mMenuScreen_TwoPlayer;
	private MenuScreen_TwoPlayerGame mMenuScreen_TwoPlayerGame;
	private MenuScreen_TwoPlayerControls mMenuScreen_TwoPlayerControls;
	private MenuScreen_TournamentSetup mMenuScreen_TournamentSetup;
	private MenuScreen_TournamentProgress mMenuScreen_TournamentProgress;
	private MenuScreen_Podium mMenuScreen_Podium;
	private MenuScreen_TrainingComplete mMenuScreen_TrainingComplete;
	private MenuScreen_AreYouSure mMenuScreen_AreYouSure;
	private MenuScreen_TwoPlayerTournament mMenuScreen_TwoPlayerTournament;
	private MenuScreen_TwoPlayerTournamentProgress mMenuScreen_TwoPlayerTournamentProgress;
	
	/**
	 * Passed to the constructors of the top menu, character picker, arena picker and two player
	 * screens.
	 */
	private boolean mLiteVersion = false;
	
	/**
	 * Stores only the screen size, the rescale ratio and the lite flag, and creates the shared
	 * Paint. No screen is built here, so the first changeMenuMode call is what makes anything
	 * besides the background appear.
	 */
	public MenuController(	Resources thisRes, StrictImages imagePile, double rescaleRatio, int SCREEN_WIDTH, int SCREEN_HEIGHT,
                            WorldState worldState, Sounds sounds, Context context, boolean liteVersion) throws Exception {
		// Constructor
		try {

			// Set params
			mScreenWidth = SCREEN_WIDTH;
			mScreenHeight = SCREEN_HEIGHT;

			mRescaleRatio = rescaleRatio;
			
			mPaint = new Paint();
			
			menuInitialised = true;

			mLiteVersion = liteVersion;
			
		} catch(Exception e) {
			throw e;
		}

	}
	
	/**
	 * Runs one menu frame in a fixed order: per-mode animation, touch handling, drawing, then the
	 * timer. Input is handled before drawing, so a mode change caused by a touch is already drawn
	 * in the same frame. The result is RETURNMODE_NONE unless a touch during this frame set
	 * another code.
	 */
	public int run(	Timer timer, SurfaceHolder surfaceHolder, CharacterDrawer charDraw, WorldState worldSetup, Sounds sounds, Music music,
                    TouchEventHandler event, Resources thisRes, StrictImages images, Context context, SharedPreferences sp) throws Exception {

		// Do the menu
		
		// Return -1 if menu not initialised
		if (!this.menuInitialised)
			return RETURNMODE_MENUNOTREADY;
		
		try {
			
			// Reset return mode
			mReturnMode = RETURNMODE_NONE;
			
			// Special calls
			switch(mMenuMode) {
				// Only these four modes have per-frame work apart from drawing. Every other mode
				// changes only in response to a touch.
				case MENUMODE_SELECTCHARACTER:
					mMenuScreen_SelectCharacter.process();
					break;
				case MENUMODE_TOPMENU:
					mMenuScreen_TopMenu.process();
					break;
				case MENUMODE_TWOPLAYERCONTROLS:
					mMenuScreen_TwoPlayerControls.pulseNodes();
					break;
				case MENUMODE_PODIUM:
					// The podium is the only screen whose per-frame step is given sounds, the
					// rescale ratio and world state.
					mMenuScreen_Podium.process(sounds, mRescaleRatio, worldSetup);
					break;
			}
			
			// Handle touch screen
			handleInput(thisRes, images, event, worldSetup, sounds, music, context, sp);
			
			// Draw menu last
			doDraw(surfaceHolder, charDraw, worldSetup, images, thisRes);
			
			// Process timer
			timer.processTimer();
			
		} catch(Exception e) {
			throw e;
		}
		
		// Holds whatever the touch handlers set during this frame. changeMenuMode never writes it,
		// so a plain screen change returns RETURNMODE_NONE.
		return mReturnMode;
	}
	
	/**
	 * Lets the caller read the current mode, for example to see which screen the menu stopped on.
	 */
	public int getMenuMode() {
		return mMenuMode;
	}

	/**
	 * The canvas is always unlocked in finally, even if a screen's draw throws, so the surface is
	 * not left locked. If lockCanvas returns null, there is no surface and the frame draws nothing.
	 */
	private void doDraw(SurfaceHolder surfaceHolder, CharacterDrawer charDraw, WorldState worldSetup, StrictImages images, Resources thisRes) throws Exception {
		Canvas canvasForDrawing = null;
		try {
			canvasForDrawing = surfaceHolder.lockCanvas(null);
			if (canvasForDrawing == null) return;
			// Paints an opaque light grey over the whole canvas first, so every frame starts from
			// the same background, and MENUMODE_NONE shows only this colour.
			canvasForDrawing.drawARGB(255, 220, 220, 220);

			// Each branch assumes its screen field was created when its mode was entered. The mode
			// is only ever set after the matching screen is built, except for the dialog, which
			// areYouSure builds itself.
			switch(mMenuMode) {
			case MENUMODE_NONE:
				// Do nothing
				break;
			case MENUMODE_QUICKGAMESETUP:			
				mMenuScreen_GameSetup.draw(canvasForDrawing, worldSetup, images, thisRes);
				break;
			case MENUMODE_CHOOSECONTROLS:
				mMenuScreen_ChooseControls.draw(canvasForDrawing, images, thisRes);
				break;
			case MENUMODE_SELECTCHARACTER:
				mMenuScreen_SelectCharacter.draw(canvasForDrawing, images, thisRes, mPaint, worldSetup);
				break;
			case MENUMODE_TOPMENU:
				mMenuScreen_TopMenu.draw(canvasForDrawing, images, thisRes);
				break;
			case MENUMODE_TRAINING:
				mMenuScreen_Training.draw(canvasForDrawing, images, thisRes);
				break;
			case MENUMODE_CHARACTERSKILL:
				mMenuScreen_CharacterSkill.draw(canvasForDrawing, images, thisRes, worldSetup);
				break;
			case MENUMODE_SELECTARENA:
				mMenuScreen_SelectArena.draw(canvasForDrawing, worldSetup, images, thisRes);
				break;
			case MENUMODE_TWOPLAYER:
				mMenuScreen_TwoPlayer.draw(canvasForDrawing, images, thisRes);
				break;
			case MENUMODE_TWOPLAYERGAME:
				mMenuScreen_TwoPlayerGame.draw(canvasForDrawing, worldSetup, images, thisRes);
				break;
			case MENUMODE_TWOPLAYERCONTROLS:
				mMenuScreen_TwoPlayerControls.draw(canvasForDrawing, worldSetup, mPaint, images, thisRes);
				break;
			case MENUMODE_SETUPTOURNAMENT:
				mMenuScreen_TournamentSetup.draw(canvasForDrawing, worldSetup, images, thisRes);
				break;
			case MENUMODE_TOURNAMENTPROGRESS:
				mMenuScreen_TournamentProgress.draw(canvasForDrawing, worldSetup, mPaint, images, thisRes);
				break;
			case MENUMODE_PODIUM:
				mMenuScreen_Podium.draw(canvasForDrawing, worldSetup, mPaint, images, thisRes);
				break;
			case MENUMODE_TRAININGCOMPLETE:
				mMenuScreen_TrainingComplete.draw(canvasForDrawing, worldSetup, mPaint, images, thisRes);
				break;
			case MENUMODE_AREYOUSURE:
				mMenuScreen_AreYouSure.draw(canvasForDrawing, worldSetup, mPaint, images, thisRes);
				break;
			case MENUMODE_TWOPLAYERTOURNAMENT:
				mMenuScreen_TwoPlayerTournament.draw(canvasForDrawing, worldSetup, images, thisRes);
				break;
			case MENUMODE_TWOPLAYERTOURNAMENTPROGRESS:
				mMenuScreen_TwoPlayerTournamentProgress.draw(canvasForDrawing, worldSetup, mPaint, images, thisRes);
				break;
			case MENUMODE_SETTINGS:
				mMenuScreen_Settings.draw(canvasForDrawing, worldSetup, images, thisRes);
				break;
			case MENUMODE_UNLOCK:
				mMenuScreen_Unlock.draw(canvasForDrawing, worldSetup, images, thisRes);
				break;
			}
		} finally {
			if (canvasForDrawing != null) {
				surfaceHolder.unlockCanvasAndPost(canvasForDrawing);
			}
		}
	}
	
	/**
	 * Only forwards to handleTouchEvents, because touch is the only input the menu reads.
	 */
	private void handleInput(Resources thisRes, StrictImages images, TouchEventHandler event, WorldState worldSetup, Sounds sounds, Music music,
                             Context context, SharedPreferences sp) throws Exception {
		
		// Touch events
		handleTouchEvents(thisRes, images, event, worldSetup, sounds, music, context, sp);

	}
	
	/**
	 * A touch down and a touch up can both be pending in one frame. The down is delivered first,
	 * and if it changes the mode, the up goes to the new screen. Both calls take the same single
	 * position from the handler.
	 */
	private void handleTouchEvents(Resources thisRes, StrictImages images, TouchEventHandler event, WorldState worldSetup, Sounds sounds,
                                   Music music, Context context, SharedPreferences sp) throws Exception {
		
		try {			
			// Check for clicks
			if (event.touchDown) {
				// Menu has been touched down
				passEventToMenus(thisRes, images, true, event.getSingleX(), event.getSingleY(), worldSetup, sounds, music, context, sp);
			}
			// Checked separately from touchDown rather than as an alternative, so a tap that
			// starts and ends between two frames still reaches the screen twice.
			if (event.touchUp) {
				// Menu has been touched up
				passEventToMenus(thisRes, images, false, event.getSingleX(), event.getSingleY(), worldSetup, sounds, music, context, sp);
			}
			
			// Events have now been held on to
			event.setEventsProcessed();
			
		} catch (Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * Asks the current screen's onTouch to interpret the touch, then acts on the returned code by
	 * changing mode or by setting mReturnMode for run to return. Which extra arguments onTouch
	 * receives differs by screen: images for the two player game and controls screens, music for
	 * the podium, and preferences and context for settings.
	 */
	private void passEventToMenus(	Resources thisRes, StrictImages images, boolean touchDown, float tx, float ty,
                                      WorldState worldSetup, Sounds sounds, Music music, Context context, SharedPreferences sp)
                                      throws Exception {
		

			
		try {

			switch(mMenuMode) {
			case MENUMODE_NONE:
				// Do nothing
				break;
			case MENUMODE_QUICKGAMESETUP:

				// Check for clicks
				switch(mMenuScreen_GameSetup.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				// Confirm leads to the shared controls screen, which records QUICKGAMESETUP as its
				// return screen so that cancelling it comes back here.
				case TOUCHRETURN_CONFIRM:
					this.changeMenuMode(thisRes, images, MENUMODE_CHOOSECONTROLS, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_CANCEL:
					this.changeMenuMode(thisRes, images, MENUMODE_TOPMENU, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					// The character picker copies this screen's selectingForCharacter and records
					// QUICKGAMESETUP as the screen to return to after the skill screen.
					this.changeMenuMode(thisRes, images, MENUMODE_SELECTCHARACTER, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					// The arena picker records QUICKGAMESETUP, so its confirm re-enters this
					// screen from SELECTARENA, and that entry refreshes the arena icon.
					this.changeMenuMode(thisRes, images, MENUMODE_SELECTARENA, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				case TOUCHRETURN_QUIT:
					break;
				}

				
				break;
			case MENUMODE_CHOOSECONTROLS:

				switch(mMenuScreen_ChooseControls.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				// The mode is left as CHOOSECONTROLS. Only the returned RETURNMODE_STARTGAME tells
				// the caller to begin play.
				case TOUCHRETURN_CONFIRM:
					
					// Quit menu
					this.mReturnMode = RETURNMODE_STARTGAME;
					
					break;
				// returnScreen is the mode this screen was entered from, such as QUICKGAMESETUP,
				// TRAINING or TOURNAMENTPROGRESS. Cancelling re-enters that mode through
				// changeMenuMode, so its entry setup runs again; for example, TRAINING resets
				// player 0 and the arena.
				case TOUCHRETURN_CANCEL:
					
					// Return to setup screen
					this.changeMenuMode(thisRes, images, mMenuScreen_ChooseControls.returnScreen, worldSetup, sounds, music, context);
					
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				case TOUCHRETURN_QUIT:
					break;
				}

				
				break;
			case MENUMODE_SELECTCHARACTER:

				switch(mMenuScreen_SelectCharacter.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				// Picking a character does not return straight to the setup screen. It first goes
				// through the skill screen, which is given the same selectingForCharacter.
				case TOUCHRETURN_CONFIRM:
					
					// Show the character skill screen
					this.changeMenuMode(thisRes, images, MENUMODE_CHARACTERSKILL, worldSetup, sounds, music, context);

					// Returning here has the same effect as a break, because nothing follows the
					// outer switch. Any touch up in the same frame is still delivered, now to the
					// skill screen.
					return;
				case TOUCHRETURN_CANCEL:
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				case TOUCHRETURN_QUIT:
					break;
				}

				
				break;
			case MENUMODE_TOPMENU:

				switch(mMenuScreen_TopMenu.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					break;
				case TOUCHRETURN_CANCEL:
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					// The previous mode is TOPMENU, so neither icon refresh runs in
					// changeMenuMode; only prepare does.
					this.changeMenuMode(thisRes, images, MENUMODE_QUICKGAMESETUP, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_TRAINING:
					this.changeMenuMode(thisRes, images, MENUMODE_TRAINING, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					this.changeMenuMode(thisRes, images, MENUMODE_TWOPLAYER, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					this.changeMenuMode(thisRes, images, MENUMODE_SETUPTOURNAMENT, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_SETTINGS:
					this.changeMenuMode(thisRes, images, MENUMODE_SETTINGS, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_QUIT:
					// Quit is only reported to the caller; the mode stays TOPMENU.
					mReturnMode = RETURNMODE_QUIT;
					break;
				}

				
				break;
			case MENUMODE_TRAINING:

				switch(mMenuScreen_Training.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					// Training confirm goes through the controls screen, which records TRAINING as
					// its return screen.
					this.changeMenuMode(thisRes, images, MENUMODE_CHOOSECONTROLS, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_CANCEL:
					changeMenuMode(thisRes, images, MENUMODE_TOPMENU, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				case TOUCHRETURN_QUIT:
					break;
				}

				
				break;
			case MENUMODE_CHARACTERSKILL:

				switch(mMenuScreen_CharacterSkill.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				// Confirm skips back past the picker to the mode that opened it. The mode being
				// left is CHARACTERSKILL, and that is what makes the setup screens refresh a
				// button icon. For example, QUICKGAMESETUP to SELECTCHARACTER to CHARACTERSKILL,
				// then confirm, re-enters QUICKGAMESETUP, which calls updateButtonIconImage and
				// then prepare.
				case TOUCHRETURN_CONFIRM:
					// Confirm character change
					changeMenuMode(thisRes, images, mMenuScreen_SelectCharacter.comeFromScreen, worldSetup, sounds, music, context);
					
					break;
				case TOUCHRETURN_CANCEL:
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				case TOUCHRETURN_QUIT:
					break;
				}

				
				break;
			case MENUMODE_SELECTARENA:

				switch(mMenuScreen_SelectArena.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:

					// comeFromScreen is the mode that was active when the arena picker opened.
					// Re-entering it from SELECTARENA makes that setup screen call
					// updateArenaIconImage.
					changeMenuMode(thisRes, images, mMenuScreen_SelectArena.comeFromScreen, worldSetup, sounds, music, context);
					
					break;
				case TOUCHRETURN_CANCEL:
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				case TOUCHRETURN_QUIT:
					break;
				}

				
				break;
			case MENUMODE_TWOPLAYER:

				switch(mMenuScreen_TwoPlayer.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					break;
				case TOUCHRETURN_CANCEL:
					changeMenuMode(thisRes, images, MENUMODE_TOPMENU, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					// multiplayerGame is already true from entering TWOPLAYER. Coming from
					// TWOPLAYER, the two player game entry runs prepare but no icon refresh.
					this.changeMenuMode(thisRes, images, MENUMODE_TWOPLAYERGAME, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					// Entering the two player tournament sets tournamentGame and forces co-op with
					// four players.
					this.changeMenuMode(thisRes, images, MENUMODE_TWOPLAYERTOURNAMENT, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_TWOPLAYERGAME:

				switch(mMenuScreen_TwoPlayerGame.onTouch(tx, ty, touchDown, worldSetup, sounds, images)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					// Two player games use their own controls screen rather than CHOOSECONTROLS.
					this.changeMenuMode(thisRes, images, MENUMODE_TWOPLAYERCONTROLS, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_CANCEL:
					this.changeMenuMode(thisRes, images, MENUMODE_TOPMENU, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					this.changeMenuMode(thisRes, images, MENUMODE_SELECTCHARACTER, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					this.changeMenuMode(thisRes, images, MENUMODE_SELECTARENA, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_TWOPLAYERCONTROLS:

				switch(mMenuScreen_TwoPlayerControls.onTouch(tx, ty, touchDown, worldSetup, sounds, images)) {
				case TOUCHRETURN_NONE:
					break;
				// The mode stays TWOPLAYERCONTROLS; the caller sees RETURNMODE_STARTGAME.
				case TOUCHRETURN_CONFIRM:
					
					// Quit menu
					this.mReturnMode = RETURNMODE_STARTGAME;
					
					break;
				// The tournamentGame flag decides where cancel returns. Entering SETUPTOURNAMENT
				// or TWOPLAYERTOURNAMENT sets it to true, and entering TOPMENU or TWOPLAYER sets
				// it to false.
				case TOUCHRETURN_CANCEL:
					
					// Return to setup screen
					if (worldSetup.tournamentGame) {
						this.changeMenuMode(thisRes, images, MENUMODE_TWOPLAYERTOURNAMENTPROGRESS, worldSetup, sounds, music, context);
					} else {
						this.changeMenuMode(thisRes, images, MENUMODE_TWOPLAYERGAME, worldSetup, sounds, music, context);
					}
					
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_SETUPTOURNAMENT:

				switch(mMenuScreen_TournamentSetup.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					// Coming from SETUPTOURNAMENT is what makes the progress screen rebuild the
					// player list and zero the round and position.
					this.changeMenuMode(thisRes, images, MENUMODE_TOURNAMENTPROGRESS, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_CANCEL:
					this.changeMenuMode(thisRes, images, MENUMODE_TOPMENU, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					this.changeMenuMode(thisRes, images, MENUMODE_SELECTCHARACTER, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					this.changeMenuMode(thisRes, images, MENUMODE_SELECTARENA, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_TOURNAMENTPROGRESS:

				switch(mMenuScreen_TournamentProgress.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					
					// Each tournament match goes through the shared controls screen, which records
					// TOURNAMENTPROGRESS as its return screen.
					this.changeMenuMode(thisRes, images, MENUMODE_CHOOSECONTROLS, worldSetup, sounds, music, context);
					
					break;
				case TOUCHRETURN_CANCEL:

					// Cancel asks for confirmation instead of leaving at once. Confirm re-enters
					// TOPMENU. Cancel re-enters TOURNAMENTPROGRESS from AREYOUSURE, which calls
					// setTournamentPlayers again but keeps the round and position.
					areYouSure(thisRes, images, false, MENUMODE_TOPMENU, MENUMODE_TOURNAMENTPROGRESS);
					
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_PODIUM:

				switch(mMenuScreen_Podium.onTouch(tx, ty, touchDown, worldSetup, sounds, music)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					// checkForUnlock updates and saves any unlock flags before this choice is
					// made. Any unlock goes to the unlock screen, whose confirm then leads to
					// TOPMENU.
					if (checkForUnlock(worldSetup, sp)) {
						changeMenuMode(thisRes, images, MENUMODE_UNLOCK, worldSetup, sounds, music, context);
					} else {
						this.changeMenuMode(thisRes, images, MENUMODE_TOPMENU, worldSetup, sounds, music, context);
					}
					break;
				case TOUCHRETURN_CANCEL:

					
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_TRAININGCOMPLETE:

				switch(mMenuScreen_TrainingComplete.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					// Confirm goes back to TRAINING, whose entry resets player 0's type and skill
					// and the arena.
					this.changeMenuMode(thisRes, images, MENUMODE_TRAINING, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_CANCEL:

					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_AREYOUSURE:

				switch(mMenuScreen_AreYouSure.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					// confirmScreen was set by areYouSure. It is entered through changeMenuMode
					// with AREYOUSURE as the previous mode, so branches that depend on the
					// previous mode take their default path.
					this.changeMenuMode(thisRes, images, mMenuScreen_AreYouSure.confirmScreen, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_CANCEL:
					// With cancelBackToGame set, the mode stays AREYOUSURE and the caller is told
					// to resume the game. Otherwise cancel re-enters the stored cancelScreen.
					if (mMenuScreen_AreYouSure.cancelBackToGame)
						mReturnMode = RETURNMODE_CANCELBACKTOGAME;
					else
						this.changeMenuMode(thisRes, images, mMenuScreen_AreYouSure.cancelScreen, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_TWOPLAYERTOURNAMENT:

				switch(mMenuScreen_TwoPlayerTournament.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					// Coming from TWOPLAYERTOURNAMENT is the case in which the progress screen
					// rebuilds the players and resets the round and position.
					this.changeMenuMode(thisRes, images, MENUMODE_TWOPLAYERTOURNAMENTPROGRESS, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_CANCEL:
					// Back to the two player menu, whose entry sets tournamentGame to false again.
					this.changeMenuMode(thisRes, images, MENUMODE_TWOPLAYER, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					this.changeMenuMode(thisRes, images, MENUMODE_SELECTCHARACTER, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					this.changeMenuMode(thisRes, images, MENUMODE_SELECTARENA, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_TWOPLAYERTOURNAMENTPROGRESS:

				switch(mMenuScreen_TwoPlayerTournamentProgress.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					
					// Matches use the two player controls screen. tournamentGame is still true, so
					// cancelling that screen returns here.
					this.changeMenuMode(thisRes, images, MENUMODE_TWOPLAYERCONTROLS, worldSetup, sounds, music, context);
					
					break;
				case TOUCHRETURN_CANCEL:

					// As for the single player progress screen: confirm leads to TOPMENU, and
					// cancel comes back here without resetting the tournament.
					areYouSure(thisRes, images, false, MENUMODE_TOPMENU, MENUMODE_TWOPLAYERTOURNAMENTPROGRESS);
					
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_SETTINGS:

				// Settings is the only screen that receives the SharedPreferences in onTouch.
				switch(mMenuScreen_Settings.onTouch(tx, ty, touchDown, worldSetup, sounds, music, sp, context)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					// Confirm returns to the top menu, whose entry restarts the theme music and
					// clears both game-type flags.
					this.changeMenuMode(thisRes, images, MENUMODE_TOPMENU, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_CANCEL:
					
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			case MENUMODE_UNLOCK:

				switch(mMenuScreen_Unlock.onTouch(tx, ty, touchDown, worldSetup, sounds)) {
				case TOUCHRETURN_NONE:
					break;
				case TOUCHRETURN_CONFIRM:
					// The unlock screen's confirm returns to the top menu, ending the flow after a
					// tournament.
					this.changeMenuMode(thisRes, images, MENUMODE_TOPMENU, worldSetup, sounds, music, context);
					break;
				case TOUCHRETURN_CANCEL:
					
					break;
				case TOUCHRETURN_SELECTCHARACTER:
					break;
				case TOUCHRETURN_NEWGAME:
					break;
				case TOUCHRETURN_TRAINING:
					break;
				case TOUCHRETURN_NEWTRAINING_MOVING:
					break;
				case TOUCHRETURN_SELECTARENA:
					break;
				case TOUCHRETURN_TWOPLAYER:
					break;
				case TOUCHRETURN_TWOPLAYERGAME:
					break;
				case TOUCHRETURN_TWOPLAYERTOURNY:
					break;
				case TOUCHRETURN_SETUPTOURNAMENT:
					break;
				case TOUCHRETURN_SETTINGS:
					break;
				}

				
				break;
			}
			

		} catch(Exception e) {
			throw e;
		}
	}
	
	/**
	 * Prepares the screen for newMode and only then sets mMenuMode. While each branch runs,
	 * mMenuMode still holds the mode being left, and the branches use it to copy data from the
	 * previous screen, refresh icons or reset a tournament. If a constructor or setup call throws,
	 * mMenuMode keeps its old value. It is public, and passEventToMenus uses it for every
	 * transition except opening the confirmation dialog.
	 */
	public void changeMenuMode(Resources thisRes, StrictImages images, int newMode  , WorldState worldSetup, Sounds sounds, Music music, Context context) throws Exception {
		
		try {
			// Create menu objects and prepare for launch
			switch(newMode) {
				case MENUMODE_NONE:
					// Do nothing
					break;
				case MENUMODE_QUICKGAMESETUP:
					if (mMenuScreen_GameSetup == null)
						mMenuScreen_GameSetup = new MenuScreen_GameSetup(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, worldSetup);
					
					// Icons are refreshed only when returning from the character or arena pickers.
					// The character slot is read from the picker, which is always created before
					// either of those modes can be left.
					if (mMenuMode == MENUMODE_CHARACTERSKILL || mMenuMode == MENUMODE_SELECTCHARACTER) {
						mMenuScreen_GameSetup.updateButtonIconImage(mMenuScreen_SelectCharacter.selectingForCharacter, worldSetup, images);	
					}
					
					if (mMenuMode == MENUMODE_SELECTARENA) {
						mMenuScreen_GameSetup.updateArenaIconImage(worldSetup, images);	
					}
					
					// prepare runs on every entry, including the first one straight after
					// construction.
					mMenuScreen_GameSetup.prepare(worldSetup);

					break;
				case MENUMODE_CHOOSECONTROLS:
					if (mMenuScreen_ChooseControls == null)
						mMenuScreen_ChooseControls = new MenuScreen_ChooseControls(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, worldSetup);
					
					// Records the mode being left, so that cancelling this screen re-enters it.
					mMenuScreen_ChooseControls.returnScreen = this.mMenuMode;

					break;
				// The picker learns which character slot to fill by copying selectingForCharacter
				// from the setup screen being left. From any other mode it keeps the value from
				// its last visit.
				case MENUMODE_SELECTCHARACTER:
					if (mMenuScreen_SelectCharacter == null) {
						mMenuScreen_SelectCharacter = new MenuScreen_SelectCharacter(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, mLiteVersion);
					}
					
					// Find which character we are selecting for
					if (mMenuMode == MENUMODE_QUICKGAMESETUP) {
						mMenuScreen_SelectCharacter.selectingForCharacter = mMenuScreen_GameSetup.selectingForCharacter;
					} else if(mMenuMode == MENUMODE_TWOPLAYERGAME) {
						mMenuScreen_SelectCharacter.selectingForCharacter = mMenuScreen_TwoPlayerGame.selectingForCharacter;
					} else if (mMenuMode == MENUMODE_SETUPTOURNAMENT) {
						mMenuScreen_SelectCharacter.selectingForCharacter = mMenuScreen_TournamentSetup.selectingForCharacter;
					} else if(mMenuMode == MENUMODE_TWOPLAYERTOURNAMENT) {
						mMenuScreen_SelectCharacter.selectingForCharacter = mMenuScreen_TwoPlayerTournament.selectingForCharacter;
					}
					
					// Record which screen called this
					mMenuScreen_SelectCharacter.comeFromScreen = mMenuMode;

					break;
				case MENUMODE_TOPMENU:
					if (mMenuScreen_TopMenu == null)
						mMenuScreen_TopMenu = new MenuScreen_TopMenu(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, mLiteVersion);
					
					// The theme is restarted on every entry to the top menu, including after
					// settings or an unlock.
					music.playMusic(context, R.raw.musictheme, worldSetup, false);
					// Clearing both flags here means later screens see only the choices made after
					// the top menu.
					worldSetup.multiplayerGame = false;
					worldSetup.tournamentGame = false;
					// Fall back to side 1 if the controls side is not a valid value
					if (worldSetup.controlsSide != Controls.CONTROLSIDE_BOTTOMLEFT && worldSetup.controlsSide != Controls.CONTROLSIDE_BOTTOMRIGHT) {
						worldSetup.controlsSide = Controls.CONTROLSIDE_BOTTOMLEFT;
					}
					break;
				case MENUMODE_TRAINING:
					if (mMenuScreen_Training == null)
						mMenuScreen_Training = new MenuScreen_Training(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight);

					// Training always overwrites player 0's type and skill and the arena, whatever
					// was chosen earlier.
					worldSetup.playerType[0] = Player.TYPE_BLUEFATBOY;
					worldSetup.playerSkill[0] = Player.SKILL_PRO;
					worldSetup.arenaType = Arena.TYPE_CLEAN;
					
					break;
				case MENUMODE_CHARACTERSKILL:
					if (mMenuScreen_CharacterSkill == null)
						mMenuScreen_CharacterSkill = new MenuScreen_CharacterSkill(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight);

					// Copied from the character picker, which always exists here because
					// CHARACTERSKILL is reached only from the picker's confirm.
					mMenuScreen_CharacterSkill.selectingForCharacter = mMenuScreen_SelectCharacter.selectingForCharacter;
					
					break;
				case MENUMODE_SELECTARENA:
					if (mMenuScreen_SelectArena == null) {
						mMenuScreen_SelectArena = new MenuScreen_SelectArena(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, mLiteVersion);
					}
					
					// Record which menu this was called from
					mMenuScreen_SelectArena.comeFromScreen = this.mMenuMode;
					
					// The picker itself is never stored as comeFromScreen, because its confirm
					// changes mode from SELECTARENA to that stored mode.
					break;
				case MENUMODE_TWOPLAYER:
					if (mMenuScreen_TwoPlayer == null)
						mMenuScreen_TwoPlayer = new MenuScreen_TwoPlayer(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, mLiteVersion);

					// Set on every entry, before any two player sub-screen is opened.
					worldSetup.multiplayerGame = true;
					// Back from a two player tournament, the next choice starts outside it
					worldSetup.tournamentGame = false;
					
					break;
				case MENUMODE_TWOPLAYERGAME:
					if (mMenuScreen_TwoPlayerGame == null)
						mMenuScreen_TwoPlayerGame = new MenuScreen_TwoPlayerGame(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, worldSetup);
					
					if (mMenuMode == MENUMODE_CHARACTERSKILL || mMenuMode == MENUMODE_SELECTCHARACTER) {
						mMenuScreen_TwoPlayerGame.updateButtonIconImage(mMenuScreen_SelectCharacter.selectingForCharacter, worldSetup, images);	
					}
					
					if (mMenuMode == MENUMODE_SELECTARENA) {
						mMenuScreen_TwoPlayerGame.updateArenaIconImage(worldSetup, images);	
					}
					
					// Unlike the single player prepare, this one is given images as well as world
					// state.
					mMenuScreen_TwoPlayerGame.prepare(worldSetup, images);
					
					break;
				// Entered from the two player game, the two player tournament progress screen, or
				// from cancelling nothing else, since only those screens' confirms lead here.
				case MENUMODE_TWOPLAYERCONTROLS:
					if (mMenuScreen_TwoPlayerControls == null)
						mMenuScreen_TwoPlayerControls = new MenuScreen_TwoPlayerControls(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, worldSetup);
					
					mMenuScreen_TwoPlayerControls.checkControllerOverlap(worldSetup);
					
					break;
				case MENUMODE_SETUPTOURNAMENT:
					if (mMenuScreen_TournamentSetup == null)
						mMenuScreen_TournamentSetup = new MenuScreen_TournamentSetup(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, worldSetup);
					
					// Set on every entry; TOPMENU clears it again.
					worldSetup.tournamentGame = true;
					
					if (mMenuMode == MENUMODE_CHARACTERSKILL || mMenuMode == MENUMODE_SELECTCHARACTER) {
						// The character slot is halved by integer division: slots 0 and 1 give
						// index 0, and slots 2 and 3 give index 1.
						mMenuScreen_TournamentSetup.updateButtonIconImage(mMenuScreen_SelectCharacter.selectingForCharacter / 2, worldSetup, images);	
					}
					
					if (mMenuMode == MENUMODE_SELECTARENA) {
						mMenuScreen_TournamentSetup.updateArenaIconImage(worldSetup, images);	
					}
					
					mMenuScreen_TournamentSetup.prepare(worldSetup);
					
					break;
				case MENUMODE_TOURNAMENTPROGRESS:
					if (mMenuScreen_TournamentProgress == null)
						mMenuScreen_TournamentProgress = new MenuScreen_TournamentProgress(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, worldSetup);
					
					// Only a fresh start from the setup screen rebuilds the player list and zeroes
					// the round and position. Re-entry from any other mode keeps them, while
					// setTournamentPlayers still runs on every entry.
					if (mMenuMode == MENUMODE_SETUPTOURNAMENT) {
						// Setup the tournament screen
						worldSetup.setupTournamentPlayers();
						worldSetup.tournamentRound = 0;
						worldSetup.tournamentPosition = 0;
					}

					// Use world setup info to select starting characters etc.
					worldSetup.setTournamentPlayers();
					
					
					// setTournamentPlayers runs whether or not the reset above happened, so the
					// starting characters are reapplied each time this screen opens.
					break;
				case MENUMODE_PODIUM:
					
					if (mMenuScreen_Podium == null)
						mMenuScreen_Podium = new MenuScreen_Podium(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, sounds, context);
					
					// Play victory tune
					if (worldSetup.tournamentPosition != WorldState.TOURNAMENT_POSITION_LOSER)
						music.playMusic(context, R.raw.musicvictory, worldSetup, true);

					// prepare is given the screen size, images, ratio and resources on every
					// entry, not only when the screen is built.
					mMenuScreen_Podium.prepare(worldSetup, mScreenWidth, mScreenHeight, images, mRescaleRatio, thisRes);
					
					break;
				case MENUMODE_TRAININGCOMPLETE:
					
					if (mMenuScreen_TrainingComplete == null)
						mMenuScreen_TrainingComplete = new MenuScreen_TrainingComplete(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, sounds, context);
					
					// The training complete and unlock screens both play the same goal note when
					// entered.
					sounds.playSound(Sounds.SND_GOAL_NOTE, worldSetup);

					break;
				// Nothing is built or set here. The dialog's screen and fields are filled by
				// areYouSure, which sets the mode itself.
				case MENUMODE_AREYOUSURE:
					
					
					break;
				case MENUMODE_TWOPLAYERTOURNAMENT:
					if (mMenuScreen_TwoPlayerTournament == null)
						mMenuScreen_TwoPlayerTournament = new MenuScreen_TwoPlayerTournament(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, worldSetup);
					
					worldSetup.tournamentGame = true;
					
					// The two player tournament always forces four players when it is entered, the
					// two humans on one team (slots 0 and 2) against the tournament's opponents.
					worldSetup.setMultiplayerCoop(true);
					// Two humans plus the tournament's opponents always make four players,
					// whatever count was set before.
					worldSetup.setNumberOfPlayers(4);
					
					// Only CHARACTERSKILL triggers the icon refresh here, and the slot is halved
					// as in the tournament setup, so slot 2 updates index 1.
					if (mMenuMode == MENUMODE_CHARACTERSKILL) {
						mMenuScreen_TwoPlayerTournament.updateButtonIconImage(mMenuScreen_SelectCharacter.selectingForCharacter / 2, worldSetup, images);	
					}
					
					if (mMenuMode == MENUMODE_SELECTARENA) {
						mMenuScreen_TwoPlayerTournament.updateArenaIconImage(worldSetup, images);	
					}
										
					break;
				case MENUMODE_TWOPLAYERTOURNAMENTPROGRESS:
					if (mMenuScreen_TwoPlayerTournamentProgress == null)
						mMenuScreen_TwoPlayerTournamentProgress = new MenuScreen_TwoPlayerTournamentProgress(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, worldSetup);
					
					// As with TOURNAMENTPROGRESS, the reset happens only when this screen is
					// entered from the tournament setup screen; setTournamentPlayers runs on every
					// entry.
					if (mMenuMode == MENUMODE_TWOPLAYERTOURNAMENT) {
						// Setup the tournament screen
						worldSetup.setupTournamentPlayers();
						worldSetup.tournamentRound = 0;
						worldSetup.tournamentPosition = 0;
					}

					// Use world setup info to select starting characters etc.
					worldSetup.setTournamentPlayers();
					
					break;
				case MENUMODE_SETTINGS:
					if (mMenuScreen_Settings == null)
						mMenuScreen_Settings = new MenuScreen_Settings(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight, worldSetup);

					// Runs on every entry, so the icons show the world state current at that
					// moment.
					mMenuScreen_Settings.setIconState(worldSetup);
					
					break;
				case MENUMODE_UNLOCK:
					if (mMenuScreen_Unlock == null)
						mMenuScreen_Unlock = new MenuScreen_Unlock(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight);
					
					sounds.playSound(Sounds.SND_GOAL_NOTE, worldSetup);


					break;
			}
			
			// Change to new mode
			mMenuMode = newMode;
	
			// A garbage collection is requested after every transition, once the new mode is set.
			System.gc();
		} catch (Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * Opens the confirmation dialog. It stores where confirm and cancel lead, or, with
	 * cancelToGame true, makes cancel return RETURNMODE_CANCELBACKTOGAME. Unlike changeMenuMode it
	 * sets the mode directly and runs no entry setup. It is public, and both callers in this class
	 * pass false.
	 */
	public void areYouSure(Resources thisRes, StrictImages images, boolean cancelToGame, int confirmScreen, int cancelScreen) throws Exception {
		try {
			if (mMenuScreen_AreYouSure == null)
				mMenuScreen_AreYouSure = new MenuScreen_AreYouSure(thisRes, images, mRescaleRatio, mScreenWidth, mScreenHeight);
		
			// These three fields are overwritten on every call, so the reused dialog never keeps
			// targets from an earlier use.
			mMenuScreen_AreYouSure.cancelBackToGame = cancelToGame;
			mMenuScreen_AreYouSure.cancelScreen = cancelScreen;
			mMenuScreen_AreYouSure.confirmScreen = confirmScreen;
			
			// Setting the mode directly means the screen that opened the dialog is not re-prepared
			// until one of the stored targets is entered through changeMenuMode.
			mMenuMode = MENUMODE_AREYOUSURE;
	
			System.gc();
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * When the tournament position is not LOSER, grants at most one character and one arena per
	 * call, saves settings after each grant, and returns whether anything was granted. The two
	 * player-count checks exclude each other for a given count. unlockedItem adds 1 for a
	 * character and 2 for an arena. For example, a 2-player win in arena 2 with arenaUnlockCode 1
	 * and the 1v1 character still locked gives unlockedItem 3, raises the code to 2 and saves
	 * twice.
	 */
	private boolean checkForUnlock(WorldState worldState, SharedPreferences sp) throws Exception {

		try {

			// Determine what has been unlocked, if anything
			worldState.unlockedItem = 0;

			// No unlocks for tournament position 4
			if (worldState.tournamentPosition != WorldState.TOURNAMENT_POSITION_LOSER) {

				// First 2-player win - a character
				if (worldState.getNumberOfPlayers() == 2 && !worldState.character1v1Unlocked) {
					// Counts a character unlock as 1, so a combined character and arena unlock
					// sums to 3.
					worldState.unlockedItem++;
					worldState.character1v1Unlocked = true;
					// Saved straight away, so this flag is stored even if a later step in the
					// method throws.
					worldState.saveSettings(sp);
				}

				// First 4-player win - a character
				if (worldState.getNumberOfPlayers() == 4 && !worldState.character2v2Unlocked) {
					worldState.unlockedItem++;
					worldState.character2v2Unlocked = true;
					worldState.saveSettings(sp);
				}

				// Win in the newest unlocked arena - next arena unlocks
				if (worldState.arenaType == worldState.arenaUnlockCode + 1 && worldState.arenaUnlockCode < 3) {
					// Math.pow(2,1) adds 2. The arena check needs the game's arena to be exactly
					// one above arenaUnlockCode and the code to be below 3. The code therefore
					// rises by one per qualifying win: a win in arena 3 at code 2 raises it to 3,
					// and after that no arena unlocks.
					worldState.unlockedItem += (int) Math.pow(2,1);
					worldState.arenaUnlockCode++;
					worldState.saveSettings(sp);
				}

			}

			// Return true if anything was unlocked
			return worldState.unlockedItem != 0;

		} catch(Exception e) {
			throw e;
		}
	}
	
}
