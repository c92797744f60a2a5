/*
 * Tests two-player games and tournaments through a GameHost: the co-op or versus choice, character
 * and arena picks, the shared control-position screen, two simultaneous sticks, and a tournament
 * round. twoPlayer() builds the host and fills the shared fields, so it runs first in each test.
 * playersMoveOnTheirOwnSticks starts a match from the game screen and holds both sticks at once.
 * Results are forced with setScore and setTime rather than played out.
 */
package com.velviza.fatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.velviza.fatballlibrary.MenuController;
import com.velviza.fatballlibrary.WorldController;
import com.velviza.fatballlibrary.WorldState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Two player games and tournaments on one phone, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwoPlayerTest
{
	/**
	 * The slot colour of character type 3, as the setup test shows.
	 */
	static final int ROBOT = 0xff96a0af;

	private GameHost mHost;
	private WorldState mWorld;
	private WorldController mGame;

	/** Opens the two player menu and its game (x 298) or tournament (x 502) screen. */
	private void twoPlayer(int x) throws Exception
	{
		mHost = new GameHost();
		mWorld = mHost.thread.mWorldState;
		mGame = mHost.thread.mWorldController;
		mHost.step(2);
		// A tap at 695,295 opens the two-player menu, and x picks the game or the tournament at y
		// 276.
		mHost.tap(695, 295);
		mHost.tap(x, 276);
	}

	@Test
	public void twoPlayerMenuPicksGameOrTournamentAndCoopOrVersus() throws Exception
	{
		twoPlayer(298);
		assertEquals(MenuController.MENUMODE_TWOPLAYERGAME, mHost.menu());
		assertTrue(mWorld.multiplayerGame);
		// A tap at 312,154 makes the other human player 2. Versus at 580,174 makes them player 1.
		mHost.tap(312, 154);
		assertEquals(2, mWorld.multiplayerOtherHuman);
		mHost.tap(580, 174);
		assertFalse(mWorld.getMultiplayerCoop());
		assertEquals(1, mWorld.multiplayerOtherHuman);
		mHost.tap(70, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, mHost.menu());
		// Leaving to the top menu clears multiplayerGame.
		assertFalse(mWorld.multiplayerGame);

		mHost.tap(695, 295);
		mHost.tap(502, 276);
		assertEquals(MenuController.MENUMODE_TWOPLAYERTOURNAMENT, mHost.menu());
		assertEquals("the partner plays on the same team", 2, mWorld.multiplayerOtherHuman);
		mHost.tap(70, 410);
		assertEquals(MenuController.MENUMODE_TWOPLAYER, mHost.menu());
		mHost.tap(298, 276);
		// Cancelling the tournament must also clear tournamentGame before a plain game.
		assertFalse("a game after a cancelled tournament is no tournament game", mWorld.tournamentGame);
		// A forward tap opens the controls screen and back returns to the game screen.
		mHost.tap(730, 410);
		mHost.tap(70, 410);
		assertEquals(MenuController.MENUMODE_TWOPLAYERGAME, mHost.menu());
		mHost.tap(70, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, mHost.menu());
	}

	@Test
	public void gameSetupPicksEachPlayersCharacterAndTheArena() throws Exception
	{
		twoPlayer(298);
		// The tile at 490,303 edits slot 1, the second human in versus.
		mHost.tap(490, 303);
		assertEquals(MenuController.MENUMODE_SELECTCHARACTER, mHost.menu());
		mHost.tap(510, 199);
		mHost.tap(400, 276);
		assertEquals(MenuController.MENUMODE_TWOPLAYERGAME, mHost.menu());
		assertEquals(3, mWorld.playerType[1]);
		mHost.step(1);
		assertEquals(ROBOT, ScreenSurfaceView.screen().getPixel(490, 303));
		mHost.tap(400, 405);
		mHost.tap(460, 410);
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TWOPLAYERGAME, mHost.menu());
		assertEquals(1, mWorld.arenaType);
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TWOPLAYERCONTROLS, mHost.menu());
	}

	@Test
	public void eachPlayerDragsTheirMarkerAndNeverSharesAPosition() throws Exception
	{
		twoPlayer(298);
		mHost.tap(730, 410);
		assertEquals(1, mWorld.controlsSide);
		assertEquals(2, mWorld.controlsSide2);
		// Each drag moves one marker. Dropping player 2 onto player 1's position 3 bumps player 1
		// on to 4.
		mHost.drag(231, 306, 231, 187);
		assertEquals(3, mWorld.controlsSide);
		mHost.drag(540, 306, 231, 187);
		assertEquals(3, mWorld.controlsSide2);
		assertEquals("bumped on", 4, mWorld.controlsSide);
		// A drop at 400,30 lands on no position, so player 2 keeps position 3.
		mHost.drag(231, 187, 400, 30);
		assertEquals(3, mWorld.controlsSide2);

		mHost.tap(70, 410);
		assertEquals(MenuController.MENUMODE_TWOPLAYERGAME, mHost.menu());
		// Forces both sides onto one position. Reopening controls resets them to 1 and 2.
		mWorld.controlsSide2 = mWorld.controlsSide;
		mHost.tap(730, 410);
		assertEquals(1, mWorld.controlsSide);
		assertEquals(2, mWorld.controlsSide2);
		// Starts the match with stick controls and a full clock.
		mHost.tap(730, 410);
		assertEquals(1, mWorld.controlsMethod);
		assertEquals(mWorld.matchLength, mGame.getTimeLeft());
	}

	/** Starts the match from the two player game screen and moves player 1 up, player 2 down. */
	private void playersMoveOnTheirOwnSticks(int colour1, int colour2) throws Exception
	{
		mHost.tap(730, 410);
		mHost.tap(730, 410);
		assertTrue(mHost.stepUntil(() -> mGame.getGameState() == WorldController.GAMEMODE_REALTIME_MATCH, 300));
		mHost.step(2);
		PointF one = GameHost.find(colour1), two = GameHost.find(colour2);
		// Holds two fingers for 40 frames: the left stick pushed up and the right stick pushed
		// down. Each player must move more than 15 px their own way.
		mHost.hold(68, 380, 732, 460, 40);
		PointF oneMoved = GameHost.find(colour1), twoMoved = GameHost.find(colour2);
		assertTrue(oneMoved.y < one.y - 15);
		assertTrue(twoMoved.y > two.y + 15);
	}

	@Test
	public void eachStickMovesItsOwnPlayerInVersusAndCoop() throws Exception
	{
		twoPlayer(298);
		playersMoveOnTheirOwnSticks(QuickGameTest.BLUE, QuickGameTest.RED);
		mGame.setTime(1, mWorld);
		assertTrue(mHost.stepUntil(() -> mGame.getGameState() == WorldController.GAMEMODE_GAMEOVER, 100));
		mHost.step(95);
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, mHost.menu());

		mHost.tap(695, 295);
		mHost.tap(298, 276);
		// Switches to co-op. The tile at 310,303 now edits slot 2, so the partner shows as type 3.
		mHost.tap(312, 154);
		mHost.tap(310, 303);
		mHost.tap(510, 199);
		mHost.tap(400, 276);
		assertEquals(3, mWorld.playerType[2]);
		playersMoveOnTheirOwnSticks(QuickGameTest.BLUE, ROBOT);
	}

	@Test
	public void twoPlayerTournamentAdvancesAWonRound() throws Exception
	{
		twoPlayer(502);
		// A two-player tournament always has four players, and the tile at 310,255 edits slot 2.
		assertEquals(4, mWorld.getNumberOfPlayers());
		mHost.tap(310, 255);
		mHost.tap(510, 199);
		mHost.tap(400, 276);
		assertEquals(MenuController.MENUMODE_TWOPLAYERTOURNAMENT, mHost.menu());
		assertEquals(3, mWorld.playerType[2]);
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TWOPLAYERTOURNAMENTPROGRESS, mHost.menu());
		assertEquals(0, mWorld.tournamentRound);
		// In round 0 the second opponent fills slot 3.
		assertEquals(mWorld.tournamentOpponentsType[0][1], mWorld.playerType[3]);

		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TWOPLAYERCONTROLS, mHost.menu());
		// Back from the controls screen returns to tournament progress, not the menu.
		mHost.tap(70, 410);
		assertEquals(MenuController.MENUMODE_TWOPLAYERTOURNAMENTPROGRESS, mHost.menu());
		mHost.tap(730, 410);
		mHost.tap(730, 410);
		assertTrue(mHost.stepUntil(() -> mGame.getGameState() == WorldController.GAMEMODE_REALTIME_MATCH, 300));
		// A forced 1-0 win advances to round 1, whose first opponent fills slot 1.
		mGame.setScore(0, 1);
		mGame.setTime(1, mWorld);
		assertTrue(mHost.stepUntil(() -> mGame.getGameState() == WorldController.GAMEMODE_GAMEOVER, 100));
		mHost.step(95);
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TWOPLAYERTOURNAMENTPROGRESS, mHost.menu());
		assertEquals(1, mWorld.tournamentRound);
		assertEquals(mWorld.tournamentOpponentsType[1][0], mWorld.playerType[1]);
	}
}
