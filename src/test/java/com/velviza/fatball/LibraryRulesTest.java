/*
 * Checks single library rules apart from the game thread: how menu buttons and the touch handler
 * follow fingers, how the match clock ticks, the angle and root tables, score widths, replay of
 * saved positions, flipped images and a computer player's running.
 */
package com.velviza.fatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.velviza.fatballlibrary.Ball;
import com.velviza.fatballlibrary.CharacterDrawer;
import com.velviza.fatballlibrary.Cone;
import com.velviza.fatballlibrary.Images;
import com.velviza.fatballlibrary.LookUp;
import com.velviza.fatballlibrary.MatchTimer;
import com.velviza.fatballlibrary.MenuScreenButton;
import com.velviza.fatballlibrary.Particles;
import com.velviza.fatballlibrary.Player;
import com.velviza.fatballlibrary.StrictImages;
import com.velviza.fatballlibrary.TouchEventHandler;
import com.velviza.fatballlibrary.WorldState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The library's rules that the menus and the match rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryRulesTest
{
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void momentaryButtonsFollowTheFingerAndTogglesFlipOnlyInside() throws Exception
	{
		StrictImages images = new StrictImages(mContext);
		int tick = images.prepareScaledImage(mContext.getResources(), 1.0, R.drawable.tick, false, false);
		// A momentary button: the next assertions show (200, 200) counts as inside while x = 201
		// does not.
		MenuScreenButton momentary = new MenuScreenButton(images, tick, tick, 100, 100, false, false);
		assertEquals(MenuScreenButton.TOUCH_SELECTED, momentary.onTouch(200, 200));
		assertTrue(momentary.selected);
		assertEquals(MenuScreenButton.TOUCH_OUTSIDE, momentary.onTouch(201, 150));
		assertFalse(momentary.selected);
		// A touch inside followed by noTouch leaves a momentary button unselected, since it is
		// only held while a finger is on it.
		momentary.onTouch(100, 100);
		momentary.noTouch();
		assertFalse(momentary.selected);

		// With the sixth argument true, a touch outside and noTouch keep it selected, and only a
		// second touch inside turns it off, returning TOUCH_DESELECTED.
		MenuScreenButton toggle = new MenuScreenButton(images, tick, tick, 100, 100, true, false);
		assertEquals(MenuScreenButton.TOUCH_SELECTED, toggle.onTouch(150, 150));
		assertEquals(MenuScreenButton.TOUCH_OUTSIDE, toggle.onTouch(50, 50));
		toggle.noTouch();
		assertTrue(toggle.selected);
		assertEquals(MenuScreenButton.TOUCH_DESELECTED, toggle.onTouch(150, 150));
		assertFalse(toggle.selected);
	}

	@Test
	public void touchHandlerTracksTwoPointersAndKeepsAReleaseForOneFrame() throws Exception
	{
		TouchEventHandler touch = new TouchEventHandler();
		touch.onTouch(event(MotionEvent.ACTION_DOWN, 100, 100));
		assertTrue(touch.touchDown);
		assertEquals(100f, touch.getSingleX(), 0f);

		touch.onTouch(event(MotionEvent.ACTION_MOVE, 110, 100, 500, 300, 700, 50));
		assertTrue(touch.touchHold);
		int second = touch.findClosestPointer(500, 300, 100);
		assertEquals(500f, touch.getX(second), 0f);
		// A pointer lies exactly at (700, 50), yet none is found there: only ids 0 and 1 are
		// tracked, so id 2 is ignored.
		assertEquals(-1, touch.findClosestPointer(700, 50, 100));
		assertEquals(110f, touch.getX(touch.findClosestPointer(110, 100, 100)), 0f);

		// Leaving id 0 out of the event drops it, so its old spot at (110, 100) no longer matches.
		touch.onTouch(event(MotionEvent.ACTION_MOVE, -1, -1, 510, 300));
		assertEquals(-1, touch.findClosestPointer(110, 100, 100));

		touch.onTouch(event(MotionEvent.ACTION_UP, -1, -1, 520, 310));
		assertTrue(touch.touchUp);
		assertEquals(520f, touch.getSingleX(), 0f);
		// The release stays readable until setEventsProcessed, which clears touchUp and forgets
		// the lifted pointer.
		touch.setEventsProcessed();
		assertFalse(touch.touchUp);
		assertEquals(-1, touch.findClosestPointer(520, 310, 100));
	}

	/** Pointers by id 0, 1, 2 at the given x, y pairs; a pair at -1 leaves that id out. */
	private static MotionEvent event(int action, float... xy)
	{
		// Arrays are sized for every pair, but obtain reads only the first n entries; for example
		// (MOVE, -1, -1, 510, 300) gives one pointer, id 1 at (510, 300), since skipped pairs keep
		// the later ids.
		int n = 0;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < xy.length / 2; i++)
		{
			if (xy[i * 2] < 0) continue;
			properties[n] = new MotionEvent.PointerProperties();
			properties[n].id = i;
			coords[n] = new MotionEvent.PointerCoords();
			coords[n].x = xy[i * 2];
			coords[n].y = xy[i * 2 + 1];
			n++;
		}
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void matchTimerCountsDownASecondACallInMinutesAndSeconds() throws Exception
	{
		WorldState world = new WorldState(PreferenceManager.getDefaultSharedPreferences(mContext));
		// Seconds are zero padded and minutes are not: 9 gives "0:09" and 75 gives "1:15".
		assertEquals("0:09", new MatchTimer(9, world).timeString);
		MatchTimer timer = new MatchTimer(75, world);
		assertEquals("1:15", timer.timeString);
		Thread.sleep(2100);
		// About 2.1 s have passed, so two seconds are due, yet each process call takes at most
		// one: the first gives 74, the second 73, and the third finds nothing more due and stays
		// at 73.
		timer.process(null, world);
		assertEquals(74, timer.seconds);
		timer.process(null, world);
		assertEquals("1:13", timer.timeString);
		timer.process(null, world);
		assertEquals(73, timer.seconds);
	}

	@Test
	public void lookUpTablesWrapAnglesAndRefuseNegativeRoots() throws Exception
	{
		assertEquals(1.0, LookUp.sin(90), 1e-9);
		// Angles are cut down to tenths, not rounded: 45.37 reads the entry for 45.3, and the
		// results match exactly.
		assertEquals(LookUp.sin(45.37), LookUp.sin(45.3), 0);
		// Angles wrap at 360, so 370 reads as 10.
		assertEquals(LookUp.cos(10), LookUp.cos(370), 1e-9);
		assertEquals(-1.0, LookUp.cos(180), 1e-9);
		// Roots are cut down to hundredths the same way, 2.567 giving exactly the root of 2.56.
		assertEquals(Math.sqrt(2.56), LookUp.fastSqrt(2.567), 0);
		assertEquals(4.0, LookUp.fastSqrt(16), 0);
		assertThrows(Exception.class, () -> LookUp.fastSqrt(-0.5));
	}

	@Test
	public void scoreWidthIsHowFarTheScoreIsDrawn() throws Exception
	{
		StrictImages images = new StrictImages(mContext);
		CharacterDrawer characters = new CharacterDrawer(mContext.getResources(), images, 1.0);
		Bitmap bitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
		characters.draw(new Canvas(bitmap), 10, 0, CharacterDrawer.SIZE_LARGE, "3-12", images, mContext.getResources());
		// The rightmost non-transparent pixel on row 20 is where the drawn text ends; subtracting
		// the start at x = 10 and adding one gives the drawn width.
		int right = 0;
		for (int x = 0; x < 400; x++)
		{
			if (bitmap.getPixel(x, 20) != 0) right = x;
		}
		assertEquals(right + 1 - 10, characters.getWidth(CharacterDrawer.SIZE_LARGE, "3-12", images));
		assertEquals(28 + 28 + 18 + 28, characters.getWidth(CharacterDrawer.SIZE_LARGE, "1 0", images));
		// Size 2 makes getWidth throw rather than fall back to some size.
		assertThrows(Exception.class, () -> characters.getWidth(2, "1", images));
	}

	@Test
	public void replayRunsFromTheOldestSavedFrameToTheLatest() throws Exception
	{
		Cone cone = new Cone(mContext.getResources(), new StrictImages(mContext), 1.0, 3, 0.0, 0.0, 1);
		double[] x = new double[4];
		cone.xSpd = 1.0;
		// Each process step moves the cone by xSpd, and the loop records its x after steps one to
		// four.
		for (int i = 0; i < 4; i++)
		{
			cone.process();
			x[i] = cone.x;
		}
		// After four steps, replay(0) places the cone at the second recorded x and replay(2) at
		// the fourth, so index 0 is the oldest saved frame and the first step's position is no
		// longer among them.
		cone.replay(0);
		assertEquals(x[1], cone.x, 0);
		cone.replay(2);
		assertEquals(x[3], cone.x, 0);
	}

	@Test
	public void aStretchedImageAskedUpsideDownComesUpsideDown() throws Exception
	{
		Images images = new Images();
		Bitmap up = images.getScaledImage(mContext.getResources(), 1.0, R.drawable.tournymarker, false);
		Bitmap down = images.getScaledImageStretched(mContext.getResources(), 1.0, 1.0, R.drawable.tournymarker, false, true);
		// The image's top-left and bottom-left pixels differ, so the flip can be told apart from
		// an unflipped copy.
		assertNotEquals(up.getPixel(0, 0), down.getPixel(0, 0));
		// The last argument true turns the stretched image upside down, bringing the bottom-left
		// pixel to the top-left.
		assertEquals(up.getPixel(0, up.getHeight() - 1), down.getPixel(0, 0));
	}

	@Test
	public void computerPlayerRunningDepthwiseCoastsWhenItWouldOvershoot() throws Exception
	{
		StrictImages images = new StrictImages(mContext);
		Player ai = new Player(mContext.getResources(), images, 1.0, Player.TYPE_REDFATBOY, 0, 2, true, 10, Player.SKILL_PRO, mContext);
		Ball[] ball = { new Ball(mContext.getResources(), images, 1.0, 0, 10) };
		ball[0].x = 9.0;
		ball[0].z = 1.5;
		// Kicking at the far goal, its target lies 1.5 ahead in depth; at this speed it rolls 2
		ai.x = 8.76;
		ai.z = 0.5;
		ai.ang = 0.0;
		ai.xSpd = 0.0;
		ai.zSpd = 0.05;
		ai.process(ball, new Player[] { ai }, 2, new Particles(mContext.getResources(), images, 1.0), images);
		// A falling zSpd shows the player eased off instead of keeping its 0.05 pace into the
		// overshoot.
		assertTrue(ai.zSpd < 0.05);
	}
}
