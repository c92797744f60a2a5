/*
 * Tests the training screens and stages through a GameHost: menu choice, instructions, time-outs,
 * cone hits, reaching targets, goals and the last-stage screen. training() builds the host and
 * fills the shared fields, so each test calls it first. startStage and summary wait, within a
 * frame limit, for realtime training and the stage summary. runToTargets, shoot and the cone run
 * steer by finding colours in the screen bitmap each few frames. On the summary, a tap at 720,390
 * goes on, a tap at 400,410 retries, and a tap at 70,410 leaves.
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

/** Training, driven by taps and back presses behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingTest
{
	/**
	 * Exact ARGB values searched for on screen: a cone and a target.
	 */
	static final int CONE = 0xffff7800, TARGET = 0xff78ac33;

	private GameHost mHost;
	private WorldState mWorld;
	private WorldController mGame;

	/** Opens the training menu and picks moving (x 320) or shooting (x 500) training. */
	private void training(int x) throws Exception
	{
		mHost = new GameHost();
		mWorld = mHost.thread.mWorldState;
		mGame = mHost.thread.mWorldController;
		mHost.step(2);
		// A tap at 485,295 opens the training menu, and x picks the type at y 276.
		mHost.tap(485, 295);
		mHost.tap(x, 276);
	}

	private void startStage() throws Exception
	{
		assertTrue(mHost.stepUntil(() -> mGame.getGameState() == WorldController.GAMEMODE_REALTIME_TRAINING, 200));
	}

	private void summary() throws Exception
	{
		assertTrue(mHost.stepUntil(() -> mGame.getGameState() == WorldController.GAMEMODE_TRAINING_SUMMARY, 400));
	}

	@Test
	public void trainingMenuStartsEachTypeThroughChooseControls() throws Exception
	{
		training(320);
		assertEquals(MenuController.MENUMODE_CHOOSECONTROLS, mHost.menu());
		// Training sets worldType to 1.
		assertEquals(1, mWorld.worldType);
		assertEquals(WorldState.TRAINING_TYPE_MOVING, mWorld.getTrainingType());
		mHost.tap(70, 410);
		assertEquals(MenuController.MENUMODE_TRAINING, mHost.menu());
		mHost.tap(500, 276);
		assertEquals(WorldState.TRAINING_TYPE_SHOOTING, mWorld.getTrainingType());
		// Picking shooting loads the shooting stage count.
		assertEquals(WorldState.NUM_TRAINING_LEVELS_SHOOTING, mWorld.trainingNumStages);
		// Two backs go from the controls screen to the training menu and then to the top menu.
		mHost.tap(70, 410);
		mHost.tap(70, 410);
		assertEquals(MenuController.MENUMODE_TOPMENU, mHost.menu());
	}

	@Test
	public void instructionsComeFirstAndTheirButtonStartsTheStage() throws Exception
	{
		training(320);
		mHost.tap(730, 410);
		mHost.step(2);
		assertEquals(WorldController.GAMEMODE_TRAINING_INSTRUCTIONS, mGame.getGameState());
		// The instructions show from frame two, and their colour fills the screen centre.
		assertEquals(0xfffafaeb, ScreenSurfaceView.screen().getPixel(400, 240));
		mHost.tap(730, 410);
		assertEquals(WorldController.GAMEMODE_TRAINING_START, mGame.getGameState());
		startStage();
	}

	@Test
	public void movingStageFailsOnTimeAndConesAndPassesOnTargets() throws Exception
	{
		training(320);
		mHost.tap(730, 410);
		mHost.tap(730, 410);
		startStage();
		// With no input the stage runs out of time and fails for that reason.
		summary();
		assertFalse(mWorld.trainingStageComplete);
		assertEquals(WorldState.TRAINING_FAIL_REASON_TIME, mWorld.trainingFailReason);
		// After a failure the next button does nothing, and the retry at 400,410 keeps stage 1.
		mHost.tap(720, 390);
		assertEquals("no next after a failure", WorldController.GAMEMODE_TRAINING_SUMMARY, mGame.getGameState());
		mHost.tap(400, 410);
		assertEquals(1, mWorld.trainingStage);
		startStage();

		// run at the upper cone
		mHost.step(2);
		// Aims at the topmost cone pixel and holds 10 px below it, five frames at a time, until
		// the stage ends or 300 frames pass.
		PointF cone = top(CONE);
		mHost.press(cone.x, cone.y);
		for (int i = 0; i < 300 && mGame.getGameState() == WorldController.GAMEMODE_REALTIME_TRAINING; i += 5)
		{
			cone = top(CONE);
			mHost.hold(cone.x, cone.y + 10, 5);
		}
		mHost.release(cone.x, cone.y);
		summary();
		assertEquals(WorldState.TRAINING_FAIL_REASON_CONE, mWorld.trainingFailReason);
		mHost.tap(400, 410);
		startStage();

		runToTargets();
		summary();
		assertTrue(mWorld.trainingStageComplete);
		// A passed stage moves on to stage 2 and shows its start screen.
		mHost.tap(720, 390);
		assertEquals(2, mWorld.trainingStage);
		assertEquals(WorldController.GAMEMODE_TRAINING_START, mGame.getGameState());
	}

	/** Holds a finger on the nearest target not yet reached until the stage ends. */
	private void runToTargets() throws Exception
	{
		mHost.step(2);
		// Re-aims at a target pixel every 3 frames for up to 400 frames, then lifts the finger.
		for (int i = 0; i < 400 && mGame.getGameState() == WorldController.GAMEMODE_REALTIME_TRAINING; i += 3)
		{
			PointF target = GameHost.find(TARGET);
			mHost.hold(target.x, target.y, 3);
		}
		mHost.release(0, 0);
	}

	/** The top-most pixel of about this colour. */
	private static PointF top(int colour)
	{
		android.graphics.Bitmap screen = ScreenSurfaceView.screen();
		// Scans rows top down, so the first exact colour match is the topmost pixel. If there is
		// none, it returns null.
		for (int y = 0; y < screen.getHeight(); y++)
		{
			for (int x = 0; x < screen.getWidth(); x++)
			{
				if (screen.getPixel(x, y) == colour) return new PointF(x, y);
			}
		}
		return null;
	}

	@Test
	public void shootingStagePassesOnAGoalAndFailsOnTime() throws Exception
	{
		training(500);
		mHost.tap(730, 410);
		mHost.tap(730, 410);
		startStage();
		summary();
		assertFalse(mWorld.trainingStageComplete);
		assertEquals(WorldState.TRAINING_FAIL_REASON_TIME, mWorld.trainingFailReason);
		mHost.tap(400, 410);
		startStage();
		shoot();
		summary();
		assertTrue(mWorld.trainingStageComplete);
		// From the summary, 70,410 returns to the training menu.
		mHost.tap(70, 410);
		assertEquals(MenuController.MENUMODE_TRAINING, mHost.menu());
	}

	/** Runs the player through the ball towards the right-hand goal. */
	private void shoot() throws Exception
	{
		mHost.step(2);
		// Holds 100 px right of the ball, four frames at a time, so the player runs through it.
		// The loop stops when the stage ends, the ball is not found, or 200 frames pass.
		for (int i = 0; i < 200 && mGame.getGameState() == WorldController.GAMEMODE_REALTIME_TRAINING; i += 4)
		{
			PointF ball = GameHost.find(QuickGameTest.BALL);
			if (ball == null) break;
			mHost.hold(ball.x + 100, ball.y, 4);
		}
		mHost.release(0, 0);
	}

	@Test
	public void passingTheLastStageShowsTrainingComplete() throws Exception
	{
		training(500);
		mHost.tap(730, 410);
		mHost.tap(730, 410);
		startStage();
		shoot();
		summary();
		assertTrue(mWorld.trainingStageComplete);
		// the stage just passed counts as the last one
		mWorld.trainingStage = mWorld.trainingNumStages;
		// Pressing next after the last stage shows TRAININGCOMPLETE, and its confirm returns to
		// the training menu.
		mHost.tap(720, 390);
		mHost.step(1);
		assertEquals(MenuController.MENUMODE_TRAININGCOMPLETE, mHost.menu());
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TRAINING, mHost.menu());
	}

	@Test
	public void backInTrainingAsksThenCancelsToTheStageOrConfirmsToTheMenu() throws Exception
	{
		training(320);
		mHost.tap(730, 410);
		mHost.tap(730, 410);
		startStage();
		// Back mid-stage reports false and asks after a frame. Cancelling resumes the stage, while
		// a confirm returns to the training menu.
		assertFalse(mHost.back());
		mHost.step(1);
		assertEquals(MenuController.MENUMODE_AREYOUSURE, mHost.menu());
		mHost.tap(70, 410);
		mHost.step(1);
		assertEquals(WorldController.GAMEMODE_REALTIME_TRAINING, mGame.getGameState());
		mHost.back();
		mHost.step(1);
		mHost.tap(730, 410);
		assertEquals(MenuController.MENUMODE_TRAINING, mHost.menu());
	}
}
