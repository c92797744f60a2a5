/*
 * Tracks up to two touch pointers in fixed slots, mapping Android pointer IDs to slot indices, and
 * raises touchDown, touchUp and touchHold flags for a game loop to read. onTouch updates slots and
 * flags under the object's lock. setEventsProcessed takes the same lock to clear the one-shot
 * flags and, after a release, free every slot. Readers get positions by slot, by nearest distance,
 * or from the slot touched most recently.
 */
package com.velviza.fatballlibrary;

import android.view.MotionEvent;

public class TouchEventHandler 
{

	private class TouchEventPointer
	{
		/**
		 * -1 marks a free slot; any other value is the Android pointer ID held in this slot.
		 */
		public int pointerID = -1;
		
		//true if event handled since change
		public boolean updated = false;
		
		public float x = 0;
		public float y = 0;
		
		public TouchEventPointer()
		{
		}

		public void set(int pointerID, float x, float y)
		{
			this.updated = true;
			
			this.pointerID = pointerID;
			this.x = x;
			this.y = y;
		}
		
	}
	
	/**
	 * Pointers beyond this many get no slot and are ignored.
	 */
	public static final int MAX_POINTERS = 2;
	
	public boolean touchUp = false;
	public boolean touchHold = false;
	public boolean touchDown = false;
	public boolean backDown = false;
	/**
	 * Loop counter shared by onTouch's loops; the other methods declare their own local counter.
	 */
	private int i = 0;
	private int mCurrentPointer;
	private int mMostRecent = 0;
	
	//Array of valid touch pointers
	public TouchEventPointer[] pointer = new TouchEventPointer[MAX_POINTERS];
	
	private float mTempDistanceX;
	private float mTempDistanceY;
	private float mTempDistance;
	private int mClosestPointer;
	private float mClosestPointerDistance;
	
	public TouchEventHandler()
	{
		for (int i = 0; i < MAX_POINTERS; i++)
		{
			pointer[i] = new TouchEventPointer();
		}
	}
	
	private int getFreePointer() throws Exception
	{
		try
		{
			for (int i = 0; i < MAX_POINTERS; i++)
			{
				if (pointer[i].pointerID == -1)
				{
					return i;
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return -1;
	}

	private int getPointerIndexForID(int pointerID) throws Exception
	{
		try
		{
			for (int i = 0; i < MAX_POINTERS; i++)
			{
				if (pointer[i].pointerID == pointerID)
				{
					return i;
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return -1;
	}
	
	private void clearPointers() throws Exception
	{
		try
		{
			for (int i = 0; i < MAX_POINTERS; i++)
			{
				pointer[i].pointerID = -1;
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	//check for touch events
	public boolean onTouch(MotionEvent eventMethod) throws Exception
	{
		try
		{
			// This is the same lock as setEventsProcessed, so flags and slots aren't cleared
			// halfway through an update. Only the plain first-finger down, up and cancel codes
			// match the first two tests; multi-touch pointer actions have other codes and fall
			// through to the hold branch.
			synchronized(this)
			{			
				//touch press
				if (eventMethod.getAction() == MotionEvent.ACTION_DOWN)
				{
					for (i = 0; i < eventMethod.getPointerCount(); i++)
					{
						mCurrentPointer = getFreePointer();
						
						if (mCurrentPointer != -1)
						{
							pointer[mCurrentPointer].set(
							eventMethod.getPointerId(i),
							eventMethod.getX(i),
							eventMethod.getY(i));
							
							mMostRecent = mCurrentPointer;
						}
					}
					
					touchDown = true;
					
					return true;
				}
				//touch release
				else if (eventMethod.getAction() == MotionEvent.ACTION_UP ||
				eventMethod.getAction() == MotionEvent.ACTION_CANCEL)
				{
					for (i = 0; i < eventMethod.getPointerCount(); i++)
					{
						// On release the slot keeps its ID and final position; setEventsProcessed
						// frees it later, so the release point stays readable until then.
						mCurrentPointer = getPointerIndexForID(eventMethod.getPointerId(i));
						
						if (mCurrentPointer != -1)
						{
							pointer[mCurrentPointer].set(
							eventMethod.getPointerId(i),
							eventMethod.getX(i),
							eventMethod.getY(i));
							
							mMostRecent = mCurrentPointer;
						}
					}
					
					touchUp = true;
					touchHold = false;
				
					return true;	
				}
				//hold
				else
				{
					//update pointers touched last time
					for (i = 0; i < MAX_POINTERS; i++)
					{
						// Flags are cleared first so that any slot not matched by a pointer in
						// this event can be freed afterwards.
						pointer[i].updated = false;
					}
					
					for (i = 0; i < eventMethod.getPointerCount(); i++)
					{
						mCurrentPointer = getPointerIndexForID(eventMethod.getPointerId(i));
						
						if (mCurrentPointer != -1)
						{
							pointer[mCurrentPointer].set(
							eventMethod.getPointerId(i),
							eventMethod.getX(i),
							eventMethod.getY(i));
							
							mMostRecent = mCurrentPointer;
						}
						//new pointer hold
						else
						{
							// A pointer ID not seen before takes a free slot, which is how a
							// second finger gets registered.
							mCurrentPointer = getFreePointer();
							
							if (mCurrentPointer != -1)
							{
								pointer[mCurrentPointer].set(
								eventMethod.getPointerId(i),
								eventMethod.getX(i),
								eventMethod.getY(i));
								
								mMostRecent = mCurrentPointer;
							}
						}
						
						touchHold = true;
					}
		
					//erase pointers no longer pressed down
					for (i = 0; i < MAX_POINTERS; i++)
					{
						// A slot missing from this event's pointers is freed.
						if (!pointer[i].updated)
						{
							pointer[i].pointerID = -1;
						}
					}
					
					return true;
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	//returns pointer index, distances are compared squared
	public int findClosestPointer(float x, float y, int maxDistance) throws Exception
	{
		mClosestPointer = -1;
		// maxDistance is compared with the squared distance, so it acts as a squared threshold; a
		// pointer 3 across and 4 down scores 25, which passes a limit of 30 but not 20.
		mClosestPointerDistance = maxDistance;
		
		for (int i = 0; i < MAX_POINTERS; i++)
		{
			if (pointer[i].pointerID != -1)
			{
				mTempDistanceX = x - pointer[i].x;
				mTempDistanceY = y - pointer[i].y;
				mTempDistance = (mTempDistanceX * mTempDistanceX) + (mTempDistanceY * mTempDistanceY);
				if (mTempDistance < mClosestPointerDistance && mTempDistance < maxDistance)
				{
					mClosestPointerDistance = mTempDistance;
					mClosestPointer = i;
				}
			}
		}
		
		// Returns a slot index for getX and getY, or -1 when no occupied slot is near enough.
		return mClosestPointer;
	}
	
	public float getX(int i) throws Exception
	{
		return pointer[i].x;
	}
	public float getY(int i) throws Exception
	{
		return pointer[i].y;
	}
	
	public float getSingleX() throws Exception
	{
		// Slot from the most recent event of any kind; it may already be freed and still hold its
		// last coordinates.
		return pointer[mMostRecent].x;
	}
	
	public float getSingleY() throws Exception
	{
		return pointer[mMostRecent].y;
	}
	
	public synchronized void setEventsProcessed() throws Exception
	{
		try
		{
			touchDown = false;
			// Slots are freed only here, once a release has been processed, and before touchUp is
			// reset; touchHold is left for onTouch to clear.
			if (touchUp) clearPointers();
			touchUp = false;
			backDown = false;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
}
