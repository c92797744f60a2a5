/*
 * Plays one looping music track at a time when music is enabled in WorldState, and stops and
 * releases it on request.
 */
package com.velviza.fatballlibrary;

import android.content.Context;
import android.media.MediaPlayer;

public final class Music {
	
	private MediaPlayer mMusicPlayer; 
	
	public void playMusic(Context context, int music, WorldState worldState, boolean force) throws Exception
	{
		try	{
			if (worldState.musicOn) 
			{
				if (mMusicPlayer != null)
				{
					// An active track is kept unless force is set; with force, it is stopped and
					// released before the new one starts.
					if (mMusicPlayer.isPlaying() || mMusicPlayer.isLooping())
					{
						if (force) 
							stopMusic();
						else
							return;
					}	
				}
				mMusicPlayer = MediaPlayer.create(context, music);
				mMusicPlayer.setLooping(true);
				mMusicPlayer.start();
			}			
		} catch (Exception e) { throw(e); }
	}
	
	public void stopMusic() throws Exception
	{
		try	{		
			if (mMusicPlayer != null)
			{
				if (mMusicPlayer.isPlaying() || mMusicPlayer.isLooping())
				{
					mMusicPlayer.stop();
				}	
				mMusicPlayer.release();
				mMusicPlayer = null;
			}
		} catch (Exception e) { throw(e); }
	}
}
