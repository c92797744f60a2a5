package com.velviza.fatball;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.android.vending.licensing.AreYouARobber;
import com.velviza.fatballlibrary.StrictImages;

public final class LicenseScreen
{
	/**
	 * Draws the license overlay in one locked frame: a dimmed game, the bar, and the message box,
	 * both centred on the canvas.
	 */
	public static final void ShowLicenseScreen(SurfaceHolder sh, StrictImages rm, Resources res, double override, int canvasWidth,
	        int canvasHeight, AreYouARobber.ApplicationErrorCode ec) throws Exception
	{
		Canvas c = null;
		
		try
		{
			// Bar behind the license box
			int mBarID = rm.prepareScaledImage(res, override, R.drawable.scorebar, false, false);
			int mBarX = (canvasWidth/2) - (rm.getWidth(mBarID)/2);
			int mBarY = (canvasHeight/2) - (rm.getHeight(mBarID)/2);
			
			// License message box
			int mListID;
			// A null code means a plain denial; any code selects the second box and its code is
			// printed on it.
			if (ec == null)
			{
				mListID = rm.prepareScaledImage(res, override, R.drawable.license1, false, false);
			}
			else
			{
				mListID = rm.prepareScaledImage(res, override, R.drawable.license2, false, false);
			}
			int mListX = (canvasWidth/2) - (rm.getWidth(mListID)/2);
			int mListY = (canvasHeight/2) - (rm.getHeight(mListID)/2);
			
			// Locked only after all images are prepared, so a failed load never leaves the surface
			// locked.
			c = sh.lockCanvas(null);
			
			// Draw a greyed out background over the game
			c.drawARGB(100, 0, 0, 0);
			
			// Draw the bar and the license box (statically positioned)
			c.drawBitmap(rm.get(res, mBarID), mBarX, mBarY, null);
			c.drawBitmap(rm.get(res, mListID), mListX, mListY, null);
			
			if (ec != null)
			{
				// Print error code if it exists
				Paint fontPaint = new Paint();
				// Text height scales with the canvas, for example 24 px on a 720 px tall canvas.
				fontPaint.setTextSize(canvasHeight/30);
				int pixelX = mListX + (int)(canvasWidth * 0.025);
				// Placed 90% of the way down the box and 2.5% of the canvas width in from its left
				// edge.
				int pixelY = mListY + (int)(rm.getHeight(mListID) * 0.9);
				c.drawText("Error Code: " + ec.name(), pixelX, pixelY, fontPaint);
			}
		}
		// Catches all exceptions - does NOT catch errors though..
		catch (Exception e) 
		{
			throw e;
		}
		finally
		{
			// do this in a finally so that if an exception is thrown during the above, we don't 
			// leave the Surface in an inconsistent state
			if (c != null)
			{
				sh.unlockCanvasAndPost(c);
			}
		}
	}
}
