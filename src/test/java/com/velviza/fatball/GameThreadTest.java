/*
 * Drives a hosted GameThread frame by frame from the test, checking the top menu's exit, the bug
 * report that a failing frame shows and holds until back, and that frames which lose the surface
 * lock leave menu and match running.
 */
package com.velviza.fatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velviza.fatballlibrary.MenuController;
import com.velviza.fatballlibrary.WorldController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameThreadTest
{
	@Test
	public void firstFramesShowTheTopMenuWhoseExitFinishes() throws Exception
	{
		GameHost host = new GameHost();
		host.step(3);
		ScreenSurfaceView.save("topmenu");
		assertEquals(MenuController.MENUMODE_TOPMENU, host.thread.mMenuController.getMenuMode());
		assertFalse(host.activity.isFinishing());

		// Quitting from the menu finishes through runOnUiThread, which runs at once because the
		// test calls frame() on the main thread, so isFinishing is true as soon as tap returns.
		host.tap(70, 410);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void anExceptionInAFrameShowsTheBugReportUntilBack() throws Exception
	{
		GameHost host = new GameHost();
		host.step(1);
		// The mode is still THREADMODE_MENU, so the next frame throws on the null controller and
		// frame() passes it to showException, which blocks; that frame therefore runs on its own
		// thread.
		host.thread.mMenuController = null;
		Thread frame = new Thread(() -> host.step(1));
		frame.start();
		for (int i = 0; i < 100 && !host.thread.mExceptionHandler.showingException; i++)
		{
			Thread.sleep(50);
		}
		Thread.sleep(200);
		ScreenSurfaceView.save("bugreport");
		assertTrue(frame.isAlive());
		assertEquals(0xff000000, ScreenSurfaceView.screen().getPixel(700, 470));

		// backButtonPressed reads showingException before taking the holder lock, clears it and
		// returns true, which releases the blocked frame and finishes the activity.
		assertTrue(host.back());
		frame.join(5000);
		assertFalse(frame.isAlive());
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void aFrameThatFindsNoSurfaceDrawsNothingAndTheGameGoesOn() throws Exception
	{
		GameHost host = new GameHost();
		host.step(2);
		assertFalse(lostFrameFails(host));
		host.tap(485, 127);
		host.tap(730, 410);
		host.tap(730, 410);
		assertTrue(host.stepUntil(() -> host.thread.mWorldController.getGameState() == WorldController.GAMEMODE_REALTIME_MATCH, 300));
		assertFalse(lostFrameFails(host));
		host.step(2);
		assertEquals(WorldController.GAMEMODE_REALTIME_MATCH, host.thread.mWorldController.getGameState());
	}

	/** Runs frames until one finds no surface; answers whether that frame ended on the bug report. */
	private static boolean lostFrameFails(GameHost host) throws Exception
	{
		ScreenSurfaceView.sLoseNextLock = true;
		Thread frame = new Thread(() -> {
			while (ScreenSurfaceView.sLoseNextLock)
			{
				host.step(1);
			}
		});
		frame.start();
		frame.join(5000);
		boolean failed = host.thread.mExceptionHandler.showingException;
		// Clearing the flag lets a frame stuck on the bug report return, so the untimed join below
		// ends either way.
		host.thread.mExceptionHandler.showingException = false;
		frame.join();
		return failed;
	}
}
