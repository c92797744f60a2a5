package com.velviza.fatballlibrary;

/**
 * Frame limiter at 30 frames per second.
 */
public class Timer
{		
	private long lastStamp;
	public static final int FRAMES_PER_SECOND = 30;

	public boolean lagging = false;

	private long waitNanos;
	
	/**
	 * The constructor blocks for two seconds while it measures how many nanoTime units pass in two
	 * wall-clock seconds. That gives one frame's wait, about 33,333,333 nanoseconds when the
	 * clocks agree.
	 */
	public Timer() throws Exception
	{
		try
		{
			//time a two second busy wait in nanoseconds
			long startFrontier = System.currentTimeMillis();
			long debugStamp = System.nanoTime();
			while (2000 + startFrontier > System.currentTimeMillis());
			long debugRuntime = System.nanoTime() - debugStamp;
			
			//set wait time per frame
			waitNanos = (debugRuntime / 2) / FRAMES_PER_SECOND;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public void reset() throws Exception
	{
		try
		{
			lastStamp = System.nanoTime();
		}
		catch(Exception e)
		{
			throw e;	
		}		
	}
	
	//call at the end of every loop
	public void processTimer() throws Exception
	{
		try
		{
			long tmpTimestamp;
			
			lagging = true;
			while (System.nanoTime() < lastStamp + waitNanos) lagging = false;
			tmpTimestamp = System.nanoTime();
			
			// Stamps from when the wait ends, so time spent over budget is not carried into the
			// next frame.
			lastStamp = tmpTimestamp;
		}
		catch(Exception e)
		{
			throw e;
		}

	}
}
