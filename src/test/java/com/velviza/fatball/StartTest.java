package com.velviza.fatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: GameActivity as a device runs it, with the licence server stand-in that always
 * refuses. Saves the loading screen and the licence box under target/, then presses back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	@Test
	public void startShowsLicenceRefusalAndBackFinishes() throws Exception
	{
		GameHost.playAnyMedia();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		GameView view = activity.findViewById(R.id.view_game);
		Bitmap screen = ScreenSurfaceView.screen();
		// Created by hand after setup, as a device would do once the view is shown.
		ScreenSurfaceView.create(view);

		// The loading plate, then the licence box, each centred
		assertEquals(0xff1e326e, waitFor(screen, 260, 210, 0xff1e326e));
		ScreenSurfaceView.save("start-loading");
		// The licence answer arrives on the main thread
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xfffafaeb, waitFor(screen, 400, 145, 0xfffafaeb));
		ScreenSurfaceView.save("start-licence");

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Destroyed last, after the activity is already finishing.
		ScreenSurfaceView.destroy(view);
	}

	/**
	 * Polls every 50 ms for up to 600 tries (30 s), waits 100 ms more, then returns the pixel as
	 * it is. A timeout therefore shows up as a failed equality naming the colour actually found.
	 */
	private static int waitFor(Bitmap screen, int x, int y, int colour) throws Exception
	{
		for (int i = 0; i < 600 && screen.getPixel(x, y) != colour; i++)
		{
			Thread.sleep(50);
		}
		Thread.sleep(100);
		return screen.getPixel(x, y);
	}
}
