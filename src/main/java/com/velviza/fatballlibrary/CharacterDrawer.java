/*
 * Draws text made of digits, colons and minus signs from bitmaps prepared in two sizes, and
 * measures how wide such text will be. The constructor must run first: it registers each glyph
 * with StrictImages at the full and a reduced scale and records the resulting IDs. getWidth and
 * draw then walk the string the same way. Each character maps to an image ID for the chosen size,
 * and the position advances by that image's width plus a gap equal to the width of the "1" digit.
 * Characters with no glyph only advance by two thirds of the "0" width.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class CharacterDrawer {

	/**
	 * These values double as offsets: size * 10 picks the large or small half of mNumberImageID,
	 * and size itself indexes mDashID and mColonID.
	 */
	public static final int SIZE_LARGE = 0, SIZE_SMALL = 1;

	/**
	 * ASCII codes of '0', ':' and '-'; the digits are the ten codes from 48 to 57.
	 */
	private static final int CHARCODE_NUMBERS_START = 48, CHARCODE_COLON = 58, CHARCODE_MINUS = 45;

	public int charHeightSmall = 0, charHeightLarge = 0;

	private int[] mNumberImageID, mDashID, mColonID;

	/**
	 * Scratch state that every getWidth and draw call overwrites; nothing in it carries meaning
	 * between calls.
	 */
	private char mChar;
	private int mCharToDrawID, mXPos = 0, mSize = 0;

	public CharacterDrawer(Resources res, StrictImages images, double scale) throws Exception {
		try {
			double smallScale;
			int i;

			// Small glyphs use 1/2.5 of the large scale, e.g. scale 2.0 gives 0.8.
			smallScale = scale / 2.5;
			// Prepare the numbers
			mNumberImageID = new int[20];
			// Indices 0-9 hold the large digits and 10-19 the small ones, relying on num0 to num9
			// being consecutive resource IDs.
			for (i = 0; i < 10; i++) {
				mNumberImageID[i] = images.prepareScaledImage(res, scale, R.drawable.num0 + i, false, false);
			}
			for (i = 0; i < 10; i++) {
				mNumberImageID[i + 10] = images.prepareScaledImage(res, smallScale, R.drawable.num0 + i, false, false);
			}
			// Prepare the dash
			mDashID = new int[2];
			mDashID[0] = images.prepareScaledImage(res, scale, R.drawable.chardash, false, false);
			mDashID[1] = images.prepareScaledImage(res, smallScale, R.drawable.chardash, false, false);
			// Prepare the colon
			mColonID = new int[2];
			mColonID[0] = images.prepareScaledImage(res, scale, R.drawable.charcolon, false, false);
			mColonID[1] = images.prepareScaledImage(res, smallScale, R.drawable.charcolon, false, false);
			// Get the height
			charHeightLarge = images.getHeight(mNumberImageID[0]);
			charHeightSmall = images.getHeight(mNumberImageID[10]);
		} catch (Exception e) {
			throw e;
		}
	}

	public int getWidth(int size, String text, StrictImages images) throws Exception {
		try {
			if (size != SIZE_SMALL && size != SIZE_LARGE) {
				throw new Exception("Invalid font size");
			}

			mCharToDrawID = -1;
			mSize = 0;

			for (int i = 0; i < text.length(); i++) {
				mChar = text.charAt(i);
				// mCharToDrawID still refers to the previous character here, so a gap is added
				// only after a character that had a glyph, and none is counted after the last
				// character.
				if (mCharToDrawID != -1) {
					mSize += images.getWidth(mNumberImageID[size * 10 + 1]);
				}
				mCharToDrawID = -1;
				// E.g. '7' (code 55) at SIZE_SMALL maps to index 55 - 48 + 10 = 17.
				if (mChar >= CHARCODE_NUMBERS_START && mChar <= CHARCODE_NUMBERS_START + 9) {
					// Numbers
					mCharToDrawID = mNumberImageID[mChar - CHARCODE_NUMBERS_START + size * 10];
				} else if (mChar == CHARCODE_COLON) {
					// Colon
					mCharToDrawID = mColonID[size];
				} else if (mChar == CHARCODE_MINUS) {
					// Minus
					mCharToDrawID = mDashID[size];
				}

				if (mCharToDrawID != -1) {
					mSize += images.getWidth(mCharToDrawID);
				} else {
					// Unknown characters such as spaces take two thirds of the "0" width; if that
					// is 30 px they take 20.
					mSize += (int)(1.0d * images.getWidth(mNumberImageID[size * 10]) / 1.5d);
				}
			}

			return mSize;
		} catch (Exception e) {
			throw e;
		}
	}

	public void draw(Canvas canvas, int x, int y, int size, String text, StrictImages images, Resources res) throws Exception {
		try {
			if (size != SIZE_SMALL && size != SIZE_LARGE) {
				throw new Exception("Invalid font size");
			}

			mXPos = x;
			for (int i = 0; i < text.length(); i++) {
				mChar = text.charAt(i);
				mCharToDrawID = -1;
				if (mChar >= CHARCODE_NUMBERS_START && mChar <= CHARCODE_NUMBERS_START + 9) {
					// Numbers
					mCharToDrawID = mNumberImageID[mChar - CHARCODE_NUMBERS_START + size * 10];
				} else if (mChar == CHARCODE_COLON) {
					// Colon
					mCharToDrawID = mColonID[size];
				} else if (mChar == CHARCODE_MINUS) {
					// Minus
					mCharToDrawID = mDashID[size];
				}

				if (mCharToDrawID != -1) {
					canvas.drawBitmap(images.get(res, mCharToDrawID), mXPos, y, null);
					// Each drawn glyph is followed by a gap the width of the "1" digit at this
					// size, the last glyph included.
					mXPos += images.getWidth(mCharToDrawID);
					// Add a space after each drawn character
					mXPos += images.getWidth(mNumberImageID[size * 10 + 1]);
				} else {
					// mXPos is an int, so the compound assignment truncates the sum; a 30 px "0"
					// advances the pen by 20.
					mXPos += images.getWidth(mNumberImageID[size * 10]) / 1.5d;
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
}
