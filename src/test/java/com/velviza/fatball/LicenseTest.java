/*
 * Checks how the license result records later answers, and that the license screen draws the
 * refusal box or the error box with its code, centred on an 800 by 480 screen.
 */
package com.velviza.fatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.res.Resources;

import com.android.vending.licensing.AreYouARobber.ApplicationErrorCode;
import com.velviza.fatballlibrary.StrictImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenseTest
{
	private final Resources mRes = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void laterRefusalOverridesAPermitButALaterPermitChangesNothing()
	{
		Instruction permitted = new Instruction();
		// chief() completes the check with leave to run, and a later pleb() takes that leave away.
		permitted.chief();
		assertTrue(permitted.checkComplete && permitted.allowed);
		permitted.pleb();
		assertFalse(permitted.allowed);

		Instruction erred = new Instruction();
		erred.chief();
		// An application error after a permit also refuses, and keeps its code for the screen.
		erred.applicationError(ApplicationErrorCode.NOT_MARKET_MANAGED);
		assertFalse(erred.allowed);
		assertEquals(ApplicationErrorCode.NOT_MARKET_MANAGED, erred.errorCode);

		Instruction refused = new Instruction();
		refused.pleb();
		// Once refused, a later chief() only marks the check complete; allowed stays false.
		refused.chief();
		assertTrue(refused.checkComplete);
		assertFalse(refused.allowed);
	}

	@Test
	public void refusalShowsTheFirstBoxWithNoCode() throws Exception
	{
		Instruction refused = new Instruction();
		refused.pleb();
		Bitmap screen = show(refused);

		assertRowIsImage(screen, R.drawable.license1, 100);
		// A plain refusal sets no code, so the screen shows no code text.
		assertNull(refused.errorCode);
	}

	@Test
	public void errorShowsTheSecondBoxWithItsCode() throws Exception
	{
		Instruction erred = new Instruction();
		erred.applicationError(ApplicationErrorCode.CHECK_IN_PROGRESS);
		Bitmap screen = show(erred);

		assertRowIsImage(screen, R.drawable.license2, 50);
		// "Error Code: CHECK_IN_PROGRESS" stands 90% of the way down the 200 px box at 140 + 180
		int dark = 0;
		for (int x = 160; x < 460; x++)
		{
			for (int y = 305; y < 322; y++)
			{
				// Counts pixels with little red as the code's dark text; more than 200 means some
				// text was drawn there.
				if (Color.red(screen.getPixel(x, y)) < 100) dark++;
			}
		}
		assertTrue(dark > 200);
	}

	private Bitmap show(Instruction instruction) throws Exception
	{
		Bitmap screen = ScreenSurfaceView.screen();
		// Clearing the shared screen first keeps an earlier test's drawing from being matched.
		screen.eraseColor(0);
		StrictImages images = new StrictImages(RuntimeEnvironment.getApplication());
		LicenseScreen.ShowLicenseScreen(new ScreenSurfaceView.Screen(), images, mRes, 1.0, 800, 480, instruction.errorCode);
		return screen;
	}

	private void assertRowIsImage(Bitmap screen, int id, int row)
	{
		Bitmap box = BitmapFactory.decodeResource(mRes, id);
		// The box is drawn centred on the 800 by 480 screen at (400, 240); one row of it is
		// compared, leaving 20 pixels out at each side.
		int left = 400 - box.getWidth() / 2, top = 240 - box.getHeight() / 2;
		for (int x = 20; x < box.getWidth() - 20; x++)
		{
			assertEquals(box.getPixel(x, row), screen.getPixel(left + x, top + row));
		}
	}
}
