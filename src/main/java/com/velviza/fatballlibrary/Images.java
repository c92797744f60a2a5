/*
 * Loads drawable resources as bitmaps scaled to a requested size and keeps them in a list, so a
 * later request with the same id, size and flip flags reuses the bitmap. The public getters read
 * only the resource bounds to work out the target size, then call getBitmap, which checks
 * getCachedBitmap before decoding and scaling. Counters of misses, estimated bytes and reuses feed
 * the debug line shown by drawDebug. The character and arena arrays are built on first request and
 * then held.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public final class Images {
	
	private ArrayList<Image> mImage;
	private int newImages=0;
	private int imageSize=0;
	private int returnedImages=0;
	private String debugString ="";
	
	private Bitmap[] mCharacters;
	private Bitmap[] mArenas;
	
	/**
	 * Scans the list linearly. On a miss it counts a new image and adds width*height*4 bytes,
	 * taken as four bytes per pixel, before the caller has created anything.
	 */
	private Bitmap getCachedBitmap(int imageID, int width, int height, boolean flip, boolean vFlip)throws Exception {
		try{
			for (int i=0; i< mImage.size();i++){
				if (mImage.get(i).id == imageID){
					if (mImage.get(i).img.getWidth() == width){
						if (mImage.get(i).img.getHeight() == height){
							if (mImage.get(i).flip == flip){
								if (mImage.get(i).vFlip == vFlip){
									returnedImages++;
									buildDebugString();
									return mImage.get(i).img;
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			throw e;
		}
		newImages++;
		imageSize+=(width*height*4);
		buildDebugString();
		return null;
	}
	

	private void buildDebugString(){
		debugString = "NEW:"+String.valueOf(newImages)+" SIZE:"+String.valueOf(imageSize)+" RE-USED:"+String.valueOf(returnedImages);
	}
	
	public void drawDebug(Canvas canvas, Paint paint){
		canvas.drawText(debugString, 10, 10, paint);
	}
	
	/**
	 * The lookup uses the unnegated size, so flipped entries match on their positive width and
	 * height. On a miss the resource is decoded unscaled, and flips are requested by handing
	 * negated dimensions to createScaledBitmap.
	 */
	private Bitmap getBitmap(Resources res, int imageID, int width, int height, boolean flip, boolean vFlip)throws Exception {
		Bitmap img = getCachedBitmap(imageID, width, height, flip, vFlip); 
		if (img == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			Bitmap fullSizeImage = BitmapFactory.decodeResource(res, imageID, options);
			if (flip){
				width = -width;
			}
			if (vFlip){
				height = -height;
			}
			Bitmap resizedImage;
			// When no resize is needed the decoded bitmap is kept as it is. Otherwise the
			// full-size bitmap is recycled once the scaled copy exists.
			if ((width == fullSizeImage.getWidth())&&(height == fullSizeImage.getHeight())){
				resizedImage = fullSizeImage;
			}else{
				resizedImage = Bitmap.createScaledBitmap(fullSizeImage, width, height, true);
				fullSizeImage.recycle();
			}
			mImage.add(new Image(resizedImage, imageID, flip, vFlip));
			return resizedImage;
		} else {
			return img;
		}
	}
	
	public Images()throws Exception {
		try{
			mImage = new ArrayList<Image>();
		}catch(Exception e){
			throw e;
		}
	}
	
	public Bitmap getScaledImage(Resources res, double scale, int imageID, boolean flip)throws Exception {
		try{
			return getScaledImage(res,  scale, imageID,  flip, false);	
		}catch(Exception e){
			throw e;	
		}
	}
	
	/**
	 * Skips the cache list and the counters, so every call makes a new bitmap. For example, a
	 * 200x100 resource at scale 0.5 gives 100x50.
	 */
	public Bitmap getScaledImageNoCache(Resources res, double scale, int imageID)throws Exception {
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			Bitmap fullSizeImage = BitmapFactory.decodeResource(res, imageID, options);
			int width = (int) (fullSizeImage.getWidth() * scale);
			int height = (int) (fullSizeImage.getHeight() * scale);
			Bitmap resizedImage;
			if ((width == fullSizeImage.getWidth())&&(height == fullSizeImage.getHeight())){
				resizedImage = fullSizeImage;
			}else{
				resizedImage = Bitmap.createScaledBitmap(fullSizeImage, width, height, true);
				fullSizeImage.recycle();
			}
			return resizedImage;
		
		}catch(Exception e){
			throw e;
		}
	}
	
	
	public Bitmap getScaledImage(Resources res, double scale, int imageID, boolean flip, boolean vFlip)throws Exception {
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			// inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so sizing
			// costs no full decode.
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeResource(res, imageID,options);
			
			int width = (int) (options.outWidth * scale);
			int height = (int) (options.outHeight * scale);
			return getBitmap( res,  imageID, width, height, flip, vFlip); 
		}catch(Exception e){
			throw e;
		}
		
	}
	
	
	/**
	 * Keeps the aspect ratio. For example, a 200x100 resource asked for width 300 gives a ratio of
	 * 1.5 and a height of 150.
	 */
	public Bitmap getImageToSize(Resources res, int width,int imageID, boolean flip)throws Exception {
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeResource(res, imageID,options);
			
			double ratio = (width*1.0) / (options.outWidth*1.0);
			int height = (int) (options.outHeight * ratio);
			return getBitmap( res,  imageID, width, height, flip, false); 
		}catch(Exception e){
			throw e;
		}
		
	}
	
	public Bitmap getScaledImageStretched(Resources res, double scale, double stretch, int imageID, boolean flip)throws Exception {
		try{
			return getScaledImageStretched( res,  scale,  stretch,  imageID,  flip, false);
		}catch(Exception e){
			throw e;
		}
	}
	
	public Bitmap getScaledImageStretched(Resources res, double scale, double stretch, int imageID, boolean flip, boolean vFlip)throws Exception {
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeResource(res, imageID,options);
			
			// Only the width is stretched. For example, 200x100 at scale 0.5 and stretch 2 gives
			// 200x50.
			int width = (int) (options.outWidth * scale * stretch);
			int height = (int) (options.outHeight * scale);
			return getBitmap( res,  imageID, width, height, flip, vFlip); 
		}catch(Exception e){
			throw e;
		}
		
	}
	
	public Bitmap[] getCharacterBitmaps(Resources res, double rescaleRatio) throws Exception{
		try{
			// Built once. Later calls return the held array and ignore res and rescaleRatio.
			if (mCharacters == null){
				
				mCharacters = new Bitmap[Player.NUMBER_OF_CHARACTERS];
				mCharacters[0] = getScaledImage(res, rescaleRatio, R.drawable.fatboyred17, false);
				mCharacters[1] = getScaledImage(res, rescaleRatio, R.drawable.fatboyblue17, false);
				mCharacters[2] = getScaledImage(res, rescaleRatio, R.drawable.fatboyflower17, false);
				mCharacters[3] = getScaledImage(res, rescaleRatio, R.drawable.fatboyrobot17, false);
				mCharacters[4] = getScaledImage(res, rescaleRatio, R.drawable.fatboyninja17, false);
				mCharacters[5] = getScaledImage(res, rescaleRatio, R.drawable.fatboyghost17, false);
			}
			return mCharacters;
			
		}catch(Exception e){
			throw e;
		}	
	}
	
	public Bitmap[] getArenaNameBitmaps(Resources res, double rescaleRatio) throws Exception{
		try{
			if (mArenas == null){
				// Only slots 0, 1 and 3 are filled, so slots 2 and 4 stay null.
				mArenas = new Bitmap[5];
				mArenas[0] = getScaledImage(res, rescaleRatio, R.drawable.arenaiconclean, false);
				mArenas[1] = getScaledImage(res, rescaleRatio, R.drawable.arenaiconspeed, false);
				
				mArenas[3] = getScaledImage(res, rescaleRatio, R.drawable.arenaiconpinball, false);
				
			}
			return mArenas;
	
		}catch(Exception e){
			throw e;
		}	
	
	}
	
	/**
	 * Removes every entry with this id. The scan restarts after each removal because remove shifts
	 * the later indices.
	 */
	public void deleteImage(int id)throws Exception {
		boolean itemRemoved=true;
		while (itemRemoved){
			itemRemoved=false;
			try{
				for (int i=0; (i< mImage.size()) && (!itemRemoved);i++){
					if (mImage.get(i).id == id){
						mImage.remove(i);
						itemRemoved=true;
					}
				}
			}catch(Exception e){
				throw e;
			}
		}
		
	}

}
