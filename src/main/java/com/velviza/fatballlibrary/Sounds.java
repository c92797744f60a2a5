/*
 * Loads a fixed table of game sound effects into a SoundPool and plays them with a cooldown per
 * category and a random pitch. loadSounds must run before anything plays: it builds the cooldown
 * table, the pool and the sound table indexed by the SND_ constants, then sets the loaded flag.
 * processSounds is meant to be called once per tick; it counts every cooldown down and fires the
 * one queued character voice line. playSoundClass and playPlayerSound pick a random member of a
 * run of consecutive SND_ ids and pass it to playSound or to the delayed queue. destroySounds
 * releases the pool and clears the loaded flag, after which playSound returns 0 without playing.
 */
package com.velviza.fatballlibrary;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public final class Sounds
{
	// Constants
	public final static int NUM_SOUNDS = 67;
	/**
	 * processSounds walks every slot below this count, so loadSounds has to create a Delay for
	 * each of them.
	 */
	public final static int NUM_DELAYS = 8;
	/**
	 * Passed to SoundPool as the most streams it plays at once.
	 */
	public final static int NUM_SIMULTANEOUS_SOUNDS = 6;
	// Delay names
	public final static int DELAY_NONE = 0;
	/**
	 * DELAY_ ids index mDelay; every sound stores one, and sounds sharing an id share a single
	 * cooldown.
	 */
	public final static int DELAY_BALLBOUNCE = 1;
	public final static int DELAY_BACKCHAT = 2;
	public final static int DELAY_PLAYERBOUNCE = 3;
	public final static int DELAY_GOAL = 4;
	public final static int DELAY_GOAL_NOTE = 5;
	public final static int DELAY_SPEED_ARROW = 6;
	public final static int DELAY_ARENASPECIAL_HIT = 7;
	// Sound names
	public static final int SND_BALLBOUNCE_GENTLE1 = 0;
	public static final int SND_BALLBOUNCE_GENTLE2 = 1;
	public static final int SND_BALLBOUNCE_GENTLE3 = 2;
	public static final int SND_BALLBOUNCE_GENTLE4 = 3;
	public static final int SND_BALLBOUNCE_HARD1 = 4;
	public static final int SND_BALLBOUNCE_HARD2 = 5;
	public static final int SND_BALLBOUNCE_HARD3 = 6;
	public static final int SND_WHISTLE_START = 7;
	public static final int SND_WHISTLE_END = 8;
	public static final int SND_INPUT = 9;
	public static final int SND_PLAYER_BOUNCE1 = 10;
	public static final int SND_PLAYER_BOUNCE2 = 11;
	public static final int SND_PLAYER_BOUNCE3 = 12;
	public static final int SND_PLAYER_BOUNCE4 = 13;
	public static final int SND_VOCAL_IMPACT_SHORT1 = 14;
	public static final int SND_VOCAL_IMPACT_SHORT2 = 15;
	public static final int SND_VOCAL_IMPACT_SHORT3 = 16;
	public static final int SND_VOCAL_IMPACT_SHORT4 = 17;
	public static final int SND_VOCAL_IMPACT_SHORT5 = 18;
	public static final int SND_VOCAL_IMPACT_SHORT6 = 19;
	public static final int SND_VOCAL_IMPACT_SHORT7 = 20;
	public static final int SND_VOCAL_IMPACT_SHORT8 = 21;
	public static final int SND_VOCAL_IMPACT_SHORT9 = 22;
	public static final int SND_VOCAL_IMPACT_SHORT10 = 23;
	public static final int SND_VOCAL_LAUGH1 = 24;
	public static final int SND_VOCAL_LAUGH2 = 25;
	public static final int SND_VOCAL_LAUGH3 = 26;
	public static final int SND_VOCAL_LAUGH4 = 27;
	public static final int SND_VOCAL_LAUGH5 = 28;
	public static final int SND_VOCAL_LAUGH6 = 29;
	public static final int SND_WHISTLE_SHORT = 30;
	public static final int SND_GOAL_NOTE = 31;
	public static final int SND_MATCH_BEEP = 32;
	public static final int SND_FIREWORK_LAUNCH = 33;
	public static final int SND_FIREWORK_BANG = 34;
	public static final int SND_SPEED_ARROW = 35;
	public static final int SND_PILLAR_HIT = 36;
	public static final int SND_PINBALL_HIT1 = 37;
	public static final int SND_PINBALL_HIT2 = 38;
	/**
	 * Each player block is five GOOD ids then two BAD ids; loadSounds fills them as startID+n and
	 * startID+5+n, so BAD1 must equal GOOD1+5.
	 */
	public static final int SND_PLAYER1_GOOD1 = 39;
	public static final int SND_PLAYER1_GOOD2 = 40;
	public static final int SND_PLAYER1_GOOD3 = 41;
	public static final int SND_PLAYER1_GOOD4 = 42;
	public static final int SND_PLAYER1_GOOD5 = 43;
	public static final int SND_PLAYER1_BAD1 = 44;
	public static final int SND_PLAYER1_BAD2 = 45;
	public static final int SND_PLAYER2_GOOD1 = 46;
	public static final int SND_PLAYER2_GOOD2 = 47;
	public static final int SND_PLAYER2_GOOD3 = 48;
	public static final int SND_PLAYER2_GOOD4 = 49;
	public static final int SND_PLAYER2_GOOD5 = 50;
	public static final int SND_PLAYER2_BAD1 = 51;
	public static final int SND_PLAYER2_BAD2 = 52;
	public static final int SND_PLAYER3_GOOD1 = 53;
	public static final int SND_PLAYER3_GOOD2 = 54;
	public static final int SND_PLAYER3_GOOD3 = 55;
	public static final int SND_PLAYER3_GOOD4 = 56;
	public static final int SND_PLAYER3_GOOD5 = 57;
	public static final int SND_PLAYER3_BAD1 = 58;
	public static final int SND_PLAYER3_BAD2 = 59;
	public static final int SND_PLAYER4_GOOD1 = 60;
	public static final int SND_PLAYER4_GOOD2 = 61;
	public static final int SND_PLAYER4_GOOD3 = 62;
	public static final int SND_PLAYER4_GOOD4 = 63;
	public static final int SND_PLAYER4_GOOD5 = 64;
	public static final int SND_PLAYER4_BAD1 = 65;
	public static final int SND_PLAYER4_BAD2 = 66;
	
	public final static int COLLISION_SHORT_CHAT_CHANCE = 5;
	public final static double GOAL_SLOW_THRESHHOLD = 0.02;
	public final static double GOAL_MEDIUM_THRESHHOLD = 0.1;
	public final static double LAUGH_MOMENTUM_THRESHHOLD = 0.05;
	
	// Sound class names
	public static final int CLASS_BALLBOUNCE_GENTLE = 0;
	public static final int CLASS_BALLBOUNCE_HARD = 1;
	public static final int CLASS_WHISTLE_START = 2;
	public static final int CLASS_WHISTLE_END = 3;
	public static final int CLASS_PLAYER_BOUNCE = 4;
	public static final int CLASS_PLAYER_LAUGH = 5;
	public static final int CLASS_PLAYER1_GOOD = 6;
	public static final int CLASS_PLAYER1_BAD = 7;
	public static final int CLASS_PLAYER2_GOOD = 8;
	public static final int CLASS_PLAYER2_BAD = 9;
	public static final int CLASS_PLAYER3_GOOD = 10;
	public static final int CLASS_PLAYER3_BAD = 11;
	public static final int CLASS_PLAYER4_GOOD = 12;
	public static final int CLASS_PLAYER4_BAD = 13;
	public static final int CLASS_PINBALL_HIT = 15;
	public static final int CLASS_PLAYER_MOAN = 14;  
	
	
	// Internal variables
	private Sound mSound[];
	private float mRate;
	/**
	 * Indexed by DELAY_ id; delay holds the ticks left, and playSound resets it to maxDelay.
	 */
	private Delay mDelay[]; // minimum space between same sounds
	private SoundPool mSoundPool;
	/**
	 * Stream id of the last start whistle, kept so CLASS_WHISTLE_END can cut it off.
	 */
	private int mLastWhistleStreamID = 0;
	private boolean mSoundsLoaded = false;
	
	/**
	 * Holds at most one pending voice line; mCharSoundDelay at -1 means the slot is free.
	 */
	private int mCharDelayedSound = 0; // sound to be delayed
	private int mCharSoundDelay = -1;
	
	/**
	 * The arrays and the pool are created before any addSound call because addSound writes into
	 * all of them; SoundPool.load returns before decoding finishes.
	 */
	public void loadSounds(Context context, WorldState world) throws Exception
	{
		try
		{
			mDelay = new Delay[NUM_DELAYS];
			// Slot 0 is DELAY_NONE with maxDelay 0, so its sounds never wait.
			mDelay[0] = new Delay(0); 
			// Counted in processSounds calls: BACKCHAT 60 means a second voice clip from that
			// category is refused for the next 60 ticks.
			mDelay[DELAY_BALLBOUNCE] = new Delay(6);
			mDelay[DELAY_BACKCHAT] = new Delay(60);
			mDelay[DELAY_PLAYERBOUNCE] = new Delay(30);
			mDelay[DELAY_GOAL] = new Delay(90);
			mDelay[DELAY_GOAL_NOTE] = new Delay(90);
			mDelay[DELAY_SPEED_ARROW] = new Delay(30);
			mDelay[DELAY_ARENASPECIAL_HIT] = new Delay(10);
			
			mSound = new Sound[NUM_SOUNDS];
			
			// Set max streams
			mSoundPool = new SoundPool(NUM_SIMULTANEOUS_SOUNDS, AudioManager.STREAM_MUSIC, 0);
			
			// The last two arguments are the volume for both channels and the pitch spread; 0.1
			// gives a rate between 0.9 and 1.1.
			addSound(context, SND_BALLBOUNCE_GENTLE1, R.raw.ballgentle1, DELAY_BALLBOUNCE, 1, 0.1f);
			addSound(context, SND_BALLBOUNCE_GENTLE2, R.raw.ballgentle2, DELAY_BALLBOUNCE, 1, 0.1f);
			addSound(context, SND_BALLBOUNCE_GENTLE3, R.raw.ballgentle3, DELAY_BALLBOUNCE, 1, 0.1f);
			addSound(context, SND_BALLBOUNCE_GENTLE4, R.raw.ballgentle4, DELAY_BALLBOUNCE, 1, 0.1f);
			addSound(context, SND_BALLBOUNCE_HARD1, R.raw.ballhard1, DELAY_BALLBOUNCE, 1, 0.1f);
			addSound(context, SND_BALLBOUNCE_HARD2, R.raw.ballhard2, DELAY_BALLBOUNCE, 1, 0.1f);
			addSound(context, SND_BALLBOUNCE_HARD3, R.raw.ballhard3, DELAY_BALLBOUNCE, 1, 0.1f);
			addSound(context, SND_WHISTLE_START, R.raw.whisslestart, DELAY_NONE, 1, 0.1f);
			addSound(context, SND_WHISTLE_END, R.raw.whissleend, DELAY_NONE, 1, 0.f);
			addSound(context, SND_INPUT, R.raw.input, DELAY_NONE, 1, 0.f);
			addSound(context, SND_PLAYER_BOUNCE1, R.raw.playerbounce1, DELAY_PLAYERBOUNCE, 1, 0.2f);
			addSound(context, SND_PLAYER_BOUNCE2, R.raw.playerbounce2, DELAY_PLAYERBOUNCE, 1, 0.2f);
			addSound(context, SND_PLAYER_BOUNCE3, R.raw.playerbounce3, DELAY_PLAYERBOUNCE, 1, 0.2f);
			addSound(context, SND_PLAYER_BOUNCE4, R.raw.playerbounce4, DELAY_PLAYERBOUNCE, 1, 0.2f);
			addSound(context, SND_VOCAL_IMPACT_SHORT1, R.raw.vocimpactshort1, DELAY_BACKCHAT, 0.9f, 0.2f);
			addSound(context, SND_VOCAL_IMPACT_SHORT2, R.raw.vocimpactshort2, DELAY_BACKCHAT, 0.9f, 0.2f);
			addSound(context, SND_VOCAL_IMPACT_SHORT3, R.raw.vocimpactshort3, DELAY_BACKCHAT, 0.9f, 0.2f);
			addSound(context, SND_VOCAL_IMPACT_SHORT4, R.raw.vocimpactshort4, DELAY_BACKCHAT, 0.9f, 0.2f);
			addSound(context, SND_VOCAL_IMPACT_SHORT5, R.raw.vocimpactshort5, DELAY_BACKCHAT, 0.9f, 0.2f);
			addSound(context, SND_VOCAL_IMPACT_SHORT6, R.raw.vocimpactshort6, DELAY_BACKCHAT, 0.9f, 0.2f);
			addSound(context, SND_VOCAL_IMPACT_SHORT7, R.raw.vocimpactshort7, DELAY_BACKCHAT, 0.9f, 0.2f);
			addSound(context, SND_VOCAL_IMPACT_SHORT8, R.raw.vocimpactshort8, DELAY_BACKCHAT, 0.9f, 0.2f);
			addSound(context, SND_VOCAL_IMPACT_SHORT9, R.raw.vocimpactshort9, DELAY_BACKCHAT, 0.9f, 0.2f);
			addSound(context, SND_VOCAL_IMPACT_SHORT10, R.raw.vocimpactshort10, DELAY_BACKCHAT, 1, 0.2f);
			addSound(context, SND_VOCAL_LAUGH1, R.raw.voclaugh1, DELAY_BACKCHAT, 0.8f, 0.1f);
			addSound(context, SND_VOCAL_LAUGH2, R.raw.voclaugh2, DELAY_BACKCHAT, 0.8f, 0.1f);
			addSound(context, SND_VOCAL_LAUGH3, R.raw.voclaugh3, DELAY_BACKCHAT, 0.8f, 0.1f);
			addSound(context, SND_VOCAL_LAUGH4, R.raw.voclaugh4, DELAY_BACKCHAT, 0.8f, 0.1f);
			addSound(context, SND_VOCAL_LAUGH5, R.raw.voclaugh5, DELAY_BACKCHAT, 0.8f, 0.1f);
			addSound(context, SND_VOCAL_LAUGH6, R.raw.voclaugh6, DELAY_BACKCHAT, 0.8f, 0.1f);
			addSound(context, SND_WHISTLE_SHORT, R.raw.whissleshort, DELAY_NONE, 1, 0.f);
			addSound(context, SND_GOAL_NOTE, R.raw.goalnote, DELAY_GOAL_NOTE, 0.6f, 0.f);
			addSound(context, SND_MATCH_BEEP, R.raw.matchbeep, 0, 1, 0.f);
			addSound(context, SND_FIREWORK_LAUNCH, R.raw.fireworklaunch, 0, 0.5f, 0.2f);
			addSound(context, SND_FIREWORK_BANG, R.raw.fireworkbang, 0, 1, 0.2f);
			addSound(context, SND_SPEED_ARROW, R.raw.speedarrow, DELAY_SPEED_ARROW, 0.3f, 0.2f);
			addSound(context, SND_PILLAR_HIT, R.raw.pillarhit, DELAY_ARENASPECIAL_HIT, 0.7f, 0.1f);
			addSound(context, SND_PINBALL_HIT1, R.raw.pinball1, DELAY_ARENASPECIAL_HIT, 0.7f, 0.2f); // 37
			addSound(context, SND_PINBALL_HIT2, R.raw.pinball2, DELAY_ARENASPECIAL_HIT, 0.7f, 0.2f);
			
			// Character sounds
			for (int i = 0; i < world.getNumberOfPlayers(); i++)
			{
				int startID = 0;
				int snd1 = 0;
				int snd2 = 0;
				switch (i)
				{
				case 0:
					startID = SND_PLAYER1_GOOD1;
					break;
				case 1:
					startID = SND_PLAYER2_GOOD1;
					break;
				case 2:
					startID = SND_PLAYER3_GOOD1;
					break;
				case 3:
					startID = SND_PLAYER4_GOOD1;
					break;
				}
				
				// Later clips are reached by adding n to the first file's id, so those generated
				// resource ids have to be consecutive.
				switch (world.playerType[i])
				{
				case 0: // Red
					snd1 = R.raw.redboygood1;
					snd2 = R.raw.redboybad1;
					break;
				case 1: // Blue
					snd1 = R.raw.blueboygood1;
					snd2 = R.raw.blueboybad1;
					break;
				case 2: // Flower
					snd1 = R.raw.flowerboygood1;
					snd2 = R.raw.flowerboybad1;
					break;
				case 3: // Robot
					snd1 = R.raw.robotboygood1;
					snd2 = R.raw.robotboybad1;
					break;
				case 4: // Ninja
					snd1 = R.raw.ninjaboygood1;
					snd2 = R.raw.ninjaboybad1;
					break;
				case 5: // Ghost
					snd1 = R.raw.ghostgood1;
					snd2 = R.raw.ghostbad1;
					break;
				case 6: // Clown
					snd1 = R.raw.clownboygood1;
					snd2 = R.raw.clownboybad1;
					break;
				case 7: // Devil
					snd1 = R.raw.devilboygood1;
					snd2 = R.raw.devilboybad1;
					break;
				case 8: // Angel
					snd1 = R.raw.angelboygood1;
					snd2 = R.raw.angelboybad1;
					break;
				case 9: // Monkey
					snd1 = R.raw.monkeyboygood1;
					snd2 = R.raw.monkeyboybad1;
					break;
				case 10: // Alien
					snd1 = R.raw.alienboygood1;
					snd2 = R.raw.alienboybad1;
					break;
				case 11: // Chicken
					snd1 = R.raw.chickenboygood1;
					snd2 = R.raw.chickenboybad1;
					break;
				case 12: // Soldier
					snd1 = R.raw.soldierboygood1;
					snd2 = R.raw.soldierboybad1;
					break;
				case 13: // Sumo
					snd1 = R.raw.sumoboygood1;
					snd2 = R.raw.sumoboybad1;
					break;
				case 14:
					snd1 = R.raw.gangsterboygood1;
					snd2 = R.raw.gangsterboybad1;
					break;
				}
				
				// For player 2, good clips land in 46–50 and bad clips in 51–52, all sharing the
				// DELAY_GOAL cooldown.
				for (int n = 0; n < 5; n++)
					addSound(context, startID+n, snd1+n, DELAY_GOAL, 1, 0.f);
				for (int n = 0; n < 2; n++)
					addSound(context, startID+5+n, snd2+n, DELAY_GOAL, 1, 0.f);
			}
			
			// Reached only when every addSound returned; a throw leaves the flag false, so
			// playSound stays silent.
			mSoundsLoaded = true;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * The Sound entries keep their old sample ids; calling loadSounds again rebuilds the pool and
	 * every table.
	 */
	public void destroySounds() throws Exception
	{
		try
		{
			mSoundPool.release();
			mSoundPool = null;
			mSoundsLoaded = false;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Replaces any entry already at soundID; the sample id from load is what playSound later
	 * passes to SoundPool.play.
	 */
	private void addSound(Context context, int soundID, int fileID, int delayID, float volume, float random) throws Exception 
	{
		try
		{
			mSound[soundID] = new Sound();
			mSound[soundID].id = mSoundPool.load(context, fileID, 1);
			mSound[soundID].delayID = delayID;
			mSound[soundID].volume = volume;
			mSound[soundID].random = random;
		} // end addSound()
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Returns the stream id from SoundPool.play, or 0 when sound is off, nothing is loaded or the
	 * sound's category is still cooling down.
	 */
	public int playSound(int snd, WorldState world) throws Exception
	{
		try
		{
			int sndID = 0;
			
			if (world.soundOn && mSoundsLoaded)
			{
				if (mDelay[mSound[snd].delayID].delay == 0)
				{
					// With random 0.2 the rate is 0.8 plus a value in [0, 0.4), giving a pitch
					// between 0.8 and 1.2.
					mRate = (float) ((1.f-mSound[snd].random) + Math.random()*mSound[snd].random*2.); // pitch
					// The cooldown starts before play is called, so it blocks the whole category
					// even if the pool plays nothing.
					mDelay[mSound[snd].delayID].delay = mDelay[mSound[snd].delayID].maxDelay;
					
					// play (sound, volume, volume, priority, loop, rate 0.5-2.0
					sndID = mSoundPool.play(mSound[snd].id, mSound[snd].volume, mSound[snd].volume, 1, 0, mRate); 
				}
			}
			return sndID;
		} // end playSound()
		catch (Exception e)
		{
			throw e;
		}
	}
	
	public void playSoundClass(int sndClass, WorldState world) throws Exception
	{
		try
		{
			switch (sndClass)
			{
			case CLASS_PLAYER_MOAN:
				// floor(random*10) yields 0 to 9, covering the ten short impact clips at ids
				// 14–23.
				playSound(SND_VOCAL_IMPACT_SHORT1 + (int)Math.floor(Math.random()*10.), world);
				break;
			case CLASS_BALLBOUNCE_GENTLE:
				playSound(SND_BALLBOUNCE_GENTLE1 + (int)Math.floor(Math.random()*4.), world);
				break;
			case CLASS_BALLBOUNCE_HARD:
				playSound(SND_BALLBOUNCE_HARD1 + (int)Math.floor(Math.random()*3.), world);
				break;
			case CLASS_WHISTLE_START:
				// Stores 0 when playSound declined, so the end whistle then stops nothing real.
				mLastWhistleStreamID = playSound(SND_WHISTLE_START, world);
				break;
			case CLASS_WHISTLE_END:
				// Stopped first so the end whistle does not overlap a start whistle still
				// sounding.
				mSoundPool.stop(mLastWhistleStreamID);
				playSound(SND_WHISTLE_END, world);
				break;
			case CLASS_PLAYER_BOUNCE:
				playSound(SND_PLAYER_BOUNCE1 + (int)Math.floor(Math.random() * 4.), world);
				break;
			case CLASS_PLAYER_LAUGH:
				playSound(SND_VOCAL_LAUGH1 + (int)Math.floor(Math.random() * 6.), world);
				break;
			case CLASS_PINBALL_HIT:
				playSound(SND_PINBALL_HIT1 + (int)Math.floor(Math.random() * 2.), world);
				break;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Nothing plays here: the pick goes into the single delayed slot, so it is dropped while
	 * another line is pending; playerNum outside 0–3 does nothing.
	 */
	public void playPlayerSound(int playerNum, boolean goodSound, int delay) throws Exception
	{
		try
		{
			switch(playerNum)
			{
			case 0:
				if (goodSound)
					setDelayedCharacterSound(SND_PLAYER1_GOOD1 + (int)Math.floor(Math.random() * 5.), delay);
				else
					setDelayedCharacterSound(SND_PLAYER1_BAD1 + (int)Math.floor(Math.random() * 2.), delay);
				break;
			case 1:
				if (goodSound)
					setDelayedCharacterSound(SND_PLAYER2_GOOD1 + (int)Math.floor(Math.random() * 5.), delay);
				else
					setDelayedCharacterSound(SND_PLAYER2_BAD1 + (int)Math.floor(Math.random() * 2.), delay);
				break;
			case 2:
				if (goodSound)
					setDelayedCharacterSound(SND_PLAYER3_GOOD1 + (int)Math.floor(Math.random() * 5.), delay);
				else
					setDelayedCharacterSound(SND_PLAYER3_BAD1 + (int)Math.floor(Math.random() * 2.), delay);
				break;
			case 3:
				if (goodSound)
					setDelayedCharacterSound(SND_PLAYER4_GOOD1 + (int)Math.floor(Math.random() * 5.), delay);
				else
					setDelayedCharacterSound(SND_PLAYER4_BAD1 + (int)Math.floor(Math.random() * 2.), delay);
				break;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Only the first request wins; later ones are ignored until processSounds frees the slot.
	 */
	public void setDelayedCharacterSound(int snd, int delay)
	{
		if (mCharSoundDelay <= -1)
		{
			mCharSoundDelay = delay;
			mCharDelayedSound = snd;
		}
	}
	
	/**
	 * Each call is one tick for both the cooldowns and the pending voice line.
	 */
	public void processSounds(WorldState world) throws Exception
	{
		try
		{
			for (int i = 0; i < NUM_DELAYS; i++)
			{
				if (mDelay[i].delay > 0)
					mDelay[i].delay--;
			}
			// With delay 3 the sound plays on the third call and the fourth call frees the slot at
			// -1; a delay of 0 goes straight to -1 and never plays.
			if (mCharSoundDelay > -1)
			{
				mCharSoundDelay -= 1;
				if (mCharSoundDelay == 0)
					playSound(mCharDelayedSound, world);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * id is the SoundPool sample id (-1 until loaded); random is the pitch spread used by
	 * playSound.
	 */
	private class Sound
	{
		public int id = -1;
		public int delayID;
		public float volume = 1.f;
		public float random = 0.1f; // 0 - 1
	}
	
	/**
	 * delay counts ticks down to 0 in processSounds; maxDelay is the value playSound restores.
	 */
	private class Delay
	{
		public int delay = 0;
		public int maxDelay = 0;
		
		public Delay(int maxDelay)
		{
			this.maxDelay = maxDelay;
		}
	}
}
