/*
 * Builds the fixed arena scenery for one arena type as an array of ArenaItem objects. Each item
 * gets a scaled image, a world position from camera conversions of pixel offsets, a draw layer
 * and, for walls, goals and corners, a collision shape in arena units where the length runs from 0
 * to LENGTH. The constructor sizes the array for the type and runs setupClean, then setupSpeed for
 * TYPE_SPEED, which continues filling from the index setupClean left. drawBackLayer and
 * drawFrontLayer each draw only the items of their own layer, so DRAW_TYPE_Z items are drawn by
 * neither.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Arena
{
	// Constants used for landscape scaling for positioning of units
	public static final double WIDTH = 7.0;
	public static final double LENGTH = 10.0;
	public static final double LEFT_PITCH_EDGE = 0.5;
	public static final double RIGHT_PITCH_EDGE = 9.5;
	public static final double LEFT_EDGE = 0.0;
	public static final double RIGHT_EDGE = 10.0;
	public static final double LEFT_DEFEND_ZONE = 3.5;
	public static final double RIGHT_DEFEND_ZONE = 6.5;
	public static final double ATTACK_BLOCK_TOP = 4.5;
	public static final double ATTACK_BLOCK_BOTTOM = 2.5;
	public static final double DEFEND_CORNER_TOP = 5.5;
	public static final double DEFEND_CORNER_BOTTOM = 1.5;
	public static final double GOAL_MIDDLE = 3.6;
	
	// Arena types
	public static final int NUMBER_OF_ARENAS = 5;
	
	/**
	 * Type ids run from 0 to NUMBER_OF_ARENAS - 1 and are matched by the constructor's switch.
	 */
	public static final int TYPE_CLEAN = 0;
	public static final int TYPE_SPEED = 1;
	public static final int TYPE_PILLARS = 2;
	public static final int TYPE_PINBALL = 3;
	public static final int TYPE_SPINNER = 4;
	
	public int arenaType;
	
	/**
	 * numItems equals item.length; every slot up to numItems must be filled, because the draw
	 * loops read each one.
	 */
	public ArenaItem[] item;
	public int numItems;

	/**
	 * Next free slot in item. setupClean resets it to 0 and setupSpeed continues from it, so
	 * setupSpeed is only valid after setupClean.
	 */
	private int mItemIndex;
	private int imageID;
	/**
	 * Set from the floor image in setupClean and read by setupSpeed to place the corners.
	 */
	private int mArenaWidth;
	private int mArenaLeft;
	private int mArenaRight;
	
	public Arena(Resources res, StrictImages rm, int canvasWidth, int canvasHeight, double override,
			Camera cam, int typeID) throws Exception
	{	
		try
		{
			// An id outside 0 to 4 matches no case, which leaves item null and numItems 0, so both
			// draw loops run zero times.
			arenaType = typeID;
			
			// Base setup for 'CLEAN' arena is applied to every type
			switch (arenaType)
			{
				case TYPE_CLEAN:
					numItems = 11;
					item = new ArenaItem[numItems];
					setupClean(res, rm, canvasWidth, canvasHeight, override, cam);
				break;
				
				// 15 slots are 11 from setupClean plus 4 corners from setupSpeed.
				case TYPE_SPEED:
					numItems = 15;
					item = new ArenaItem[numItems];
					setupClean(res, rm, canvasWidth, canvasHeight, override, cam);
					setupSpeed(res, rm, canvasWidth, canvasHeight, override, cam);
				break;
				
				// In this code, pillars, pinball and spinner arenas get the same 11 items as
				// TYPE_CLEAN.
				case TYPE_PILLARS:
					numItems = 11;
					item = new ArenaItem[numItems];
					setupClean(res, rm, canvasWidth, canvasHeight, override, cam);
				break;
				
				case TYPE_PINBALL:
					numItems = 11;
					item = new ArenaItem[numItems];
					setupClean(res, rm, canvasWidth, canvasHeight, override, cam);
				break;
				
				case TYPE_SPINNER:
					numItems = 11;
					item = new ArenaItem[numItems];
					setupClean(res, rm, canvasWidth, canvasHeight, override, cam);
				break;
			}
		}
		// Catches all exceptions - does NOT catch errors though.
		catch (Exception e)
		{
			throw e;
		}
	}

	public void drawBackLayer(Canvas c, Camera cam, Paint paint, int drawingHiDetail, StrictImages rm, Resources res) throws Exception
	{
		try
		{
			// With 11 slots, setupClean fills exactly 11: floor, top wall, two upper walls, two
			// goals, two lower walls, bottom wall and two banks.
			for (int i=0; i<numItems; i++)
			{
				// Back items are drawn in array order, so the floor in slot 0 is painted before
				// the top wall and any back corners.
				if (item[i].drawType == ArenaItem.DRAW_TYPE_BACK)
				{
					// Draw image against a single xz coord
					item[i].draw(c, cam, paint, drawingHiDetail, rm, res);
				}
			}
		}
		// Catches all exceptions - does NOT catch errors though.
		catch (Exception e) 
		{
			throw e;
		}
	}
	
	public void drawFrontLayer(Canvas c, Camera cam, Paint paint, int drawingHiDetail, StrictImages rm, Resources res) throws Exception
	{
		try
		{
			for (int i=0; i<numItems; i++)
			{
				if (item[i].drawType == ArenaItem.DRAW_TYPE_FRONT)
				{
					// Draw image against a single xz coord
					item[i].draw(c, cam, paint, drawingHiDetail, rm, res);
				}
			}
		}
		// Catches all exceptions - does NOT catch errors though.
		catch (Exception e) 
		{
			throw e;
		}
	}
	
	public void setupClean(Resources res, StrictImages rm, int canvasWidth, int canvasHeight, double override,
			Camera cam) throws Exception
	{
		try
		{
			// The reset makes the floor land in slot 0 even if setupClean is called again on the
			// same array.
			mItemIndex = 0;
			
			// Floor
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenafloor, false, false);
			// The floor's scaled width defines the arena's pixel span, from mArenaLeft at 0 to
			// mArenaRight; the right-hand items are placed from mArenaRight.
			mArenaWidth = rm.getWidth(imageID);
			mArenaLeft = 0;
			mArenaRight = mArenaLeft + mArenaWidth;
			// The floor has no collision shape and keeps COLLISION_TYPE_NONE.
			item[mItemIndex++] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft), cam.worldZ(0.0), ArenaItem.DRAW_TYPE_BACK);
			
			// Top side wall
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenasidewall, true, false);
			// Collision corners are given as x1, z1, x2, z2 with z1 as the upper edge. Here the
			// wall spans x 0 to 10 and z 6.8 to 8.0, and a hit is corrected toward its bottom
			// side, which puts the playable top at z 6.8.
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft), cam.worldZ(-rm.getHeight(imageID)/4), ArenaItem.DRAW_TYPE_BACK);
			item[mItemIndex].setCollisionTypeSquare(0.0, 8.0, LENGTH,
					6.8, ArenaItem.CORRECT_SIDE_BOTTOM);
			mItemIndex++;
			
			// Upper back wall (left)
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenabackwallupper, false, false);
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft - rm.getWidth(imageID)/10),
					cam.worldZ(-rm.getHeight(imageID)/35), ArenaItem.DRAW_TYPE_Z);
			// Only the Z-layer items set drawZ, here the world z of 36% of the canvas height,
			// because neither layer loop draws them.
			item[mItemIndex].drawZ = cam.worldZ(canvasHeight * 0.36);
			// A strip from x 0 to 0.55 between z 4.4 and 8.0, corrected to the right; the
			// right-hand wall at 452 mirrors it at x 9.45 to 10.
			item[mItemIndex].setCollisionTypeSquare(0.0, 8.0, 0.55,
					4.4, ArenaItem.CORRECT_SIDE_RIGHT);
			mItemIndex++;
	
			// Upper back wall (right)
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenabackwallupper, true, false);
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaRight - (int)((double)rm.getWidth(imageID) * 0.9)),
					cam.worldZ(-rm.getHeight(imageID)/35), ArenaItem.DRAW_TYPE_Z);
			item[mItemIndex].drawZ = cam.worldZ(canvasHeight * 0.36);
			item[mItemIndex].setCollisionTypeSquare(9.45, 8.0, LENGTH,
					4.4, ArenaItem.CORRECT_SIDE_LEFT);
			mItemIndex++;
	
			// Goals
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenagoal, false, false);
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft),
					cam.worldZ((int)(canvasHeight/2 - ((double)rm.getHeight(imageID) * 0.75))), ArenaItem.DRAW_TYPE_FRONT);
			// The left goal box lies outside the pitch, from x -1 to 0 and z 2.5 to 5.0, tagged
			// LEFT_GOAL so it can be told apart from the walls.
			item[mItemIndex].setCollisionTypeSquare(-1.0, 5.0, 0.0,
					2.5, ArenaItem.CORRECT_SIDE_RIGHT);
			item[mItemIndex].goal = ArenaItem.LEFT_GOAL;
			mItemIndex++;
			// The goal image is reused and placed one image width in from mArenaRight, with its
			// box mirrored to x 10 to 11.
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaRight - rm.getWidth(imageID)),
					cam.worldZ((int)(canvasHeight/2 - ((double)rm.getHeight(imageID) * 0.75))), ArenaItem.DRAW_TYPE_FRONT);
			item[mItemIndex].setCollisionTypeSquare(LENGTH, 5.0, 11.0,
					2.5, ArenaItem.CORRECT_SIDE_LEFT);
			item[mItemIndex].goal = ArenaItem.RIGHT_GOAL;
			mItemIndex++;
		
			// Lower back wall (left)
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenabackwalllower, false, false);
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft - rm.getWidth(imageID)/10),
					cam.worldZ(canvasHeight/2 + canvasHeight/25), ArenaItem.DRAW_TYPE_FRONT);
			// The lower wall covers z 0 to 2.9 and the upper wall covers z 4.4 to 8.0, which
			// leaves the band 2.9 to 4.4 open on each end; that band lies inside the goal box's
			// 2.5 to 5.0.
			item[mItemIndex].setCollisionTypeSquare(0.0, 2.9, 0.55,
					0.0, ArenaItem.CORRECT_SIDE_RIGHT);
			mItemIndex++;
	
			// Lower back wall (right)
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenabackwalllower, true, false);
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaRight - (int)((double)rm.getWidth(imageID) * 0.9)),
					cam.worldZ((canvasHeight/2) + canvasHeight/25), ArenaItem.DRAW_TYPE_FRONT);
			item[mItemIndex].setCollisionTypeSquare(9.45, 2.9, LENGTH,
					0.0, ArenaItem.CORRECT_SIDE_LEFT);
			mItemIndex++;
	
			// Bottom wall
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenasidewall, false, false);
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft),
					cam.worldZ(((canvasHeight-(int)(((double)rm.getHeight(imageID)) * 0.9)))), ArenaItem.DRAW_TYPE_FRONT);
			// Corrected toward its top side at z 0.8, so together with the top wall the playable z
			// range is 0.8 to 6.8.
			item[mItemIndex].setCollisionTypeSquare(0.0, 0.8, LENGTH,
					0.0, ArenaItem.CORRECT_SIDE_TOP);
			mItemIndex++;
			
			// Banks on sides
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenabank, true, false);
			// The banks are drawing-only and have no collision; one is offset by 20% and the other
			// by 80% of the bank width relative to the arena edges.
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaRight - (int)(rm.getWidth(imageID) * 0.2)), cam.worldZ(0.0), ArenaItem.DRAW_TYPE_FRONT);
			mItemIndex++;
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenabank, false, false);
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft - (int)(rm.getWidth(imageID) * 0.8)),
					cam.worldZ(0.0), ArenaItem.DRAW_TYPE_FRONT);
			mItemIndex++;
		}
		// Catches all exceptions - does NOT catch errors though.
		catch (Exception e) 
		{
			throw e;
		}
	}
		
	/**
	 * Adds four circular corners of radius 0.9, centred at x 0.55 or 9.45 and z 0.8 or 6.8, where
	 * the side walls meet the top and bottom walls. It must follow setupClean, which sets
	 * mItemIndex and mArenaWidth.
	 */
	public void setupSpeed(Resources res, StrictImages rm, int canvasWidth, int canvasHeight,
			double override, Camera cam) throws Exception
	{
		try
		{
			// Upper left corner
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenacorner2, true, false);
			// 0.055 of the pixel width matches the collision x 0.55 out of LENGTH 10, and 0.945
			// matches 9.45.
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft + (int)(mArenaWidth * 0.055)),
					cam.worldZ(rm.getHeight(imageID)/20), ArenaItem.DRAW_TYPE_BACK);
			item[mItemIndex].setCollisionTypeCircle(0.55, 6.8, 0.9);
			mItemIndex++;
		
			// Upper right corner
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenacorner2, false, false);
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft + (int)(mArenaWidth * 0.945 - rm.getWidth(imageID))),
					cam.worldZ(rm.getHeight(imageID)/20), ArenaItem.DRAW_TYPE_BACK);
			item[mItemIndex].setCollisionTypeCircle(9.45, 6.8, 0.9);
			mItemIndex++;
	
			// Lower left corner
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenacorner, true, false);
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft + (int)(mArenaWidth * 0.055)),
					cam.worldZ((canvasHeight - (rm.getHeight(imageID) * 2))), ArenaItem.DRAW_TYPE_FRONT);
			item[mItemIndex].setCollisionTypeCircle(0.55, 0.8, 0.9);
			mItemIndex++;
	
			// Lower right corner
			imageID = rm.prepareScaledImage(res, override, R.drawable.arenacorner, false, false);
			item[mItemIndex] = new ArenaItem(imageID, cam.worldXInitialise(mArenaLeft + (int)(mArenaWidth * 0.945 - rm.getWidth(imageID))),
					cam.worldZ((canvasHeight - (rm.getHeight(imageID) * 2))), ArenaItem.DRAW_TYPE_FRONT);
			item[mItemIndex].setCollisionTypeCircle(9.45, 0.8, 0.9);
			mItemIndex++;
		}
		// Catches all exceptions - does NOT catch errors though.
		catch (Exception e) 
		{
			throw e;
		}	
	}
	
}
