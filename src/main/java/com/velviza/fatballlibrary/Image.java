/*
 * One cache entry: a bitmap plus the resource id and flip flags that Images matches on.
 */
package com.velviza.fatballlibrary;

import android.graphics.Bitmap;

public final class Image {

	
	public Bitmap img;
	public int id=0;
	public boolean flip;
	public boolean vFlip;
	
	public Image(Bitmap aImg, int aID, boolean aFlip, boolean aVFlip){
		img=aImg;
		id=aID;
		flip=aFlip;
		vFlip=aVFlip;
	}
	

	
}
