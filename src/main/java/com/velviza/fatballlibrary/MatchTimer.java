/*
 * Counts a match clock down in whole seconds and keeps an m:ss string for display. process has to
 * be called repeatedly, and setTimerRunning pauses and resumes while keeping the fraction of the
 * current second.
 */
package com.velviza.fatballlibrary;

public class MatchTimer {

	public String timeString = "1:00";
	private long mTimeStamp = 0;
	private long mTimeStampDifference = 1;
	public int seconds = 60;
	private boolean mTimerRunning = false;

	public MatchTimer(int secs, WorldState worldState) throws Exception {
		try {
			seconds = secs;
			mTimeStamp = System.currentTimeMillis();
			setTimerRunning(false);
			updateTimerString(null, worldState);
		} catch (Exception e) {
			throw e;
		}
	}
	
	public void syncTimer(){
		mTimeStamp = System.currentTimeMillis();
	}

	public void process(Sounds sounds, WorldState worldState) throws Exception {
		try {
			// Moving the stamp forward by exactly 1000 instead of to now keeps sub-second
			// remainders, and a lag is caught up one second per call. The count runs whatever the
			// running flag says.
			if (mTimeStamp + 1000 < System.currentTimeMillis()) {
				seconds--;
				mTimeStamp += 1000;
				updateTimerString(sounds, worldState);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	private void updateTimerString(Sounds sounds, WorldState worldState) throws Exception {
		try{
			int minutes = seconds / 60;
			// For example, 75 gives "1:15" and 5 gives "0:05". Any value from 10 down to 0 beeps
			// when sounds is given.
			int remainder = seconds - minutes * 60;
			timeString = String.valueOf(minutes) + ":";
			if (remainder < 10) {
				timeString += "0";
			}
			timeString += String.valueOf(remainder);

			if (sounds!=null){
				if ((minutes==0)&(remainder<11)){
					sounds.playSound(Sounds.SND_MATCH_BEEP, worldState);
				}
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	public void setTimerRunning(boolean run) throws Exception {
		try{
			if (run != mTimerRunning) {
				mTimerRunning = run;
				if (mTimerRunning) {
					// Backdates the stamp by the part of a second saved at pause. A pause 400 ms
					// into a second therefore resumes 600 ms before the next tick.
					mTimeStamp = (System.currentTimeMillis() - mTimeStampDifference);
				} else {
					mTimeStampDifference = (System.currentTimeMillis() - mTimeStamp);
				}
			}
		}catch(Exception e){
			throw e;
		}
	}

}
