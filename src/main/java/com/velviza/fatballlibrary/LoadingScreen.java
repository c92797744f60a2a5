/*
 * Prepares a loading image and a score bar through StrictImages, each centred on a screen of the
 * given size, and paints them over a dimmed surface. The constructor has to run before render,
 * because render draws the ids and positions it stores.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public final class LoadingScreen {
	
	private int mLoadingID;
	
	private int mLoadingX;
	private int mLoadingY;
	
	private int mBarID;
	private int mBarX;
	private int mBarY;
	
	public LoadingScreen(StrictImages images, Resources res, double rescaleRatio, int width, int height) throws Exception{
		try{
			mLoadingID = images.prepareScaledImage(res, rescaleRatio, R.drawable.loading, false, false);
			mLoadingX = (width/2)-images.getWidth(mLoadingID)/2;
			mLoadingY = (height/2)-images.getHeight(mLoadingID)/2;
			
			mBarID = images.prepareScaledImage(res, rescaleRatio, R.drawable.scorebar, false, false);
			mBarX = (width/2)-images.getWidth(mBarID)/2;
			mBarY = (height/2)-images.getHeight(mBarID)/2;
		}catch(Exception e){
			throw e;
		}
	}
	
	public void render(SurfaceHolder surfaceHolder, StrictImages images, Resources res)throws Exception{
		Canvas canvas = null;
		try {
			canvas = surfaceHolder.lockCanvas(null);
			if (canvas == null) return;
			// Black at alpha 100 of 255 blends over whatever the locked canvas holds instead of
			// clearing it. The bar is drawn first so the loading image sits on top.
			canvas.drawARGB(100, 0, 0, 0);
			canvas.drawBitmap(images.get(res, mBarID), mBarX, mBarY, null);
			canvas.drawBitmap(images.get(res, mLoadingID), mLoadingX, mLoadingY, null);
		}catch(Exception e){
			throw e;
		}finally {
	        if (canvas != null) {
	        	surfaceHolder.unlockCanvasAndPost(canvas);
	        }
	    }
		
	}

}
