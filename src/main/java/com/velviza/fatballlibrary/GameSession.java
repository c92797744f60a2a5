/*
 * Shared integer constants: two thread modes, menu and game, and seven switch modes that name
 * screens from the top menu through training, tournament progress and in-game play to the match
 * summary.
 */
package com.velviza.fatballlibrary;

public final class GameSession {
		
	private static final String TAG = "GameSession";
	
	
	public static final int THREADMODE_MENU=0;
	public static final int THREADMODE_GAME=1;
	
	
	
	public static final int SWITCHMODE_TOPMENU =0;
	public static final int SWITCHMODE_MOVINGTRAINING =1;
	public static final int SWITCHMODE_SHOOTINGTRAINING =2;
	public static final int SWITCHMODE_TOURNAMENTPROGRESS =3;
	public static final int SWITCHMODE_TOURNAMENTPROGRESS_TWOPLAYER =4;
	public static final int SWITCHMODE_INGAME =5;
	public static final int SWITCHMODE_INGAMESUMMARY =6;
	
	
}
