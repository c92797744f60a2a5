/*
 * One piece of arena scenery: an image id, a world position, a draw layer, an optional collision
 * shape and an optional goal tag. The constructor checks the image id and the draw type, and a
 * collision shape is added afterwards through one of the two setters. Only draw renders anything,
 * since the shadow, reflection and UI passes are empty.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class ArenaItem implements ArenaDrawable
{
	// Draw types
	public static final int DRAW_TYPE_BACK = 0;
	public static final int DRAW_TYPE_Z = 1;
	public static final int DRAW_TYPE_FRONT = 2;

	// Collision correct sides
	public static final int CORRECT_SIDE_LEFT = 0;
	public static final int CORRECT_SIDE_RIGHT = 1;
	public static final int CORRECT_SIDE_TOP = 2;
	public static final int CORRECT_SIDE_BOTTOM = 3;
	
	// Collision types
	public static final int COLLISION_TYPE_NONE = 0;
	public static final int COLLISION_TYPE_SQUARE = 1;
	public static final int COLLISION_TYPE_CIRCLE = 2;
	
	// Type of goal item - only set for goal instances
	public static final int NOT_GOAL = 0;
	public static final int LEFT_GOAL = 1;
	public static final int RIGHT_GOAL = 2;
	
	/**
	 * Each field is public, so Arena sets drawZ and goal directly after construction.
	 */
	public int imageID;
	public double x = 0.0;
	public double z = 0.0;
	public int drawType = DRAW_TYPE_BACK;
	public double drawZ = 0.0;
	public int collisionType = COLLISION_TYPE_NONE;
	public double collisionX1 = 0.0;
	public double collisionX2 = 0.0;
	public double collisionZ1 = 0.0;
	public double collisionZ2 = 0.0;
	public double collisionRadius = 0.0;
	public double collisionRadiusSquared = 0.0;
	public int collisionCorrectSide = CORRECT_SIDE_LEFT;
	public int goal = NOT_GOAL;
	
	public ArenaItem(int imgID, double wx, double wz, int drawTypeInput) throws Exception
	{
		try
		{
			// An id of -1 throws before any field is assigned.
			if (imgID == -1)
			{
				throw new Exception("Image ID -1");
			}
			imageID = imgID;
			x = wx;
			z = wz;
			// Only 0 to 2 (BACK, Z, FRONT) is accepted; any other value throws.
			if (drawTypeInput < DRAW_TYPE_BACK || drawTypeInput > DRAW_TYPE_FRONT)
			{
				throw new Exception("Invalid draw type: " + Integer.toString(drawTypeInput));
			}
			drawType = drawTypeInput;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	public void setCollisionTypeSquare(double newCollisionX1, double newCollisionZ1, double newCollisionX2,
			double newCollisionZ2, int newCorrectSide)
	{
		// Neither setter clears the other shape's fields, so collisionType alone tells which
		// fields are meaningful.
		collisionType = COLLISION_TYPE_SQUARE;
		collisionX1 = newCollisionX1;
		collisionX2 = newCollisionX2;
		collisionZ1 = newCollisionZ1;
		collisionZ2 = newCollisionZ2;
		collisionCorrectSide = newCorrectSide;
	}
	
	public void setCollisionTypeCircle(double wx, double wz, double cr)
	{
		collisionType = COLLISION_TYPE_CIRCLE;
		collisionX1 = wx;
		collisionZ1 = wz;
		collisionRadius = cr;
		// The squared radius is stored alongside the radius; for example, 0.9 gives 0.81.
		collisionRadiusSquared = cr * cr;
	}

	public void drawShadow(Canvas c, Camera cam, Paint paint, StrictImages rm,
			Resources res, boolean mHiDetailModeActive) throws Exception
	{
		// Arena items cast no shadow
	}

	public void drawReflection(Canvas c, Camera cam, Paint paint, StrictImages rm,
			Resources res) throws Exception
	{
		// Arena items have no reflection
	}
	
	public void draw(Canvas c, Camera cam, Paint paint, int drawingHiDetail, StrictImages rm, Resources res) throws Exception
	{
		try
		{
			// Draw the arena item
			c.drawBitmap(rm.get(res, imageID), cam.pixelX(x), cam.pixelY(0.0, z), null);
		}
		// Catches all exceptions - does NOT catch errors though..
		catch (Exception e) 
		{
			throw e;
		}
	}

	/**
	 * Stays 0.0 unless set; Arena sets it only for DRAW_TYPE_Z items.
	 */
	public double getDrawZ() 
	{
		return drawZ;
	}

	public void drawUI(Canvas c, Camera cam, Paint paint, int drawingHiDetail,
			Controls left, Controls right, StrictImages rm, Resources res)
			throws Exception 
	{
		// No UI for arena items
	}
}
