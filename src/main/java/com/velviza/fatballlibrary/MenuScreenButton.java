/*
 * Draws a menu button from StrictImages ids, with an optional selected image and an optional
 * centred icon, and tracks its selected state from touches. An id of -1 means no image. The hit
 * box takes its size from the unselected image at construction.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;

public final class MenuScreenButton {
	
	public static final int TOUCH_OUTSIDE = 0;
	public static final int TOUCH_DESELECTED = 1;
	public static final int TOUCH_SELECTED = 2;
	
	private int mButtonID = -1;
	private int mButtonSelectedID = -1;
	
	private int mButtonIconID = -1;
	
	public int x = 0;
	public int y = 0;
	public int iconX =0;
	public int iconY =0;
	
	public int width =0;
	public int height = 0;
	
	public boolean selected=false;
	public boolean toggle=false;
	
	
	public MenuScreenButton(StrictImages images, int buttonID, int buttonSelectedID, int px, int py, boolean tog, boolean sel)throws Exception{
		try{
			x=px;
			y=py;
			mButtonID = buttonID;
			mButtonSelectedID = buttonSelectedID;
			toggle=tog;
			selected=sel;
			
			width=images.getWidth(mButtonID);
			height=images.getHeight(mButtonID);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Centres the icon in the current box. setPosition later shifts it by the same offset, so it
	 * stays centred.
	 */
	public void setButtonIcon(StrictImages images, int buttonIconID)throws Exception{
		try{
			mButtonIconID=buttonIconID;
			iconX = x+(width/2)-(images.getWidth(mButtonIconID)/2);
			iconY = y+(height/2)-(images.getHeight(mButtonIconID)/2);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Width and height are not re-read, so the new images are drawn but hit-tested with the old
	 * size.
	 */
	public void setBackIconImages(int unselectedID, int selectedID){
		mButtonID=unselectedID;
		mButtonSelectedID=selectedID;
		
	}
	
	public void setPosition(int ax, int ay){
		iconX+=(ax-x);
		iconY+=(ay-y);
		x=ax;
		y=ay;
	}
	
	public void draw(Canvas canvas, StrictImages images, Resources res)throws Exception{
		try{
			
			if((selected)&&(mButtonSelectedID!=-1)){
				canvas.drawBitmap(images.get(res, mButtonSelectedID), x, y, null);
			}else{
				canvas.drawBitmap(images.get(res, mButtonID), x, y, null);
			}
			
			if (mButtonIconID!=-1){
				canvas.drawBitmap(images.get(res, mButtonIconID), iconX, iconY, null);
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	
	/**
	 * A toggle flips on a touch inside and keeps its state on a touch outside. A momentary button
	 * selects on inside and deselects on outside. Edges count as inside.
	 */
	public int onTouch(float tx, float ty)throws Exception{
		try{
			int result = TOUCH_OUTSIDE;
			if (toggle){
				// For example, a button at (100,50) sized 80x40 accepts (180,90).
				if ((tx>=x)&&(tx<=x+width)){
					if ((ty>=y)&&(ty<=y+height)){
						if (selected){
							selected=false;
							result =  TOUCH_DESELECTED;
						}else{
							selected=true;
							result = TOUCH_SELECTED;
						}
					}
				}
				
			}else{
				if ((tx>=x)&&(tx<=x+width)){
					if ((ty>=y)&&(ty<=y+height)){
						selected=true;
						result=TOUCH_SELECTED;
					}else{
						selected=false;
					}		
				}else{
					selected=false;
				}
				
			}
			return result;
		}catch(Exception e){
			throw e;
		}
	}
	
	
	/**
	 * Releases a momentary button when no touch is active, while toggles keep their state.
	 */
	public void noTouch(){
		if (!toggle){
			selected=false;
		}
	}
	


}
