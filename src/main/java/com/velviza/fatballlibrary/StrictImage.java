/*
 * Describes one bitmap by resource, scaled size and flip flags, and holds the decoded Bitmap once
 * load has run. release recycles it and drops the reference, so it can be loaded again later.
 * StrictImages reads the byte estimate and timestamp for its memory budget and least-recently-used
 * eviction.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class StrictImage
{
	//resource used to make this image
	public int libraryID;
	
	//scaled width
	public int imgWidth = 0;
	
	//scaled height
	public int imgHeight = 0;
	
	//number of bytes in memory
	public int imgSize;
	
	//last time this image was accessed
	public long timeStamp = 0;
	
	//true if image is flipped horizontally
	public boolean flipped;
	
	//true if image is flipped upside down
	public boolean vFlipped;
	
	public Bitmap img = null;
	
	public StrictImage( int resourceINT, int resourceWidth, int resourceHeight, boolean resourceFlipped, boolean resourceVFlipped )
	{
		libraryID = resourceINT;
		
		flipped = resourceFlipped;
		vFlipped = resourceVFlipped;
		
		imgWidth = resourceWidth;
		imgHeight = resourceHeight;
		
		//32-bit color
		imgSize = imgWidth * imgHeight * 4;
	}
	
	public void load(Resources res) throws Exception
	{
		load(res, libraryID, imgWidth, imgHeight, flipped, vFlipped);
	}
	
	private void load(Resources res, int resourceINT, int targetWidth, int targetHeight, boolean flipped, boolean vFlipped) throws Exception
	{
		try
		{
			BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
			// Decodes at the resource's stored pixel size without density scaling, so the size
			// check below compares real pixels.
			resizeOptions.inScaled = false;
			Bitmap tmpImage = BitmapFactory.decodeResource(res, resourceINT, resizeOptions);
			
			int realWidth = targetWidth;
			int realHeight = targetHeight;
			
			// A flipped axis makes the requested dimension negative, so it never equals the
			// decoded size and always takes the scaling path.
			if (flipped) realWidth = -realWidth;
			if (vFlipped) realHeight = -realHeight;
			
			if ((realWidth == tmpImage.getWidth()) && (realHeight == tmpImage.getHeight()))
			{
				img = tmpImage;
			}
			else
			{
				img = Bitmap.createScaledBitmap(tmpImage, realWidth, realHeight, true);
				// The decoded original is recycled only when a scaled copy has replaced it.
				tmpImage.recycle();
			}
			
			timeStamp = System.currentTimeMillis();
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public void release() throws Exception
	{
		try
		{
			//Debug check
			if (img == null) throw new Exception("Null recycle call");
			
			img.recycle();
			img = null;	
		}
		catch(Exception e)
		{
			throw e;
		}
	}
}
