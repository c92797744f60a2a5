/*
 * Builds the library's menu parts directly, with no game thread, and runs the MenuController as
 * the lite version by feeding each touch to a TouchEventHandler and running the menu once after
 * it. The test walks from the top menu through arena and character choice, checking that lite mode
 * refuses the locked items and marks them on screen with LITE_MARK, while unlocked ones go
 * through.
 */
package com.velviza.fatball;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.velviza.fatballlibrary.CharacterDrawer;
import com.velviza.fatballlibrary.MenuController;
import com.velviza.fatballlibrary.Music;
import com.velviza.fatballlibrary.Sounds;
import com.velviza.fatballlibrary.StrictImages;
import com.velviza.fatballlibrary.Timer;
import com.velviza.fatballlibrary.TouchEventHandler;
import com.velviza.fatballlibrary.WorldState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The library's menus for a caller that runs them as the lite version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiteTest
{
	/**
	 * The colour the test expects on screen where lite mode marks an item as locked.
	 */
	static final int LITE_MARK = 0xff780000;

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final Resources mRes = mContext.getResources();
	private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	private final TouchEventHandler mTouch = new TouchEventHandler();
	private StrictImages mImages;
	private WorldState mWorld;
	private Sounds mSounds;
	private Music mMusic;
	private CharacterDrawer mCharacters;
	private Timer mTimer;
	private MenuController mMenu;

	@Test
	public void liteLocksTheTournamentLaterArenasAndCharacters() throws Exception
	{
		// Sounds and music are loaded below, and Robolectric's MediaPlayer must be told about each
		// file first.
		GameHost.playAnyMedia();
		mImages = new StrictImages(mContext);
		mWorld = new WorldState(mPrefs);
		// Unlocking everything first means any lock seen below comes from lite mode, not from
		// saved progress.
		mWorld.unlockAll();
		mSounds = new Sounds();
		mSounds.loadSounds(mContext, mWorld);
		mMusic = new Music();
		mCharacters = new CharacterDrawer(mRes, mImages, 1.0);
		mTimer = new Timer();
		// The last argument true runs the menus as lite; GameThread passes false.
		mMenu = new MenuController(mRes, mImages, 1.0, 800, 480, mWorld, mSounds, mContext, true);
		mMenu.changeMenuMode(mRes, mImages, MenuController.MENUMODE_TOPMENU, mWorld, mSounds, mMusic, mContext);

		tap(695, 127);
		// The tap is refused: the menu stays on the top menu and the locked mark is drawn at that
		// item.
		assertEquals(MenuController.MENUMODE_TOPMENU, mMenu.getMenuMode());
		assertEquals(LITE_MARK, ScreenSurfaceView.screen().getPixel(695, 108));

		tap(485, 127);
		tap(400, 405);
		assertEquals(MenuController.MENUMODE_SELECTARENA, mMenu.getMenuMode());
		tap(460, 410);
		assertEquals(1, mWorld.arenaType);
		tap(730, 410);
		// Arena 1 is chosen but is locked in lite, so continuing stays on arena selection and the
		// mark appears over it.
		assertEquals(MenuController.MENUMODE_SELECTARENA, mMenu.getMenuMode());
		assertEquals(LITE_MARK, ScreenSurfaceView.screen().getPixel(400, 238));
		tap(339, 410);
		tap(730, 410);
		assertEquals(MenuController.MENUMODE_QUICKGAMESETUP, mMenu.getMenuMode());

		tap(310, 303);
		tap(400, 199);
		assertEquals(MenuController.MENUMODE_SELECTCHARACTER, mMenu.getMenuMode());
		assertEquals(LITE_MARK, ScreenSurfaceView.screen().getPixel(395, 151));
		tap(290, 199);
		// Choosing an unlocked character moves on to the skill screen.
		assertEquals(MenuController.MENUMODE_CHARACTERSKILL, mMenu.getMenuMode());
	}

	private void tap(float x, float y) throws Exception
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		// No frames pass between down and up: each touch is followed by exactly one menu run.
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void touch(int action, float x, float y) throws Exception
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		mTouch.onTouch(event);
		event.recycle();
		// A new ScreenSurfaceView.Screen goes where GameThread passes its SurfaceHolder, so the
		// menu draws onto the screen bitmap that the assertions read.
		mMenu.run(mTimer, new ScreenSurfaceView.Screen(), mCharacters, mWorld, mSounds, mMusic, mTouch, mRes, mImages, mContext, mPrefs);
	}
}
