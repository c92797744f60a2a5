/*
 * Keeps a list of image descriptors and loads their bitmaps on demand under a memory budget. The
 * prepare methods only register a descriptor and return its list index, reusing an existing entry
 * when resource, size and both flip flags match. That index is the handle for get, getWidth and
 * getHeight. get decodes an unloaded image, first evicting the least recently used loaded images
 * when the byte count passes the maximum. Debug counters and a summary string track references,
 * reuse, loaded images and bytes.
 */
package com.velviza.fatballlibrary;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public final class StrictImages
{
	/**
	 * Entries are never removed, so indices handed out stay valid; only their bitmaps are loaded
	 * and released.
	 */
	private ArrayList<StrictImage> mStrictImage;
	//character organization
	private int[] mCharacterID;
	//arena names organization
	private int[] mArenaID;
	//last target
	private StrictImage getImage;
	
	public static final boolean CAPTURE_DEBUG_INFO = true;
	
	//debug info
	private int numReferences = 0;
	private int numReused = 0;
	private long memoryAllocated = 0;
	private int loadedImages = 0;
	String debugString = "";
	
	/**
	 * Defaults, which the constructor replaces with values from the device memory class.
	 */
	private long mMaximumMemory = 8000000;
	private long mReleaseMemoryTarget = 6000000;
	
	public StrictImages(Context context) throws Exception
	{
		try
		{
			mStrictImage = new ArrayList<StrictImage>();
			
			ActivityManager memInfo = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// The memory class is taken as millions of bytes; class 64 gives a maximum of
			// 56,000,000 and a release target of 52,000,000.
			mMaximumMemory = (memInfo.getMemoryClass() * 1000000) - 8000000;
			//set release targets so they don't ever totally fill up
			mReleaseMemoryTarget = mMaximumMemory - 4000000;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	public int prepareScaledImage(Resources res, double rescaleRatio, int resourceINT, boolean flipped, boolean vFlipped) throws Exception
	{
		try
		{
			//get the size of an existing bitmap resource
			BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
			resizeOptions.inScaled = false;
			// Only the bounds are decoded, which fills outWidth and outHeight without allocating
			// pixels.
			resizeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resourceINT, resizeOptions);
			
			//scale to the target size
			int targetWidth = (int)(resizeOptions.outWidth * rescaleRatio);
			int targetHeight = (int)(resizeOptions.outHeight * rescaleRatio);

			return prepareImage(res, resourceINT, targetWidth, targetHeight, flipped, vFlipped);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public int prepareImageToSize(Resources res, int width, int resourceINT, boolean flipped, boolean vFlipped) throws Exception
	{
		try
		{
			//get the size of an existing bitmap resource
			BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
			resizeOptions.inScaled = false;
			resizeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resourceINT, resizeOptions);
			
			//fixed width, height keeps the aspect ratio
			int targetWidth = width;
			// Height follows the width's scale factor; a 200 by 100 resource at width 80 gets a
			// height of 100 * 0.4 = 40.
			int targetHeight = (int)(resizeOptions.outHeight * ((double)(width) / (double)(resizeOptions.outWidth)));

			return prepareImage(res, resourceINT, targetWidth, targetHeight, flipped, vFlipped);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public int prepareScaledImageStretched(Resources res, double rescaleRatio, double widthDifference, int resourceINT, boolean flipped, boolean vFlipped) throws Exception
	{
		try
		{
			//get the size of an existing bitmap resource
			BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
			resizeOptions.inScaled = false;
			resizeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resourceINT, resizeOptions);
			
			//scale to the target size, stretching the width
			int targetWidth = (int)(resizeOptions.outWidth * rescaleRatio * widthDifference);
			int targetHeight = (int)(resizeOptions.outHeight * rescaleRatio);
			
			return prepareImage(res, resourceINT, targetWidth, targetHeight, flipped, vFlipped);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public int getImageIndex(int resourceINT, int targetWidth, int targetHeight, boolean flipped, boolean vFlipped) throws Exception
	{
		try
		{
			// Linear search over every entry; the first entry that matches all five keys wins, and
			// -1 means no match.
			for (int i = 0; i < mStrictImage.size(); i++)
			{
				StrictImage testImage = mStrictImage.get(i);
				boolean match = true;
				
				if (testImage.libraryID != resourceINT) 			match = false;
				if (testImage.imgWidth != targetWidth) 				match = false;
				if (testImage.imgHeight != targetHeight) 			match = false;
				if (testImage.flipped != flipped) 					match = false;
				if (testImage.vFlipped != vFlipped) 				match = false;

				if (match) 											return i;
			}

			return -1;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public int prepareImage(Resources res, int resourceINT, int targetWidth, int targetHeight, boolean flipped, boolean vFlipped) throws Exception
	{
		try
		{
			if (CAPTURE_DEBUG_INFO) 
			{
				numReferences++;
			}
			
			//see if already loaded
			int retVal = getImageIndex( resourceINT, targetWidth, targetHeight, flipped, vFlipped );
			
			// A match reuses the existing index, so callers asking for the same scaled image share
			// one bitmap.
			if (retVal > -1)
			{
				//Found
				if (CAPTURE_DEBUG_INFO) numReused++;
			}
			else
			{
				//Not found
				retVal = mStrictImage.size();
				// The new entry's index is the list size before the add, and its bitmap isn't
				// decoded until get asks for it.
				mStrictImage.add(new StrictImage( resourceINT,  targetWidth, targetHeight, flipped, vFlipped ));
			}
			return retVal;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public Bitmap get(Resources res, int imageIndex) throws Exception
	{
		try
		{
			//check if no previous references
			getImage = mStrictImage.get(imageIndex);
	
			// Only an unloaded entry adds to the memory count; a loaded one just gets its
			// timestamp refreshed.
			if (getImage.img == null)
			{
				// The new image's bytes are counted before eviction, so releaseResources frees
				// room for it too. It can't be evicted itself because its img is still null.
				memoryAllocated += getImage.imgSize;
				loadedImages++;
				if (CAPTURE_DEBUG_INFO) buildDebugString();
				try
				{
					//check that we don't have too much loading
					if (memoryAllocated > mMaximumMemory)
					{
						// Eviction starts only above the maximum and then runs down to the lower
						// release target, which leaves room for a few more loads before the next
						// eviction.
						releaseResources();
					}
					getImage.load(res);
				}
				catch(Exception e)
				{
					// The image stays unloaded, so its size comes off the count again
					memoryAllocated -= getImage.imgSize;
					loadedImages--;
					throw e;
				}
			}
	
			// Refreshing the timestamp on every access is what makes the eviction
			// least-recently-used.
			getImage.timeStamp = System.currentTimeMillis();
			return getImage.img;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public int getWidth(int imageIndex) throws Exception
	{
		try
		{
			return mStrictImage.get(imageIndex).imgWidth;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public int getHeight(int imageIndex) throws Exception
	{
		try
		{
			return mStrictImage.get(imageIndex).imgHeight;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public void releaseResources() throws Exception
	{
		try
		{
			System.currentTimeMillis();
	
			//release least recently used images until under the target
			while (memoryAllocated > mReleaseMemoryTarget)
			{
				// Starting from the current time, the scan keeps the loaded image with the
				// strictly oldest timestamp, so an image stamped in this same millisecond is never
				// picked.
				long frontier = System.currentTimeMillis();
				StrictImage lastImage = null;
				for (int i = 0; i < mStrictImage.size(); i++)
				{
					StrictImage testImage = mStrictImage.get(i);
					if (testImage.img != null)
					{
						if (testImage.timeStamp < frontier)
						{
							frontier = testImage.timeStamp;
							lastImage = testImage;
						}
					}
				}
	
				// Thrown when the budget is still exceeded but no loaded image is older than the
				// current time.
				if (lastImage == null) throw new Exception("No resources to release");
	
				lastImage.release();
				memoryAllocated -= lastImage.imgSize;
				loadedImages--;
	
				if (CAPTURE_DEBUG_INFO) buildDebugString();
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	public int[] getCharacterIDs(Resources res, double rescaleRatio) throws Exception
	{
		try
		{
			//get image IDs for characters
			if (mCharacterID == null)
			{
				// Built once; later calls return the same array and ignore the rescaleRatio they
				// pass.
				mCharacterID = new int[Player.NUMBER_OF_CHARACTERS];
				mCharacterID[0] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboyred17, false, false);
				mCharacterID[1] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboyblue17, false, false);
				mCharacterID[2] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboyflower17, false, false);
				mCharacterID[3] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboyrobot17, false, false);
				mCharacterID[4] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboyninja17, false, false);
				mCharacterID[5] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboyghost17, false, false);
				mCharacterID[6] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboyclown17, false, false);
				mCharacterID[7] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboydevil17, false, false);
				mCharacterID[8] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboyangel17, false, false);
				mCharacterID[9] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboymonkey17, false, false);
				mCharacterID[10] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboyalien17, false, false);
				mCharacterID[11] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboychicken17, false, false);
				mCharacterID[12] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboysoldier17, false, false);
				mCharacterID[13] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboysumo17, false, false);
				mCharacterID[14] = prepareScaledImage(res, rescaleRatio, R.drawable.fatboygangster17, false, false);
			}
	
			return mCharacterID;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	public int[] getArenaNameIDs(Resources res, double rescaleRatio) throws Exception
	{
		try
		{
			if (mArenaID == null)
			{
				// Built once like the character IDs; a different rescaleRatio on a later call has
				// no effect.
				mArenaID = new int[5];
				mArenaID[0] = prepareScaledImage(res, rescaleRatio, R.drawable.arenaiconclean, false, false);
				mArenaID[1] = prepareScaledImage(res, rescaleRatio, R.drawable.arenaiconspeed, false, false);
				mArenaID[2] = prepareScaledImage(res, rescaleRatio, R.drawable.arenaiconpillars, false, false);
				mArenaID[3] = prepareScaledImage(res, rescaleRatio, R.drawable.arenaiconpinball, false, false);
				mArenaID[4] = prepareScaledImage(res, rescaleRatio, R.drawable.arenaiconspinner, false, false);
			}
	
			return mArenaID;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	private void buildDebugString()
	{
		// Produces text such as Images(Loaded):12(5)  |  References(Reused):30(18)  |
		// Memory:400000 bytes.
		debugString = "Images(Loaded):" + String.valueOf(mStrictImage.size()) 
				+ "(" + String.valueOf(loadedImages) + ")"
				
				+ "  |  References(Reused):" + String.valueOf(numReferences)  
				+ "(" + String.valueOf(numReused) + ")"
		
				+ "  |  Memory:" + String.valueOf(memoryAllocated) + " bytes";
	}
	
	public void drawDebug(Canvas canvas, Paint paint)
	{
		// Shows the string from its last rebuild, which happens only when an image is loaded or
		// evicted.
		canvas.drawText(debugString, 10, 10, paint);
	}
	
}
