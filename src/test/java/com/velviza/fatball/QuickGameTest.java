/*
 * Drives the game's menus and quick matches end to end through a GameHost on an 800x480 landscape
 * screen. Each test taps screen points, steps frames, and then checks menu modes, WorldState
 * fields, WorldController state and pixels of the shared ScreenSurfaceView bitmap. Every test
 * builds its own host and steps two frames before the first tap. The match helper walks the
 * quick-game setup into a running 1 v 1 match for the match tests. On most screens a tap at
 * 730,410 leads on and a tap at 70,410 leads back, as the assertions after those taps show.
 */
package com.velviza.fatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.media.SoundPool;

import com.velviza.fatballlibrary.MenuController;
import com.velviza.fatballlibrary.WorldController;
import com.velviza.fatballlibrary.WorldState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

/** The top menu, quick game and settings, driven by taps and back presses behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickGameTest
{
	/**
	 * Exact ARGB values that GameHost.find looks for: BLUE is the human, RED is the AI opponent
	 * and BALL is the ball. TrainingTest and TwoPlayerTest use the same values.
	 */
	static final int BLUE = 0xff1e46dc, RED = 0xffdc1e1e, BALL = 0xffe61414;

	@Test
	public void topMenuOpensEachScreenAndExitQuits() throws Exception
	{
		GameHost h = new GameHost();
		h.step(2);
		// Each row holds the x and y of a top-menu tap and the menu mode that the tap must open.
		int[][] buttons = { { 485, 127, MenuController.MENUMODE_QUICKGAMESETUP }, { 485, 295, MenuController.MENUMODE_TRAINING },
				{ 695, 127, MenuController.MENUMODE_SETUPTOURNAMENT }, { 695, 295, MenuController.MENUMODE_TWOPLAYER },
				{ 730, 410, MenuController.MENUMODE_SETTINGS } };
		for (int[] b : buttons)
		{
			h.tap(b[0], b[1]);
			assertEquals(b[2], h.menu());
			// Below the top menu, back() reports false, and the mode reads TOPMENU only after the
			// next frame.
			assertFalse(h.back());
			h.step(1);
			assertEquals(MenuController.MENUMODE_TOPMENU, h.menu());
		}
		// At the top menu, this tap finishes the activity rather than opening a screen.
		h.tap(70, 410);
		assertTrue(h.activity.isFinishing());
	}

	@Test
	public void quickGameSetupPicksPlayersCharacterSkillAndArena() throws Exception
	{
		GameHost h = new GameHost();
		WorldState w = h.thread.mWorldState;
		h.step(2);
		h.tap(485, 127);
		// A tap at 620,154 sets four players and a tap at 180,154 sets two, in either order.
		h.tap(620, 154);
		assertEquals(4, w.getNumberOfPlayers());
		h.tap(180, 154);
		assertEquals(2, w.getNumberOfPlayers());

		// Opens character selection for slot 0. The character tap leads to the skill screen, and
		// the skill tap returns to setup with type 3 and skill 2 stored.
		h.tap(310, 303);
		assertEquals(MenuController.MENUMODE_SELECTCHARACTER, h.menu());
		h.tap(510, 199);
		assertEquals(MenuController.MENUMODE_CHARACTERSKILL, h.menu());
		h.tap(587, 276);
		assertEquals(MenuController.MENUMODE_QUICKGAMESETUP, h.menu());
		assertEquals(3, w.playerType[0]);
		assertEquals(2, w.playerSkill[0]);
		// A frame has to be drawn before the slot's pixel shows the new character. The expected
		// colour is the value TwoPlayerTest calls ROBOT, again for type 3.
		h.step(1);
		assertEquals(0xff96a0af, ScreenSurfaceView.screen().getPixel(310, 303));

		h.tap(400, 405);
		assertEquals(MenuController.MENUMODE_SELECTARENA, h.menu());
		int[] icons = { 0xff3c8c46, 0xffbeaa1e, 0xff8282a0, 0xffbe3296, 0xff328cc8 };
		// A tap at 460,410 moves arenaType on by one, and each arena's icon colour appears at
		// 315,222 after a frame.
		for (int a = 0; a < 5; a++)
		{
			h.step(1);
			assertEquals(a, w.arenaType);
			assertEquals(icons[a], ScreenSurfaceView.screen().getPixel(315, 222));
			h.tap(460, 410);
		}
		// The fifth tap in the loop wraps arena 4 back to 0, and these two taps bring it to 2, so
		// 7 taps from 0 land on 7 mod 5 = 2.
		h.tap(460, 410);
		h.tap(460, 410);
		assertEquals(2, w.arenaType);
		h.tap(730, 410);
		assertEquals("a locked arena can't be confirmed", MenuController.MENUMODE_SELECTARENA, h.menu());
		// A tap at 339,410 steps back one arena to 1, which can be confirmed.
		h.tap(339, 410);
		h.tap(730, 410);
		assertEquals(MenuController.MENUMODE_QUICKGAMESETUP, h.menu());
		assertEquals(1, w.arenaType);

		h.tap(70, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, h.menu());
	}

	@Test
	public void chooseControlsStoresTheMethodAndStartsOrCancels() throws Exception
	{
		GameHost h = new GameHost();
		WorldState w = h.thread.mWorldState;
		h.step(2);
		h.tap(485, 127);
		h.tap(730, 410);
		assertEquals(MenuController.MENUMODE_CHOOSECONTROLS, h.menu());
		// A tap at 400,252 picks method 1 on side 1, a tap at 616,252 moves it to side 2, and a
		// tap at 184,252 picks method 0.
		h.tap(400, 252);
		assertEquals(1, w.controlsMethod);
		assertEquals(1, w.controlsSide);
		h.tap(616, 252);
		assertEquals(2, w.controlsSide);
		h.tap(184, 252);
		assertEquals(0, w.controlsMethod);
		h.tap(70, 410);
		assertEquals(MenuController.MENUMODE_QUICKGAMESETUP, h.menu());

		// The first tap opens the controls screen again and the second starts the match, with the
		// clock still at the full matchLength.
		h.tap(730, 410);
		h.tap(730, 410);
		assertEquals(w.matchLength, h.thread.mWorldController.getTimeLeft());
	}

	/** Quick game from the top menu: 1 v 1 against a pro, run-to-touch or stick controls. */
	static GameHost match(int arena, int controlsX) throws Exception
	{
		// arenaType is set directly. arenaUnlockCode 3 lets any of the five arenas pass the arena
		// confirm.
		GameHost h = new GameHost();
		WorldState w = h.thread.mWorldState;
		w.matchLength = WorldState.MATCHLENGTH_1MIN;
		w.arenaUnlockCode = 3;
		w.arenaType = arena;
		h.step(2);
		h.tap(485, 127);
		// Edits the second slot's character. controlsX 184 selects controlsMethod 0 and 400
		// selects method 1, as the chooseControls test shows.
		h.tap(490, 303);
		h.tap(180, 199);
		h.tap(587, 276);
		h.tap(730, 410);
		h.tap(controlsX, 252);
		h.tap(730, 410);
		// The match passes through kick-off first, so the helper waits up to 300 frames for
		// realtime play.
		assertTrue(h.stepUntil(() -> h.thread.mWorldController.getGameState() == WorldController.GAMEMODE_REALTIME_MATCH, 300));
		return h;
	}

	@Test
	public void aMatchPlaysScoresReplaysAndEndsAtFullTime() throws Exception
	{
		GameHost h = match(0, 184);
		WorldController world = h.thread.mWorldController;
		h.step(2);
		// Positions are read two frames into play, once all three are drawn.
		PointF human = GameHost.find(BLUE), ball = GameHost.find(BALL), ai = GameHost.find(RED);
		// The finger goes 150 px below the human and is held for 40 frames. The human must then
		// have moved more than 15 px down.
		h.press(human.x, human.y + 150);
		h.hold(human.x, human.y + 150, 40);
		PointF moved = GameHost.find(BLUE);
		assertTrue(moved.y > human.y + 15);
		h.release(human.x, human.y + 150);
		h.step(60);
		assertFalse(ai.equals(GameHost.find(RED)));
		assertFalse(ball.equals(GameHost.find(BALL)));

		// There is no input from here on, so the wait of up to 3000 frames relies on the AI
		// scoring, and the score total must be exactly 1.
		assertTrue("the pro scores", h.stepUntil(() -> world.getGameState() == WorldController.GAMEMODE_GOALSPLASH, 3000));
		assertEquals(1, world.getScore(0) + world.getScore(1));
		// Three frames let the goal splash draw before the picture is saved and its right-edge
		// pixel is checked.
		h.step(3);
		ScreenSurfaceView.save("quick-goal");
		assertEquals(0xff141428, ScreenSurfaceView.screen().getPixel(790, 200));
		assertTrue(h.stepUntil(() -> world.getGameState() == WorldController.GAMEMODE_REPLAY, 300));
		h.step(5);
		// A tap at 740,435 during the replay skips straight to kick-off.
		h.tap(740, 435);
		assertEquals(WorldController.GAMEMODE_KICKOFF, world.getGameState());
		assertTrue(h.stepUntil(() -> world.getGameState() == WorldController.GAMEMODE_REALTIME_MATCH, 300));

		// One unit is left on the clock, so full time should follow within 100 frames.
		world.setTime(1, h.thread.mWorldState);
		assertTrue(h.stepUntil(() -> world.getGameState() == WorldController.GAMEMODE_GAMEOVER, 100));
		h.step(120);
		ScreenSurfaceView.save("quick-fulltime");
		h.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, h.menu());
	}

	@Test
	public void eachArenaSetsUpAndPlaysWithItsItems() throws Exception
	{
		GameHost h = match(0, 184);
		WorldState w = h.thread.mWorldState;
		// Holds one item colour for each of arenas 1 to 4. Index 0 is never checked, since arena 0
		// is only tested for the ball.
		int[] items = { 0, 0xffc8c828, 0xffaaaabe, 0xffc828a0, 0xff328cc8 };
		for (int a = 0; a < 5; a++)
		{
			if (a > 0)
			{
				// The quick-game choices made by match stay in WorldState, so the setup tap and
				// two forward taps start the next arena's match.
				w.arenaType = a;
				h.tap(485, 127);
				h.tap(730, 410);
				h.tap(730, 410);
				assertTrue(h.stepUntil(() -> h.thread.mWorldController.getGameState() == WorldController.GAMEMODE_REALTIME_MATCH, 300));
			}
			h.step(30);
			ScreenSurfaceView.save("arena" + a);
			assertNotNull(GameHost.find(BALL));
			if (a > 0)
			{
				assertNotNull("arena " + a, GameHost.find(items[a]));
			}
			// Back, then one frame, opens the are-you-sure screen, and its confirm at 730,410
			// returns to the top menu.
			assertFalse(h.back());
			h.step(1);
			h.tap(730, 410);
			assertEquals(MenuController.MENUMODE_TOPMENU, h.menu());
		}
	}

	@Test
	public void backInAMatchAsksAndCancelResumesTheSameClock() throws Exception
	{
		GameHost h = match(0, 184);
		WorldController world = h.thread.mWorldController;
		h.step(40);
		assertFalse(h.back());
		h.step(1);
		// The clock is read only once the are-you-sure screen is up, so frames stepped earlier
		// don't count.
		int time = world.getTimeLeft();
		assertEquals(MenuController.MENUMODE_AREYOUSURE, h.menu());
		// Sleeps 2.5 s of wall time while asking. The clock must not count it, so at most one unit
		// may be lost after cancelling.
		Thread.sleep(2500);
		h.step(5);

		h.tap(70, 410);
		h.step(20);
		assertEquals(WorldController.GAMEMODE_REALTIME_MATCH, world.getGameState());
		assertTrue(time - world.getTimeLeft() <= 1);
		// After cancelling, play resumes, yet menu() still reports AREYOUSURE.
		assertEquals(MenuController.MENUMODE_AREYOUSURE, h.menu());

		h.back();
		h.step(1);
		h.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, h.menu());
		// Five more frames must not move away from the top menu after the confirm.
		h.step(5);
		assertEquals(MenuController.MENUMODE_TOPMENU, h.menu());
	}

	@Test
	public void settingsAreSavedAndTheCodeUnlocksEverything() throws Exception
	{
		GameHost h = new GameHost();
		WorldState w = h.thread.mWorldState;
		h.step(2);
		// The music player exists from the start. Settings opens at 730,410, and after the two
		// taps below it is null.
		assertNotNull(music(h));
		h.tap(730, 410);
		h.tap(210, 186);
		h.tap(440, 186);
		assertNull(music(h));
		h.tap(339, 387);
		h.tap(152, 286);
		h.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, h.menu());
		// A new WorldState built from mPrefs reads what leaving settings stored: sound, music and
		// high detail off, a 60 match length, and no unlocks.
		WorldState saved = new WorldState(h.thread.mPrefs);
		assertFalse(saved.soundOn || saved.musicOn || saved.highDetailOn);
		assertEquals(60, saved.matchLength);
		assertFalse(saved.character1v1Unlocked);

		h.tap(730, 410);
		h.tap(440, 186);
		// Tapping 440,186 again starts the music once more.
		assertTrue(music(h).isPlaying());
		// Taps to make in order, each at y 186 when x is 440 and at y 286 otherwise. Once saved,
		// they unlock both character sets, set arenaUnlockCode to 3 and set the match length to
		// 180.
		int[] code = { 440, 647, 318, 647, 318, 647, 318, 440 };
		for (int x : code)
		{
			h.tap(x, x == 440 ? 186 : 286);
		}
		h.tap(730, 410);
		saved = new WorldState(h.thread.mPrefs);
		assertTrue(saved.character1v1Unlocked && saved.character2v2Unlocked);
		assertEquals(3, saved.arenaUnlockCode);
		assertEquals(180, saved.matchLength);
	}

	private static android.media.MediaPlayer music(GameHost h) throws Exception
	{
		// Reads the private mMusicPlayer field of the music object through GameHost.part.
		return GameHost.part(h.thread.mMusic, "mMusicPlayer");
	}

	@Test
	public void backReturnsToTheTopMenuAndThenFinishes() throws Exception
	{
		GameHost h = new GameHost();
		h.step(2);
		h.tap(485, 127);
		h.tap(310, 303);
		assertEquals(MenuController.MENUMODE_SELECTCHARACTER, h.menu());
		// From character selection, one back goes straight to TOPMENU with no frame stepped and
		// still reports false.
		assertFalse(h.back());
		assertEquals(MenuController.MENUMODE_TOPMENU, h.menu());
		assertFalse(h.activity.isFinishing());
		// At the top menu, back reports true and the activity finishes.
		assertTrue(h.back());
		assertTrue(h.activity.isFinishing());
	}

	@Test
	public void pausedActivityRunsNoFramesAndLosesNoMatchTime() throws Exception
	{
		GameHost h = match(0, 400);
		WorldController world = h.thread.mWorldController;
		// While paused, 2.5 s of sleep and 30 stepped frames must leave the clock untouched.
		h.controller.pause();
		int time = world.getTimeLeft();
		Thread.sleep(2500);
		h.step(30);
		assertEquals(time, world.getTimeLeft());

		h.controller.resume();
		// After resume, 25 frames may take at most one unit off the clock.
		h.step(25);
		assertTrue(time - world.getTimeLeft() <= 1);
		// the clock runs on, but a goal meanwhile stops it for the replay and kick-off
		for (int i = 0; i < 600 && world.getTimeLeft() >= time; i++)
		{
			h.step(1);
		}
		assertTrue(world.getTimeLeft() < time);
		// Waits out any goal splash, replay and kick-off before the stick check.
		assertTrue(h.stepUntil(() -> world.getGameState() == WorldController.GAMEMODE_REALTIME_MATCH, 600));
		// the left stick moves the human up; watched each frame, as a goal meanwhile replays it lower
		PointF human = GameHost.find(BLUE);
		float top = human.y;
		// Presses at 68,420 and holds 40 px higher at 68,380, pushing the stick up. The lowest y
		// seen must end more than 15 px above the start.
		h.press(68, 420);
		for (int i = 0; i < 40; i++)
		{
			h.hold(68, 380, 1);
			top = Math.min(top, GameHost.find(BLUE).y);
		}
		assertTrue(top < human.y - 15);
	}

	@Test
	public void eachCharacterInATwoVersusTwoGoalSpeaksWithItsOwnVoice() throws Exception
	{
		GameHost h = new GameHost();
		WorldController world = h.thread.mWorldController;
		h.step(2);
		h.tap(485, 127);
		h.tap(620, 154);
		// Each pair is the x of a slot tile at y 303 and the x of a character at y 199. The tap at
		// 587,276 then confirms a skill for that slot.
		int[][] picks = { { 200, 510 }, { 310, 400 }, { 490, 620 }, { 650, 620 } };
		for (int[] pick : picks)
		{
			h.tap(pick[0], 303);
			h.tap(pick[1], 199);
			h.tap(587, 276);
		}
		assertEquals("[3, 4, 2, 4]", Arrays.toString(h.thread.mWorldState.playerType));
		h.tap(730, 410);
		h.tap(730, 410);
		// Two forward taps start the 2 v 2 match, then the test waits up to 5000 frames for any
		// goal.
		assertTrue(h.stepUntil(() -> world.getGameState() == WorldController.GAMEMODE_GOALSPLASH, 5000));
		h.step(30);
		assertFalse(h.thread.mExceptionHandler.showingException);
		// Reaches the private SoundPool through the private mSounds field, so Robolectric's shadow
		// can report which resource ids were played.
		SoundPool pool = GameHost.part(GameHost.part(h.thread, "mSounds"), "mSoundPool");
		ShadowSoundPool played = shadowOf(pool);
		boolean own = false;
		// each character's two bad and five good calls have consecutive ids
		for (int voices : new int[] { R.raw.robotboybad1, R.raw.ninjaboybad1, R.raw.flowerboybad1 })
		{
			for (int n = 0; n < 7; n++)
			{
				// own becomes true if any of the 21 ids was played.
				own |= played.wasResourcePlayed(voices + n);
			}
		}
		assertTrue(own);
	}
}
