/*
 * Holds one game session's configuration and the settings that persist between runs: match length,
 * training progress, multiplayer and tournament options, and the character type and skill for each
 * of four player slots. The constructor fills default slots and loads saved settings from
 * SharedPreferences, and saveSettings writes the same seven keys back. For a tournament,
 * setupTournamentPlayers draws five rounds of opponents, then setTournamentPlayers copies one
 * round's opponents into the opponent slots. The string methods turn the player slots and the
 * tournament draw into space-separated integers and parse them back, so both can be rebuilt later.
 */
package com.velviza.fatballlibrary;

import android.content.SharedPreferences;

public final class WorldState 
{       
	/**
	 * Lengths are in seconds, so three minutes is 180; matchLength holds one of these.
	 */
	public static final int MATCHLENGTH_1MIN = 60;
	public static final int MATCHLENGTH_3MIN = 180;
	public static final int MATCHLENGTH_5MIN = 300;
	public static final int MATCHLENGTH_8MIN = 480;
	
	public static final int TRAINING_TYPE_MOVING = 0;
	public static final int TRAINING_TYPE_SHOOTING = 1;
	public static final int TRAINING_TYPE_ADVANCED = 2;
	
	/**
	 * These are stage counts per training type, and setTrainingType copies the matching count into
	 * trainingNumStages.
	 */
	public static final int NUM_TRAINING_LEVELS_MOVING = 7;
	public static final int NUM_TRAINING_LEVELS_SHOOTING = 18;
	public static final int NUM_TRAINING_LEVELS_ADVANCED = 2;
	
	public static final int TRAINING_FAIL_REASON_TIME = 0;
	public static final int TRAINING_FAIL_REASON_CONE = 1;
	
	public static final int TOURNAMENT_POSITION_FIRST = 1;
	public static final int TOURNAMENT_POSITION_SECOND = 2;
	public static final int TOURNAMENT_POSITION_THIRD = 3;
	public static final int TOURNAMENT_POSITION_LOSER = 4;
	
	public int worldType = WorldController.GAMEWORLDTYPE_QUICKGAME;
	
	public int controlsMethod = Controls.METHOD_TOUCHSCREEN;
	public int controlsSide = Controls.CONTROLSIDE_NONE;
	public int controlsSide2 = Controls.CONTROLSIDE_NONE;
	
	public int replayLength = 120;
	
	/**
	 * Private so that it changes only through setTrainingType, which also resets the stage and the
	 * stage count.
	 */
	private int trainingType = 0;
	public int trainingStage = 1;
	public int trainingNumStages = 1;
	public boolean trainingStageComplete = false;
	public int trainingFailReason = TRAINING_FAIL_REASON_TIME;
	
	public boolean multiplayerGame = false;
	public boolean multiplayerCoop = true;
	/**
	 * This is the slot index of the second human. setHumanPlayer keeps it in step with
	 * numberOfPlayers and multiplayerCoop.
	 */
	public int multiplayerOtherHuman = 1;

	public boolean tournamentGame = false;
	public int tournamentRound = 1;
	public int tournamentPosition = TOURNAMENT_POSITION_LOSER;  

	public boolean extraTime = false;
	
	//rules options
	private int numberOfPlayers = 2;
	public int arenaType = Arena.TYPE_CLEAN;
	
	//settings
	public final static String PREF_SOUND = "PREF_SOUND";
	public final static String PREF_MUSIC = "PREF_MUSIC";
	public final static String PREF_HIGHDETAIL = "PREF_HIGHDETAIL";
	/**
	 * The stored key is PREF_LENGTH, not the constant's name, so changing the string would lose
	 * saved match lengths.
	 */
	public final static String PREF_MATCHLENGTH = "PREF_LENGTH";
	public boolean soundOn = true;
	public boolean musicOn = true;
	public boolean highDetailOn = true;
	public int matchLength = MATCHLENGTH_3MIN;
		
	//character unlocks
	public final static String PREF_UNLOCKCHAR1 = "PREF_UNLOCKCHAR1";
	public final static String PREF_UNLOCKCHAR2 = "PREF_UNLOCKCHAR2";
	public final static String PREF_UNLOCKARENA = "PREF_UNLOCKARENA";
	
	public boolean character1v1Unlocked = false;
	public boolean character2v2Unlocked = false;
	public int arenaUnlockCode = 0;
	public int unlockedItem = 0;
		
	//players
	public int[] playerType;
	/**
	 * Both arrays are indexed by slot 0 to 3. Tournament code treats slots 0 and 2 as the humans
	 * and fills slots 1 and 3 with opponents.
	 */
	public int[] playerSkill;		
	
	//tournament
	public int[][] tournamentOpponentsType;
	public int[][] tournamentOpponentsSkill;
	/**
	 * Holds one flag per character and is used only while setupTournamentPlayers draws opponents,
	 * so no character appears twice.
	 */
	private boolean[] takenList;
	    
    /**
     * Missing preference keys fall back to the same defaults as the field initializers, so a first
     * run matches a freshly built object.
     */
    public WorldState(SharedPreferences pref) throws Exception 
    {       	
    	try 
    	{        	
    		playerType = new int[4];
    		playerType[0] = Player.TYPE_BLUEFATBOY;
    		playerType[1] = Player.TYPE_REDFATBOY;
    		playerType[2] = Player.TYPE_BLUEFATBOY;
    		playerType[3] = Player.TYPE_REDFATBOY;
    		
    		playerSkill = new int[4];
    		playerSkill[0] = Player.SKILL_PRO;
    		playerSkill[1] = Player.SKILL_DUNCE;
    		playerSkill[2] = Player.SKILL_GOOD;
    		playerSkill[3] = Player.SKILL_GOOD;

    		soundOn = pref.getBoolean(PREF_SOUND, true);
    		musicOn = pref.getBoolean(PREF_MUSIC, true);
    		highDetailOn = pref.getBoolean(PREF_HIGHDETAIL, true);
    		matchLength = pref.getInt(PREF_MATCHLENGTH, MATCHLENGTH_3MIN);
    		
    		character1v1Unlocked = pref.getBoolean(PREF_UNLOCKCHAR1, false);
    		character2v2Unlocked = pref.getBoolean(PREF_UNLOCKCHAR2, false);
    		arenaUnlockCode = pref.getInt(PREF_UNLOCKARENA, 0);
    		
    	} 
    	catch(Exception ex) 
    	{   	        
    		throw ex;
        }
    }	
    
    /**
     * All seven values go through one editor, and commit writes them synchronously before
     * returning.
     */
    public void saveSettings(SharedPreferences pref) throws Exception
    {
    	try 
    	{        	
    		SharedPreferences.Editor ed = pref.edit();
    		ed.putBoolean(PREF_SOUND, soundOn);
    		ed.putBoolean(PREF_MUSIC, musicOn);
    		ed.putBoolean(PREF_HIGHDETAIL, highDetailOn);
    		ed.putInt(PREF_MATCHLENGTH, matchLength);
    		ed.putBoolean(PREF_UNLOCKCHAR1, character1v1Unlocked);
    		ed.putBoolean(PREF_UNLOCKCHAR2, character2v2Unlocked);
    		ed.putInt(PREF_UNLOCKARENA, arenaUnlockCode);
    		ed.commit();
    	} 
    	catch(Exception ex) 
    	{   	        
    		throw ex;
        }    	
	}
    
    /**
     * Changes only the in-memory flags; saveSettings must run afterwards for the unlocks to
     * survive a restart.
     */
    public void unlockAll()
    {
		character1v1Unlocked = true;
		character2v2Unlocked = true;
		arenaUnlockCode = 3;
    }   
    
    public int getTrainingType()
    {
    	return trainingType;
    }
    
    /**
     * Always restarts at stage 1. An unrecognised type leaves trainingNumStages at the previous
     * type's count.
     */
    public void setTrainingType(int type)
    {
    	trainingStage = 1;
    	trainingType = type;
    	if(trainingType==TRAINING_TYPE_MOVING)
			trainingNumStages = NUM_TRAINING_LEVELS_MOVING;
		else if(trainingType==TRAINING_TYPE_SHOOTING)
			trainingNumStages = NUM_TRAINING_LEVELS_SHOOTING;
		else if(trainingType==TRAINING_TYPE_ADVANCED)
			trainingNumStages = NUM_TRAINING_LEVELS_ADVANCED;
    }    
    
    public int getNumberOfPlayers()
    {
    	return numberOfPlayers;
    }
    
    /**
     * Changing the count recomputes which slot holds the second human.
     */
    public void setNumberOfPlayers(int num)
    {
    	numberOfPlayers = num;
    	setHumanPlayer();
    }
    
    /**
     * With 2 players the other human is slot 1. Any other count is treated as four players: coop
     * gives slot 2, versus gives slot 1.
     */
    private void setHumanPlayer()
    {
    	if(numberOfPlayers==2)
    		multiplayerOtherHuman = 1;
    	else
    	{
    		if(multiplayerCoop)
    			multiplayerOtherHuman = 2;
    		else
    			multiplayerOtherHuman = 1;
    	}
    }
    
    public boolean getMultiplayerCoop()
    {
    	return multiplayerCoop;
    }
    
    public void setMultiplayerCoop(boolean coop)
    {
    	multiplayerCoop = coop;
    	setHumanPlayer();
    }
        
    /**
     * Two-player mode draws one opponent per round and any other count draws two, each character
     * used at most once across humans and opponents. A free character must always exist, so this
     * needs at least 6 characters in two-player mode and 12 otherwise when the humans differ.
     */
    public void setupTournamentPlayers() throws Exception
    {
    	try 
    	{   
    		takenList = new boolean[Player.NUMBER_OF_CHARACTERS];

    		for(int c=0; c<Player.NUMBER_OF_CHARACTERS; c++)
    			takenList[c] = false;
    		
    		if(numberOfPlayers==2)
    		{
    			takenList[playerType[0]] = true;
    			tournamentOpponentsType = new int[5][1];
    			tournamentOpponentsSkill = new int[5][1];
    			for(int r=0; r<5; r++)
    			{
    				for(int p=0; p<1; p++)
    				{
    					// pick a random character, stepping on to the next free one if taken
    					int character = (int) (Math.random()*Player.NUMBER_OF_CHARACTERS);
						
    					// The search steps forward and wraps, so with eight characters a taken
    					// draw of 7 moves on to 0, then 1, and so on.
    					while(takenList[character])
    					{
    						character++;
    						
    						if(character >= Player.NUMBER_OF_CHARACTERS)
    							character = 0;
    					}    					

    					takenList[character] = true;
    					tournamentOpponentsType[r][p] = character;
    				}
    			}
    					
    			// Skill rises through the rounds: two dunce rounds, one good round, then two pro
    			// rounds.
    			tournamentOpponentsSkill[0][0] = Player.SKILL_DUNCE;
    			tournamentOpponentsSkill[1][0] = Player.SKILL_DUNCE;
    			tournamentOpponentsSkill[2][0] = Player.SKILL_GOOD;
    			tournamentOpponentsSkill[3][0] = Player.SKILL_PRO;
    			tournamentOpponentsSkill[4][0] = Player.SKILL_PRO;
    		}
    		else
    		{
    			takenList[playerType[0]] = true;
    			takenList[playerType[2]] = true;
    			tournamentOpponentsType = new int[5][2];
    			tournamentOpponentsSkill = new int[5][2];
    			for(int r=0; r<5; r++)
    			{
    				for(int p=0; p<2; p++)
    				{
    					int character = (int) (Math.random()*Player.NUMBER_OF_CHARACTERS);
    					
    					while(takenList[character])
    					{
    						character++;
    						
    						if(character >= Player.NUMBER_OF_CHARACTERS)
    							character = 0;
    					}    					
    					
    					takenList[character] = true;
    					tournamentOpponentsType[r][p] = character;
    				}
    			}
    			
    			// Each four-player pair steps up one level at a time, from two dunces to two pros.
    			tournamentOpponentsSkill[0][0] = Player.SKILL_DUNCE;
    			tournamentOpponentsSkill[0][1] = Player.SKILL_DUNCE;
    			
    			tournamentOpponentsSkill[1][0] = Player.SKILL_DUNCE;
    			tournamentOpponentsSkill[1][1] = Player.SKILL_GOOD;
    			
    			tournamentOpponentsSkill[2][0] = Player.SKILL_GOOD;
    			tournamentOpponentsSkill[2][1] = Player.SKILL_GOOD;
    			
    			tournamentOpponentsSkill[3][0] = Player.SKILL_GOOD;
    			tournamentOpponentsSkill[3][1] = Player.SKILL_PRO;
    			
    			tournamentOpponentsSkill[4][0] = Player.SKILL_PRO;
    			tournamentOpponentsSkill[4][1] = Player.SKILL_PRO;
    		}
    	} 
    	catch(Exception ex) 
    	{   	        
    		throw ex;
        }    	
    }
    
    /**
     * tournamentRound is used directly as a row index, so it must lie from 0 to 4. The draw must
     * already exist through setupTournamentPlayers or restoreTournamentSetupFromString. Human
     * slots 0 and 2 are left as they are.
     */
    public void setTournamentPlayers() throws Exception
    {
    	try 
    	{    	
    		if(numberOfPlayers==2)
    		{
    			playerType[1] = tournamentOpponentsType[tournamentRound][0];
    			playerSkill[1] = tournamentOpponentsSkill[tournamentRound][0];
    		}
    		else
    		{
    			playerType[1] = tournamentOpponentsType[tournamentRound][0];
    			playerType[3] = tournamentOpponentsType[tournamentRound][1];

    			playerSkill[1] = tournamentOpponentsSkill[tournamentRound][0];
    			playerSkill[3] = tournamentOpponentsSkill[tournamentRound][1];
    		}
    	}
    	catch(Exception ex) 
    	{   	        
    		throw ex;
        } 
    }
    
    /**
     * Writes eight integers, type then skill for each slot, and each is followed by a space. Types
     * 0 and 1 with skills 2 and 3 in the first two slots start the string as "0 2 1 3 ".
     */
    public String getPlayerDataString() throws Exception
    {
    	String returnString = "";
    	
    	try 
    	{    	
    		for(int p=0; p<4; p++)
    		{
    			returnString = returnString + String.valueOf(playerType[p]) + " ";
    			returnString = returnString + String.valueOf(playerSkill[p]) + " ";
    		}
    	}
    	catch(Exception ex) 
    	{   	        
    		throw ex;
        } 
    	
    	return returnString;
    }
    
    public void restorePlayerDataFromString(String dataString) throws Exception
    {    	
    	try 
    	{    	
    		// split drops the trailing empty token left by the final space, so a string from
    		// getPlayerDataString gives exactly eight. Fewer or non-numeric tokens throw, and any
    		// slots already parsed stay changed.
    		String[] data = dataString.split(" ");

    		for(int p=0; p<4; p++)
    		{
    			playerType[p] = Integer.parseInt(data[p*2]);
    			playerSkill[p] = Integer.parseInt(data[p*2+1]);
    		}
    	}
    	catch(Exception ex) 
    	{   	        
    		throw ex;
        } 
    }
    
    /**
     * Returns a single space when no draw exists or its row width no longer matches the current
     * player count. For example, a four-player draw has rows of width 2 while a two-player game
     * expects 1.
     */
    public String getTournamentSetupString() throws Exception
    {
    	String returnString = "";
    	
    	try 
    	{    
    		if(tournamentOpponentsType==null || tournamentOpponentsType[0].length!=numberOfPlayers/2)
    			return " ";
    		
    		for(int r=0; r<5; r++)
    		{
    			// numberOfPlayers/2 gives 1 opponent per round for two players and 2 for four.
    			for(int p=0; p<numberOfPlayers/2; p++)
    			{  
    				returnString = returnString + String.valueOf(tournamentOpponentsType[r][p]) + " ";
    				returnString = returnString + String.valueOf(tournamentOpponentsSkill[r][p]) + " ";
    			}
    		}
    	}
    	catch(Exception ex) 
    	{   	        
    		throw ex;
        } 
    	
    	return returnString;
    }
    
    /**
     * The arrays are sized from the current numberOfPlayers, so the count must be set to the one
     * used when saving before this is called. The old arrays are replaced before parsing, so a
     * short or bad string throws and leaves a partly filled draw.
     */
    public void restoreTournamentSetupFromString(String dataString) throws Exception
    {    	
    	try 
    	{    	
    		String[] data = dataString.split(" ");
    		
    		int counter = 0;
    		
    		tournamentOpponentsType = new int[5][numberOfPlayers/2];
			tournamentOpponentsSkill = new int[5][numberOfPlayers/2];
			
    		for(int r=0; r<5; r++)
    		{
    			for(int p=0; p<numberOfPlayers/2; p++)
    			{
    				tournamentOpponentsType[r][p] = Integer.parseInt(data[counter++]);
    				tournamentOpponentsSkill[r][p] = Integer.parseInt(data[counter++]);
    			}
    		}
    	}
    	catch(Exception ex) 
    	{   	        
    		throw ex;
        } 
    }
}
