/*
 * Drawing contract for scene objects: separate shadow, reflection, main and UI passes, each given
 * the camera and image store, plus a depth key from getDrawZ.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public interface ArenaDrawable
{
	public abstract void drawShadow(Canvas c, Camera cam, Paint paint, StrictImages rm,
			Resources res, boolean mHiDetailModeActive) throws Exception;
	
	public abstract void drawReflection(Canvas c, Camera cam, Paint paint, StrictImages rm,
			Resources res) throws Exception;
	
	public abstract void draw(Canvas c, Camera cam, Paint paint, int drawingHiDetail, StrictImages rm,
			Resources res) throws Exception;
	
	public abstract void drawUI(Canvas c, Camera cam, Paint paint, int drawingHiDetail,
			Controls left, Controls right, StrictImages rm, Resources res) throws Exception;
	
	/**
	 * ArenaItem returns its drawZ field here.
	 */
	public abstract double getDrawZ();
}
