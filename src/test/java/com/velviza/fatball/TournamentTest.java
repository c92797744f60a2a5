/*
 * Tests tournament setup, rounds, extra time, the podium and unlocks through a GameHost, plus a
 * round trip of WorldState's player and tournament strings. host() builds the host and fills the
 * three fields that the UI tests and playRound share, so it has to run first. playRound forces a
 * round's result by setting the score and the clock, so no test depends on real play. Taps at
 * 695,127 open tournament setup and taps at 730,410 lead on. The last test uses WorldState alone,
 * without a host.
 */
package com.velviza.fatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.velviza.fatballlibrary.MenuController;
import com.velviza.fatballlibrary.WorldController;
import com.velviza.fatballlibrary.WorldState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Tournaments, the podium and unlocks, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TournamentTest
{
	/**
	 * Set by host() and used by playRound and music() for the test that is running.
	 */
	private GameHost mHost;
	private WorldState mWorld;
	private WorldController mGame;

	private void host() throws Exception
	{
		mHost = new GameHost();
		mWorld = mHost.thread.mWorldState;
		mGame = mHost.thread.mWorldController;
		mHost.step(2);
	}

	/** Plays the round from the progress screen; the side that scores wins, none a draw. */
	private void playRound(int winner) throws Exception
	{
		// From the progress screen, the first tap opens the controls screen and the second starts
		// the round.
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_CHOOSECONTROLS, mHost.menu());
		mHost.tap(730, 410);
		assertTrue(mHost.stepUntil(() -> mGame.getGameState() == WorldController.GAMEMODE_REALTIME_MATCH, 300));
		if (winner >= 0)
		{
			// A negative winner sets no score, so the round ends level.
			mGame.setScore(winner, 1);
		}
		// One clock unit is left, so game over follows within 100 frames.
		mGame.setTime(1, mWorld);
		assertTrue(mHost.stepUntil(() -> mGame.getGameState() == WorldController.GAMEMODE_GAMEOVER, 100));
		// After 95 frames the full-time screen accepts the tap, which then leads to the progress
		// screen, the podium or extra time.
		mHost.step(95);
		mHost.tap(730, 410);
	}

	/** The tune the music player last started. */
	private int music() throws Exception
	{
		MediaPlayer player = GameHost.part(mHost.thread.mMusic, "mMusicPlayer");
		// The resource id that Robolectric's shadow records as the player's source.
		return shadowOf(player).getSourceResId();
	}

	@Test
	public void setupPicksTheTeamAndArenaThenShowsRoundZero() throws Exception
	{
		host();
		mHost.tap(695, 127);
		assertEquals(MenuController.MENUMODE_SETUPTOURNAMENT, mHost.menu());
		mHost.tap(620, 154);
		assertEquals(4, mWorld.getNumberOfPlayers());
		mHost.tap(180, 154);
		assertEquals(2, mWorld.getNumberOfPlayers());
		mHost.tap(310, 303);
		mHost.tap(510, 199);
		// Here the skill tap at 400,276 stores skill 1, where the quick-game tap at 587,276 gives
		// 2.
		mHost.tap(400, 276);
		assertEquals(MenuController.MENUMODE_SETUPTOURNAMENT, mHost.menu());
		assertEquals(3, mWorld.playerType[0]);
		assertEquals(1, mWorld.playerSkill[0]);
		// Opens arena selection, steps one arena on and confirms, leaving arena 1.
		mHost.tap(400, 405);
		mHost.tap(460, 410);
		mHost.tap(730, 410);
		assertEquals(1, mWorld.arenaType);

		// Creates the opponents: round 0's first opponent type is copied into slot 1.
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TOURNAMENTPROGRESS, mHost.menu());
		assertEquals(0, mWorld.tournamentRound);
		assertEquals(mWorld.tournamentOpponentsType[0][0], mWorld.playerType[1]);
		// No round's first opponent has type 3, the human's chosen character.
		for (int[] round : mWorld.tournamentOpponentsType)
		{
			assertNotEquals(3, round[0]);
		}
		mHost.tap(70, 410);
		assertEquals(MenuController.MENUMODE_AREYOUSURE, mHost.menu());
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, mHost.menu());
	}

	@Test
	public void aWonRoundAdvancesAndALostOneEndsAsLoser() throws Exception
	{
		host();
		mHost.tap(695, 127);
		mHost.tap(730, 410);
		// Winning round 0 moves to round 1 and loads that round's opponent into slot 1.
		playRound(0);
		assertEquals(MenuController.MENUMODE_TOURNAMENTPROGRESS, mHost.menu());
		assertEquals(1, mWorld.tournamentRound);
		assertEquals(mWorld.tournamentOpponentsType[1][0], mWorld.playerType[1]);

		// A lost round goes straight to the podium as loser, plays the theme, and unlocks nothing.
		playRound(1);
		assertEquals(MenuController.MENUMODE_PODIUM, mHost.menu());
		assertEquals(WorldState.TOURNAMENT_POSITION_LOSER, mWorld.tournamentPosition);
		assertEquals(R.raw.musictheme, music());
		mHost.step(30);
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, mHost.menu());
		assertFalse(new WorldState(mHost.thread.mPrefs).character1v1Unlocked);
	}

	@Test
	public void aDrawGoesToExtraTimeOfHalfTheMatch() throws Exception
	{
		host();
		mHost.tap(695, 127);
		mHost.tap(730, 410);
		playRound(-1);
		assertTrue(mWorld.extraTime);
		assertEquals(WorldController.GAMEMODE_KICKOFF, mGame.getGameState());
		// Extra time runs half the match length, so a 60 match gives 30.
		assertEquals(mWorld.matchLength / 2, mGame.getTimeLeft());
	}

	@Test
	public void theFinalPutsTheWinnerFirstAndTheLoserSecond() throws Exception
	{
		host();
		mHost.tap(695, 127);
		mHost.tap(730, 410);
		// Setting tournamentRound to 4 here makes the next round the final.
		mWorld.tournamentRound = 4;
		playRound(0);
		assertEquals(MenuController.MENUMODE_PODIUM, mHost.menu());
		assertEquals(WorldState.TOURNAMENT_POSITION_FIRST, mWorld.tournamentPosition);
		// First place switches to the victory tune, and the podium colour shows after 60 frames.
		assertEquals(R.raw.musicvictory, music());
		mHost.step(60);
		ScreenSurfaceView.save("podium-first");
		assertNotNull(GameHost.find(0xffe6b414));

		// These two taps pass the unlock screen back to the top menu, then a new tournament
		// starts.
		mHost.tap(730, 410);
		mHost.tap(730, 410);
		mHost.tap(695, 127);
		mHost.tap(730, 410);
		mWorld.tournamentRound = 4;
		playRound(1);
		assertEquals(MenuController.MENUMODE_PODIUM, mHost.menu());
		assertEquals(WorldState.TOURNAMENT_POSITION_SECOND, mWorld.tournamentPosition);
	}

	@Test
	public void podiumPlacesUnlockCharactersAndTheNextArena() throws Exception
	{
		host();
		mHost.tap(695, 127);
		// Picks arena 1 before winning the final, which unlocks the 1v1 characters and raises
		// arenaUnlockCode to 1.
		mHost.tap(400, 405);
		mHost.tap(460, 410);
		mHost.tap(730, 410);
		mHost.tap(730, 410);
		mWorld.tournamentRound = 4;
		playRound(0);
		mHost.step(2);
		// The podium tap leads to the unlock screen, with unlockedItem 3.
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_UNLOCK, mHost.menu());
		assertEquals(3, mWorld.unlockedItem);
		WorldState saved = new WorldState(mHost.thread.mPrefs);
		assertTrue(saved.character1v1Unlocked);
		assertFalse(saved.character2v2Unlocked);
		assertEquals(1, saved.arenaUnlockCode);
		ScreenSurfaceView.save("unlock");
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, mHost.menu());

		mHost.tap(695, 127);
		// A four-player tournament on arena 2, lost in the final, still unlocks the 2v2 set and
		// raises the code to 2.
		mHost.tap(620, 154);
		mHost.tap(400, 405);
		mHost.tap(460, 410);
		mHost.tap(730, 410);
		assertEquals(2, mWorld.arenaType);
		mHost.tap(730, 410);
		mWorld.tournamentRound = 4;
		playRound(1);
		mHost.step(2);
		mHost.tap(730, 410);
		assertEquals(3, mWorld.unlockedItem);
		saved = new WorldState(mHost.thread.mPrefs);
		assertTrue(saved.character2v2Unlocked);
		assertEquals(2, saved.arenaUnlockCode);
		mHost.tap(730, 410);

		mHost.tap(485, 127);
		mHost.tap(180, 154);
		mHost.tap(310, 303);
		// The newly unlocked character is offered at 180,419, and the skill tap at 213,276 stores
		// type 10.
		mHost.tap(180, 419);
		assertEquals(MenuController.MENUMODE_CHARACTERSKILL, mHost.menu());
		mHost.tap(213, 276);
		assertEquals(10, mWorld.playerType[0]);
		// One step on from arena 2 gives 3, which arenaUnlockCode 2 now allows to be confirmed.
		mHost.tap(400, 405);
		mHost.tap(460, 410);
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_QUICKGAMESETUP, mHost.menu());
		assertEquals(3, mWorld.arenaType);
	}

	@Test
	public void playerAndTournamentStringsRestoreTheSameTeams() throws Exception
	{
		// Both states read the same default preferences, so only the strings copy the teams
		// between them.
		WorldState from = new WorldState(android.preference.PreferenceManager.getDefaultSharedPreferences(
				org.robolectric.RuntimeEnvironment.getApplication()));
		WorldState to = new WorldState(android.preference.PreferenceManager.getDefaultSharedPreferences(
				org.robolectric.RuntimeEnvironment.getApplication()));
		for (int players : new int[] { 2, 4 })
		{
			from.setNumberOfPlayers(players);
			// Puts a type 7 in slot 2 before setupTournamentPlayers, so the team string is not all
			// defaults.
			from.playerType[2] = 7;
			from.setupTournamentPlayers();
			to.setNumberOfPlayers(players);
			to.restorePlayerDataFromString(from.getPlayerDataString());
			to.restoreTournamentSetupFromString(from.getTournamentSetupString());
			assertEquals(from.getPlayerDataString(), to.getPlayerDataString());
			assertEquals(from.getTournamentSetupString(), to.getTournamentSetupString());
			// The setup string splits into 5 tokens per player: 10 for two players and 20 for
			// four.
			assertEquals(5 * players, to.getTournamentSetupString().split(" ").length);
		}
		from.setNumberOfPlayers(2);
		// With two players set after the loop, the setup string is a single space, and restoring
		// from that string throws.
		assertEquals(" ", from.getTournamentSetupString());
		assertThrows(Exception.class, () -> to.restoreTournamentSetupFromString(" "));
	}
}
