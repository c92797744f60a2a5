package com.velviza.fatballlibrary;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

public final class ExceptionHandler {

	public volatile boolean showingException = false;

	/**
	 * Paints the exception and its stack trace over the surface, then spins in a loop until
	 * showingException is cleared from another thread.
	 */
	public void handleException(SurfaceHolder surfaceHolder, Exception e, int screenHeight) {
		showingException = true;
		// Canvas
		Canvas canvas = null;
		try {
			// Lock the canvas
			canvas = surfaceHolder.lockCanvas(null);
			// Synchronize; with no surface there is nothing to draw on
			if (canvas != null) synchronized (surfaceHolder) {
				// Draw the bug reporting info to canvas
				canvas.drawARGB(255, 0, 0, 0);
				// Initialize paint
				Paint errorPaint = new Paint();
				// Set paint text size
				errorPaint.setTextSize(screenHeight / 32);
				// Set paint color
				errorPaint.setARGB(255, 255, 255, 255);
				// Draw the text
				int yStep = screenHeight / 30;
				int y = yStep;
				y += yStep;
				canvas.drawText("Sorry! There was an error!", 0, y, errorPaint);
				y += yStep;
				canvas.drawText("Bug info:", 0, y, errorPaint);
				if (e.getLocalizedMessage() != null) {
					canvas.drawText(e.getLocalizedMessage(), 0, y += yStep, errorPaint);
				}
				for (int i = 0; i < e.getStackTrace().length; i++) {
					if (e.getStackTrace()[i].toString().length() > 30) {
						if (e.getStackTrace()[i].toString() != null) {
							// Long stack frames lose their first 21 characters so that more of the
							// line fits on screen.
							canvas.drawText(e.getStackTrace()[i].toString().substring(21), 0, y += yStep, errorPaint);
						}
					} else {
						if (e.getStackTrace()[i].toString() != null) {
							canvas.drawText(e.getStackTrace()[i].toString(), 0, y += yStep, errorPaint);
						}
					}
				}
				y += yStep;
				y += yStep;
				canvas.drawText("Please report this bug to:", 0, y, errorPaint);
				y += yStep;
				canvas.drawText("support@mail.example", 0, y, errorPaint);
			}
		} finally {
			// Make sure we unlock even if there was an error
			if (canvas != null) {
				// Unlocking in finally means the surface is never left locked, even when drawing
				// throws.
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
		// Pause
		while (showingException) {}
	}
}
