/*
 * Resolves contacts between players, balls, cones and the arena's walls, pillars, bumpers,
 * spinners, targets and speed arrows by moving overlapping objects apart and rewriting their
 * speeds. collide is the single entry point and runs the pair methods in a fixed order. The
 * helpers lineIntersectsSquare, pointInCircle and sphereInsideArenaItem return whether a hit
 * occurred and write the corrected position, and for the first two the outward wall angle, into
 * the shared mReturn fields, which the caller reads straight away; getReflectedSpeeds then writes
 * the bounced speed into the same group of fields. Angles are in degrees, with x taken from sin
 * and z from cos, so 0 points along +z and 90 along +x. All scratch values are instance fields
 * reused by every method, and returnGoalHit and returnConeHit report results back to the caller.
 */
package com.velviza.fatballlibrary;

public final class Collision {
	public static final double HEAD_RANDOM_SPEED = 0.001;
	/**
	 * Extra gap placed beyond the wall edge by lineIntersectsSquare so the corrected centre sits
	 * strictly outside; the next path then starts beyond the edge and can satisfy the crossing
	 * test again.
	 */
	public static final double MOVE_ADJUST = 0.001;

	/**
	 * Matched against ArenaItem.collisionCorrectSide in sphereInsideArenaItem to pick the single
	 * face an overlapping object is pushed out through.
	 */
	public static final int SIDE_LEFT = 0;
	public static final int SIDE_RIGHT = 1;
	public static final int SIDE_TOP = 2;
	public static final int SIDE_BOTTOM = 3;
	
	/**
	 * Outputs of the hit helpers (position and wall angle) and of getReflectedSpeeds (speeds);
	 * they are meaningful only straight after a call that returned true, because any later helper
	 * call overwrites them.
	 */
	private double mReturnX = 0;
	private double mReturnZ = 0;
	private double mReturnXSpd = 0;
	private double mReturnZSpd = 0;
	private double mReturnAngle = 0;

	/**
	 * Set by ballToArena to the goal value of the last goal wall a ball bounced off during that
	 * call, or NOT_GOAL when none was hit; it is reset at the start of that method.
	 */
	public int returnGoalHit = ArenaItem.NOT_GOAL;
	/**
	 * True when any player touched any cone during the most recent playerToCone pass, which resets
	 * it first.
	 */
	public boolean returnConeHit = false;

	/**
	 * Corner being tested by the corner loop in lineIntersectsSquare.
	 */
	private double mCX = 0;
	private double mCZ = 0;

	/**
	 * Scratch values shared by all pair methods and by pointInCircle; the spinner methods read the
	 * mDist that pointInCircle leaves behind, so calls must not be reordered between them.
	 */
	private double mX1 = 0;
	private double mY1 = 0;
	private double mZ1 = 0;
	private double mX2 = 0;
	private double mY2 = 0;
	private double mZ2 = 0;
	
	private double mRadius = 0;
	
	private double mMidX = 0;
	private double mMidY = 0;
	private double mMidZ = 0;
	
	private double mXDist = 0;
	private double mYDist = 0;
	private double mZDist = 0;
	private double mDist = 0;
	
	private double mAng = 0;
	
	private double mRatio = 0;
	
	private double mPlayer1AddSpeed = 0;
	private double mPlayer1Speed = 0;
	private double mPlayer1TravelAng = 0;
	
	private double mPlayer2AddSpeed = 0;
	private double mPlayer2Speed = 0;
	private double mPlayer2TravelAng = 0;
	
	private double mAngBetween1To2 = 0;
	private double mAngBetween2To1 = 0;
	
	private double mAngDiff = 0;
	
	private double mIncidence = 0;
	private double mPlayerToBallAng = 0;
	private double mReflection = 0;
	private double mTotalSpeed = 0;
	private double mPlayerMoveAng = 0;
	private double mTransferSpeed = 0;
	
	/**
	 * Index of the player who most recently touched any ball; it persists across calls so a goal
	 * scored later still credits that player.
	 */
	private int mHitBallHistory1 = 0;
	
	private boolean mGoodGoal = false;
	
	
	/**
	 * Moving objects are separated from each other first and from the arena walls after, so a push
	 * from another player that ends inside a wall is corrected in the same call. Each optional
	 * group is skipped when its array is null, and gameState only affects goal credit in
	 * ballToArena.
	 */
	public void collide(Player player[], Ball ball[], Cone cone[], ArenaItem arenaItem[], Target target[], SpeedArrow speedArrow[], Pillar pillar[], Bumper bumper[], Spinner spinner[], Sounds sounds, WorldState worldState, int gameState) throws Exception {
		try {
			playerToPlayer(player, sounds, worldState);
			playerToArena(player, arenaItem, sounds);
			
			if(ball != null) {
				playerToBall(player, ball, sounds, worldState);
				ballToBall(ball, sounds);
				ballToArena(ball, arenaItem, player, sounds, worldState, gameState);
			}
			
			if(cone != null) {
				playerToCone(player, cone, sounds, worldState);
				coneToArena(cone, arenaItem, sounds, worldState);
			}
			
			if(target != null) {
				playerToTarget(player, target, sounds, worldState);
			}
			
			if(speedArrow != null) {
				playerToSpeedArrow(player, speedArrow, sounds, worldState);
			}
			
			if(pillar != null) {
				playerToPillar(player, pillar, sounds, worldState);
				ballToPillar(ball, pillar, sounds, worldState);
				pillarToRailEnd(pillar);
			}
						
			if(bumper != null) {
				playerToBumper(player, bumper, sounds, worldState);
				ballToBumper(ball, bumper, sounds, worldState);
			}
			
			if(spinner != null) {
				playerToSpinner(player, spinner, sounds, worldState);
				ballToSpinner(ball, spinner, sounds, worldState);
			}
			
		}
		catch(Exception e) { throw(e); }
	}
	
	/**
	 * Box items test the swept path from old to new position and bounce on a crossing; when the
	 * path misses but the player still overlaps the box, it is only pushed out and its speed is
	 * kept. Circle items test the centre against the item radius grown by the player radius and
	 * reflect about the outward normal that pointInCircle returns.
	 */
	private void playerToArena(Player player[], ArenaItem arenaItem[], Sounds sounds) throws Exception {
		try {
			for(int p = 0; p < player.length; ++p) {
				for(int i = 0; i < arenaItem.length; ++i) {
					
					if(arenaItem[i].collisionType == ArenaItem.COLLISION_TYPE_SQUARE) { // rectangular collision area
						if(lineIntersectsSquare(player[p].oldX, player[p].oldZ, player[p].x, player[p].z, player[p].radius, arenaItem[i].collisionX1, arenaItem[i].collisionZ1, arenaItem[i].collisionX2, arenaItem[i].collisionZ2)) {
							player[p].x = mReturnX;
							player[p].z = mReturnZ;
							
							getReflectedSpeeds(player[p].xSpd, player[p].zSpd, mReturnAngle);
							// worldBounce scales the reflected speed, so 0.5 would halve the speed
							// after the bounce.
							player[p].xSpd = mReturnXSpd * player[p].worldBounce;
							player[p].zSpd = mReturnZSpd * player[p].worldBounce;
						}
						else if(sphereInsideArenaItem(player[p].x, player[p].z, player[p].radius, arenaItem[i])) {
							player[p].x = mReturnX;
							player[p].z = mReturnZ;
						}
					}					
					else if(arenaItem[i].collisionType == ArenaItem.COLLISION_TYPE_CIRCLE) { // circular collision area
						if(pointInCircle(player[p].x, player[p].z, arenaItem[i].collisionX1, arenaItem[i].collisionZ1, arenaItem[i].collisionRadius + player[p].radius)) {
							player[p].x = mReturnX;
							player[p].z = mReturnZ;
							
							getReflectedSpeeds(player[p].xSpd, player[p].zSpd, mReturnAngle);
							player[p].xSpd = mReturnXSpd * player[p].worldBounce;
							player[p].zSpd = mReturnZSpd * player[p].worldBounce;
						}
					}
					
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * Same wall handling as playerToArena, plus goal detection and bounce sounds; because
	 * returnGoalHit is reset only once per call, it ends up holding the last goal wall that any
	 * ball struck.
	 */
	private void ballToArena(Ball ball[], ArenaItem arenaItem[], Player player[], Sounds sounds, WorldState worldState, int gameState) throws Exception {
		try {
			returnGoalHit = ArenaItem.NOT_GOAL;
			
			for(int b = 0; b < ball.length; ++b) {
				for(int i = 0; i < arenaItem.length; ++i) {
					
					if(arenaItem[i].collisionType == ArenaItem.COLLISION_TYPE_SQUARE) { // rectangular collision area
						if(lineIntersectsSquare(ball[b].oldX, ball[b].oldZ, ball[b].x, ball[b].z, ball[b].radius, arenaItem[i].collisionX1, arenaItem[i].collisionZ1, arenaItem[i].collisionX2, arenaItem[i].collisionZ2)) {
							ball[b].x = mReturnX;
							ball[b].z = mReturnZ;
							
							getReflectedSpeeds(ball[b].xSpd, ball[b].zSpd, mReturnAngle);
							ball[b].xSpd = mReturnXSpd * ball[b].worldBounce;
							ball[b].zSpd = mReturnZSpd * ball[b].worldBounce;
							
							if(arenaItem[i].goal != ArenaItem.NOT_GOAL) {
								returnGoalHit = arenaItem[i].goal;
								
								// Goal credit and speech only run in a real-time match; the goal sound
								// plays in every state.
								if(gameState == WorldController.GAMEMODE_REALTIME_MATCH) {
								
									// mHitBallHistory1 is the index of the last player to touch
									// any ball and persists across frames. A RIGHT_GOAL counts
									// as good for players 0 and 2; any other goal
									// counts as good for players 1 and 3.
									if(returnGoalHit == ArenaItem.RIGHT_GOAL) {
										if(mHitBallHistory1 == 0 || mHitBallHistory1 == 2) {
											mGoodGoal = true;
										}
										else {
											mGoodGoal = false;
										}
									}
									else {
										if(mHitBallHistory1 == 1 || mHitBallHistory1 == 3) {
											mGoodGoal = true;
										}
										else {
											mGoodGoal = false;
										}
									}
		
									sounds.playPlayerSound(mHitBallHistory1, mGoodGoal, 15);
									// Shows the scorer's speech bubble with a count of 60, longer
									// than the 30 and 12 that the collision methods use.
									player[mHitBallHistory1].speechBubbleCounter = 60;
								}
								
								sounds.playSound(Sounds.SND_GOAL_NOTE, worldState);
							}
							
							sounds.playSoundClass(Sounds.CLASS_BALLBOUNCE_GENTLE, worldState);
						}
						else if(sphereInsideArenaItem(ball[b].x, ball[b].z, ball[b].radius, arenaItem[i])) {
							ball[b].x = mReturnX;
							ball[b].z = mReturnZ;
						}
					}					
					else if(arenaItem[i].collisionType == ArenaItem.COLLISION_TYPE_CIRCLE) { // circular collision area
						if(pointInCircle(ball[b].x, ball[b].z, arenaItem[i].collisionX1, arenaItem[i].collisionZ1, arenaItem[i].collisionRadius + ball[b].radius)) {
							ball[b].x = mReturnX;
							ball[b].z = mReturnZ;
							
							getReflectedSpeeds(ball[b].xSpd, ball[b].zSpd, mReturnAngle);
							ball[b].xSpd = mReturnXSpd * ball[b].worldBounce;
							ball[b].zSpd = mReturnZSpd * ball[b].worldBounce;
							
							sounds.playSoundClass(Sounds.CLASS_BALLBOUNCE_GENTLE, worldState);
						}
					}
				}
			}
		}
		catch(Exception e) { throw(e); }	
	}
	
	/**
	 * Only box items with a swept-path crossing are handled for cones; circular items and plain
	 * overlaps are not checked here.
	 */
	private void coneToArena(Cone cone[], ArenaItem arenaItem[], Sounds sounds,	WorldState worldState) throws Exception {
		try {			
			for(int c = 0; c < cone.length; ++c) {
				for(int i = 0; i < arenaItem.length; ++i) {
					
					if(arenaItem[i].collisionType == ArenaItem.COLLISION_TYPE_SQUARE) {
						if(lineIntersectsSquare(cone[c].oldX, cone[c].oldZ, cone[c].x, cone[c].z, cone[c].radius, arenaItem[i].collisionX1, arenaItem[i].collisionZ1, arenaItem[i].collisionX2, arenaItem[i].collisionZ2)) {
							cone[c].x = mReturnX;
							cone[c].z = mReturnZ;
							
							getReflectedSpeeds(cone[c].xSpd, cone[c].zSpd, mReturnAngle);
							cone[c].xSpd = mReturnXSpd * cone[c].worldBounce;
							cone[c].zSpd = mReturnZSpd * cone[c].worldBounce;
							
							sounds.playSoundClass(Sounds.CLASS_BALLBOUNCE_GENTLE, worldState);
						}
					}
				}
			}
		}
		catch(Exception e) { throw(e); }	
	}
	
	/**
	 * sideAngle is the outward normal of the surface: 270 for a left face, 90 right, 180 bottom, 0
	 * top, or the outward angle from pointInCircle. The speed magnitude is kept and only its
	 * direction changes; callers apply bounce factors afterwards. Head-on example: speed (0.1, 0)
	 * against a left face reverses to (-0.1, 0), which points along 270, the same as the side, so
	 * the difference is 0, the reflection is 270 and the result is (-0.1, 0).
	 */
	private void getReflectedSpeeds(double playerXSpd, double playerZSpd, double sideAngle) throws Exception {
		double invPlayerXSpd = -playerXSpd;
		double invPlayerZSpd = -playerZSpd;
		
		try {			
			// make a line from the player making contact with the wall to infinity (reflect through the wall)
			// reverse the actual player-wall line (make it point to where the player came from), such that an angle of 0 would be returned if it was a straight reverse (headed in a straight line towards the wall)
			mIncidence = Functions.aTanFull(invPlayerXSpd, invPlayerZSpd);
			
			mAngDiff = Functions.angDiff(sideAngle, mIncidence); // get the difference in angle between the sides angle - where perpendicular to would be 0
			mReflection = sideAngle + mAngDiff; // what the reflection when bounced back towards infinity would look like
			
			mTotalSpeed = Math.sqrt(playerXSpd * playerXSpd + playerZSpd * playerZSpd); // get total player speed
			
			// reflect the existing speed into return x and y speed values
			mReturnXSpd = LookUp.sin(mReflection) * mTotalSpeed;
			mReturnZSpd = LookUp.cos(mReflection) * mTotalSpeed;
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * Each unordered pair is checked once because p2 starts after p1. Overlapping players are
	 * placed symmetrically about their midpoint at exactly their combined radius apart, and then
	 * they exchange speed along the line between them.
	 */
	private void playerToPlayer(Player player[], Sounds sounds, WorldState worldState) throws Exception {
		
		try {
			for(int p1 = 0; p1 < player.length; p1++) {
				mX1 = player[p1].x;
				mZ1 = player[p1].z;
				
				for(int p2 = p1 + 1; p2 < player.length; p2++) {
					mX2 = player[p2].x;
					mZ2 = player[p2].z;
					mRadius = player[p1].radius + player[p2].radius;
					
					if(Functions.inCircle(mX1, mZ1, mX2, mZ2, mRadius)) {
						// Example: radii 1 and 1 with players at x=0 and x=1.5 gives a midpoint of
						// 0.75, a distance of 0.75 and a ratio of 1/0.75, so they end at -0.25 and
						// 1.75, exactly 2 apart.
						mMidX = (mX1 + mX2) / 2.0;
						mMidZ = (mZ1 + mZ2) / 2.0;
						mXDist = (mMidX - mX1);
						mZDist = (mMidZ - mZ1);
						mDist = Math.sqrt(mXDist * mXDist + mZDist * mZDist);
						mRatio = (mRadius/ 2.0f) / mDist;
						
						// correct the positions of the two players
						player[p1].x = mMidX - (mXDist * mRatio);
						player[p1].z = mMidZ - (mZDist * mRatio);
						player[p2].x = mMidX + (mXDist * mRatio);
						player[p2].z = mMidZ + (mZDist * mRatio);
						
						mPlayer1AddSpeed = 0;
						mPlayer1Speed = Math.sqrt((player[p1].xSpd * player[p1].xSpd) + (player[p1].zSpd * player[p1].zSpd));
						mPlayer1TravelAng = Functions.aTanFull(player[p1].xSpd, player[p1].zSpd);
						
						mPlayer2AddSpeed = 0;
						mPlayer2Speed = Math.sqrt((player[p2].xSpd * player[p2].xSpd) + (player[p2].zSpd * player[p2].zSpd));
						mPlayer2TravelAng = Functions.aTanFull(player[p2].xSpd, player[p2].zSpd);
						
						// adjust player 1 for player 2
						mAngBetween1To2 = Functions.aTanFull(mXDist, mZDist);
						mAngBetween2To1 = Functions.wrapAngle(mAngBetween1To2 + 180.0f);
						
						// The share of p1's speed handed to p2 falls linearly from all of it when
						// p1 heads straight at p2 to none at 90 degrees; for example, speed 0.2 at
						// 45 degrees gives 0.1 away and keeps 0.1.
						mAngDiff = Math.abs(Functions.angDiff(mAngBetween1To2, mPlayer1TravelAng));
						if(mAngDiff < 90.0f) {
							mPlayer2AddSpeed = mPlayer1Speed * (90.0f - mAngDiff) / 90.0f;
							mPlayer1Speed -= mPlayer2AddSpeed;
						}
						
						mAngDiff = Math.abs(Functions.angDiff(mAngBetween2To1, mPlayer2TravelAng));
						if(mAngDiff < 90.0f) {
							// Computed from p2's full original speed, so the order of the two
							// transfers does not change either result.
							mPlayer1AddSpeed = mPlayer2Speed * ((90.0f - mAngDiff)) / 90.0f;
							mPlayer2Speed -= mPlayer1AddSpeed;
						}

						// Each new velocity is the kept speed along that player's original heading
						// plus the speed it received, pointed directly away from the other player.
						player[p1].xSpd = (LookUp.sin(mPlayer1TravelAng) * mPlayer1Speed) + (LookUp.sin(mAngBetween2To1) * mPlayer1AddSpeed);
						player[p1].zSpd = (LookUp.cos(mPlayer1TravelAng) * mPlayer1Speed) + (LookUp.cos(mAngBetween2To1) * mPlayer1AddSpeed);
						
						player[p2].xSpd = (LookUp.sin(mPlayer2TravelAng) * mPlayer2Speed) + (LookUp.sin(mAngBetween1To2) * mPlayer2AddSpeed);
						player[p2].zSpd = (LookUp.cos(mPlayer2TravelAng) * mPlayer2Speed) + (LookUp.cos(mAngBetween1To2) * mPlayer2AddSpeed);
						
						sounds.playSoundClass(Sounds.CLASS_PLAYER_BOUNCE, worldState);
						
						// Laugh only when the received push exceeds 0.05 and lands within 30
						// degrees of the heading the player already had.
						if(mPlayer1AddSpeed > 0.05 && Math.abs(Functions.angDiff(mPlayer1TravelAng, mAngBetween2To1)) < 30.0f) {
							player[p1].speechBubbleCounter = 30;
							sounds.playSoundClass(Sounds.CLASS_PLAYER_LAUGH, worldState);
						}
						if(mPlayer2AddSpeed > 0.05 && Math.abs(Functions.angDiff(mPlayer2TravelAng, mAngBetween1To2)) < 30.0f) {
							player[p2].speechBubbleCounter = 30;
							sounds.playSoundClass(Sounds.CLASS_PLAYER_LAUGH, worldState);
						}
						
						// One-in-five chance per contact of a moan, with the bubble going to
						// either player at even odds.
						if(Math.random() * 5.0f  < 1.0f) {
							sounds.playSoundClass(Sounds.CLASS_PLAYER_MOAN, worldState);
							
							if(Math.random() * 2.0f < 1.0f) {
								player[p1].speechBubbleCounter = 12;
							}
							else {
								player[p2].speechBubbleCounter = 12;
							}
						}
						
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * A contact counts only while the ball is below a height of 1.2; what happens next depends on
	 * whether the ball was above that height on its previous step.
	 */
	private void playerToBall(Player player[], Ball ball[], Sounds sounds, WorldState worldState) throws Exception {
		
		try {
			for(int p = 0; p < player.length; ++p) {
				mX1 = player[p].x;
				mZ1 = player[p].z;
				
				for(int b = 0; b < ball.length; ++b) {
					mX2 = ball[b].x;
					mZ2 = ball[b].z;
					
					mRadius = player[p].radius + ball[b].radius;
					
					if(Functions.inCircle(mX1, mZ1, mX2, mZ2, mRadius) && ball[b].y < 1.2) {
						mXDist = mX2 - mX1;
						mZDist = mZ2 - mZ1;
						
						if(ball[b].oldY >= 1.2) {
							// The ball came down through 1.2 onto the player, so it is bounced
							// upward with headerBounce, held at 1.2 and nudged away horizontally
							// by up to 0.05 in proportion to its offset from the player.
							ball[b].ySpd = Math.abs(ball[b].ySpd * ball[b].headerBounce);
							ball[b].y = 1.2;
							
							ball[b].xSpd += (mXDist / mRadius) * 0.05;
							ball[b].zSpd += (mZDist / mRadius) * 0.05;
						}
						else {
							// Side contact: the ball is pushed out to the combined radius from the
							// player centre, and its horizontal speed is reflected about the
							// player-to-ball line and scaled by playerBounce.
							mDist = Math.sqrt((mXDist * mXDist) + (mZDist * mZDist));
							mRatio = mRadius / mDist;
							
							ball[b].x = mX1 + (mXDist * mRatio);
							ball[b].z = mZ1 + (mZDist * mRatio);
							
							mIncidence = Functions.wrapAngle(Functions.aTanFull(ball[b].xSpd, ball[b].zSpd) + 180.0);
							mPlayerToBallAng = Functions.aTanFull(mXDist, mZDist);
							mAngDiff = Functions.angDiff(mPlayerToBallAng, mIncidence);
							mReflection = Functions.wrapAngle(mPlayerToBallAng + mAngDiff);
							
							mTotalSpeed = Math.sqrt(ball[b].xSpd * ball[b].xSpd + ball[b].zSpd * ball[b].zSpd) * ball[b].playerBounce;
							
							ball[b].xSpd = LookUp.sin(mReflection) * mTotalSpeed;
							ball[b].zSpd = LookUp.cos(mReflection) * mTotalSpeed;
							
							// transfer speed
							mPlayerMoveAng = Functions.aTanFull(player[p].xSpd, player[p].zSpd);
							mAngDiff = Math.abs(Functions.angDiff(mPlayerToBallAng, mPlayerMoveAng));
							// A kick is added only when the player moves within 130 degrees of the
							// direction to the ball. Example: player speed 0.1, shotMultiplier 1,
							// moving straight at the ball gives 0.1 + 0.02 = 0.12 toward the ball,
							// and ySpd gains 0.12 / 3 + 0.01 = 0.05.
							if(mAngDiff < 130.0f) {
								mTransferSpeed = Math.sqrt(player[p].xSpd * player[p].xSpd + player[p].zSpd * player[p].zSpd) * player[p].shotMultiplier * (130.0 - mAngDiff) / 130.0 + 0.02;
								
								ball[b].xSpd += LookUp.sin(mPlayerToBallAng) * mTransferSpeed;
								ball[b].zSpd += LookUp.cos(mPlayerToBallAng) * mTransferSpeed;
								ball[b].ySpd += (mTransferSpeed / 3.0) + 0.01;
							}
						}
						
						// check max speed
						mTotalSpeed = Math.sqrt(ball[b].xSpd * ball[b].xSpd + ball[b].zSpd * ball[b].zSpd);
						if(mTotalSpeed > 0.4) {
							mRatio = 0.4 / mTotalSpeed;
							ball[b].xSpd = ball[b].xSpd * mRatio;
							ball[b].zSpd = ball[b].zSpd * mRatio;
						}
						
						if(mTotalSpeed > 0.02) {
							sounds.playSoundClass(Sounds.CLASS_BALLBOUNCE_HARD, worldState);
						}
						else {
							sounds.playSoundClass(Sounds.CLASS_BALLBOUNCE_GENTLE, worldState);
						}
						
						// When several players touch balls in one pass, the last index in loop
						// order is the one recorded.
						mHitBallHistory1 = p;
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	/**
	 * Same side-contact handling as a ball, but without the height test or any lift, and with half
	 * the kick strength.
	 */
	private void playerToCone(Player player[], Cone cone[], Sounds sounds, WorldState worldState) throws Exception {
		
		try {
			returnConeHit = false;
			
			for(int p = 0; p < player.length; ++p) {
				mX1 = player[p].x;
				mZ1 = player[p].z;
				
				for(int c = 0; c < cone.length; ++c) {
					mX2 = cone[c].x;
					mZ2 = cone[c].z;
					
					mRadius = player[p].radius + cone[c].radius;
					
					if(Functions.inCircle(mX1, mZ1, mX2, mZ2, mRadius)) {
						mXDist = mX2 - mX1;
						mZDist = mZ2 - mZ1;

						mDist = Math.sqrt((mXDist * mXDist) + (mZDist * mZDist));
						mRatio = mRadius / mDist;
							
						cone[c].x = mX1 + (mXDist * mRatio);
						cone[c].z = mZ1 + (mZDist * mRatio);
						
						mIncidence = Functions.wrapAngle(Functions.aTanFull(cone[c].xSpd, cone[c].zSpd) + 180.0);
						mPlayerToBallAng = Functions.aTanFull(mXDist, mZDist);
						mAngDiff = Functions.angDiff(mPlayerToBallAng, mIncidence);
						mReflection = Functions.wrapAngle(mPlayerToBallAng + mAngDiff);
						
						mTotalSpeed = Math.sqrt(cone[c].xSpd * cone[c].xSpd + cone[c].zSpd * cone[c].zSpd) * cone[c].playerBounce;
						
						cone[c].xSpd = LookUp.sin(mReflection) * mTotalSpeed;
						cone[c].zSpd = LookUp.cos(mReflection) * mTotalSpeed;
						
						// transfer speed
						mPlayerMoveAng = Functions.aTanFull(player[p].xSpd, player[p].zSpd);
						mAngDiff = Math.abs(Functions.angDiff(mPlayerToBallAng, mPlayerMoveAng));
						if(mAngDiff < 130.0f) {
							// Example: player speed 0.1 with shotMultiplier 1, moving straight at
							// the cone, gives 0.05 + 0.02 = 0.07.
							mTransferSpeed = (Math.sqrt(player[p].xSpd * player[p].xSpd + player[p].zSpd * player[p].zSpd) * player[p].shotMultiplier / 2.0) * (130.0 - mAngDiff) / 130.0 + 0.02;
							
							cone[c].xSpd += LookUp.sin(mPlayerToBallAng) * mTransferSpeed;
							cone[c].zSpd += LookUp.cos(mPlayerToBallAng) * mTransferSpeed;
						}
						
						// check max speed
						mTotalSpeed = Math.sqrt(cone[c].xSpd * cone[c].xSpd + cone[c].zSpd * cone[c].zSpd);
						if(mTotalSpeed > 0.2) {
							mRatio = 0.4 / mTotalSpeed;
							cone[c].xSpd = cone[c].xSpd * mRatio;
							cone[c].zSpd = cone[c].zSpd * mRatio;
						}
						
						sounds.playSoundClass(Sounds.CLASS_BALLBOUNCE_HARD, worldState);
						
						returnConeHit = true;
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * Only the player's centre is tested against the target radius, without adding the player's
	 * radius. Each target activates and beeps once, and activated targets are skipped afterwards.
	 */
	private void playerToTarget(Player player[], Target target[], Sounds sounds, WorldState worldState) throws Exception {
		try {
			for(int p = 0; p < player.length; ++p) {
				mX1 = player[p].x;
				mZ1 = player[p].z;
				
				for(int t = 0; t < target.length; ++t) {
					if(!target[t].activated) {
						mX2 = target[t].x;
						mZ2 = target[t].z;
						
						mRadius = target[t].radius;
						if(Functions.inCircle(mX1, mZ1, mX2, mZ2, mRadius)) {
							target[t].activated = true;
							sounds.playSound(Sounds.SND_MATCH_BEEP, worldState);
						}
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	private void playerToSpeedArrow(Player player[], SpeedArrow speedArrow[], Sounds sounds, WorldState worldState) throws Exception {
		try {
			for(int p = 0; p < player.length; ++p) {
				
				for(int s = 0; s < speedArrow.length; ++s) {
					// Strict bounds, so a player exactly on the zone edge is outside. The
					// acceleration, activate call and sound repeat on every call while the player
					// stays inside.
					if(player[p].x > speedArrow[s].zoneX1 && player[p].x < speedArrow[s].zoneX2 && player[p].z > speedArrow[s].zoneZ1 && player[p].z < speedArrow[s].zoneZ2) {
						player[p].xSpd += speedArrow[s].accelX;
						player[p].zSpd += speedArrow[s].accelZ;
						
						speedArrow[s].activate();
						
						sounds.playSound(Sounds.SND_SPEED_ARROW, worldState);
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * Spheres overlapping in 3D are separated symmetrically about their midpoint like players, but
	 * their speeds are left unchanged.
	 */
	private void ballToBall(Ball ball[], Sounds sounds) throws Exception {
		
		try {
			for(int b1 = 0; b1 < ball.length; ++b1) {
				mX1 = ball[b1].x;
				mY1 = ball[b1].y;
				mZ1 = ball[b1].z;
				
				for(int b2 = b1 + 1; b2 < ball.length; ++b2) {
					mX2 = ball[b2].x;
					mY2 = ball[b2].y;
					mZ2 = ball[b2].z;
					
					mRadius = ball[b1].radius + ball[b2].radius;
					
					if(Functions.inSphere(mX1, mY1, mZ1, mX2, mY2, mZ2, mRadius)) {
						mMidX = (mX1 + mX2) / 2.0;
						mMidY = (mY1 + mY2) / 2.0;
						mMidZ = (mZ1 + mZ2) / 2.0;
						mXDist = (mMidX - mX1);
						mYDist = (mMidY - mY1);
						mZDist = (mMidZ - mZ1);
						mDist = Math.sqrt((mXDist * mXDist) + (mYDist * mYDist) + (mZDist * mZDist));
						mRatio = (mRadius / 2.0) / mDist;
						
						// correct the positions of the two balls
						ball[b1].x = mMidX - (mXDist * mRatio);
						ball[b1].y = mMidY - (mYDist * mRatio);
						ball[b1].z = mMidZ - (mZDist * mRatio);
						ball[b2].x = mMidX + (mXDist * mRatio);
						ball[b2].y = mMidY + (mYDist * mRatio);
						ball[b2].z = mMidZ + (mZDist * mRatio);
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * Pillars move only along z, so the correction below changes only the pillar's z, and the
	 * pillar's motion is taken from zSpd alone. The speed exchange otherwise follows
	 * playerToPlayer.
	 */
	private void playerToPillar(Player player[], Pillar pillar[], Sounds sounds, WorldState worldState) throws Exception {
		try {
			for(int p = 0; p < player.length; ++p) {
				mX1 = player[p].x;
				mZ1 = player[p].z;
				
				for(int c = 0; c < pillar.length; ++c) {
					mX2 = pillar[c].x;
					mZ2 = pillar[c].z;
					mRadius = player[p].radius + pillar[c].radius;
					
					if(Functions.inCircle(mX1, mZ1, mX2, mZ2, mRadius)) {
						mMidX = (mX1 + mX2) / 2.0;
						mMidZ = (mZ1 + mZ2) / 2.0;
						mXDist = (mMidX - mX1);
						mZDist = (mMidZ - mZ1);
						mDist = Math.sqrt(mXDist * mXDist + mZDist * mZDist);
						mRatio = (mRadius / 2.0f) / mDist;
						
						// correct the positions of the player and the pillar
						player[p].x = mMidX - (mXDist * mRatio);
						player[p].z = mMidZ - (mZDist * mRatio);
						pillar[c].z = mMidZ + (mZDist * mRatio);
						
						mPlayer1AddSpeed = 0;
						mPlayer1Speed = Math.sqrt(player[p].xSpd * player[p].xSpd + player[p].zSpd * player[p].zSpd);
						mPlayer1TravelAng = Functions.aTanFull(player[p].xSpd, player[p].zSpd);
						
						mPlayer2AddSpeed = 0;
						mPlayer2Speed = Math.abs(pillar[c].zSpd);
						// Built from (0, zSpd), so the heading is along the z axis only.
						mPlayer2TravelAng = Functions.aTanFull(0.0, pillar[c].zSpd);
						
						// adjust the player for the pillar
						mAngBetween1To2 = Functions.aTanFull(mXDist, mZDist);
						mAngBetween2To1 = Functions.wrapAngle(mAngBetween1To2 + 180.0f);
						
						mAngDiff = Math.abs(Functions.angDiff(mAngBetween1To2, mPlayer1TravelAng));
						if(mAngDiff < 90.0f) {
							mPlayer2AddSpeed = mPlayer1Speed * (90.0f - mAngDiff) / 90.0f;
							mPlayer1Speed -= mPlayer2AddSpeed;
						}
						
						mAngDiff = Math.abs(Functions.angDiff(mAngBetween2To1, mPlayer2TravelAng));
						if(mAngDiff < 90.0f) {
							mPlayer1AddSpeed = mPlayer2Speed * ((90.0f - mAngDiff)) / 90.0f;
							mPlayer2Speed -= mPlayer1AddSpeed;
						}

						player[p].xSpd = (LookUp.sin(mPlayer1TravelAng) * mPlayer1Speed) + (LookUp.sin(mAngBetween2To1) * mPlayer1AddSpeed);
						player[p].zSpd = (LookUp.cos(mPlayer1TravelAng) * mPlayer1Speed) + (LookUp.cos(mAngBetween2To1) * mPlayer1AddSpeed);
						
						// The pillar takes only the z part of what it receives. The player then
						// has the x part of the speed it handed over subtracted, scaled by the
						// pillar's playerBounce.
						pillar[c].zSpd = (LookUp.cos(mPlayer2TravelAng) * mPlayer2Speed) + (LookUp.cos(mAngBetween1To2) * mPlayer2AddSpeed);
						player[p].xSpd -= (LookUp.sin(mAngBetween1To2) * mPlayer2AddSpeed) * pillar[c].playerBounce;
						
						mTotalSpeed = Math.sqrt(player[p].xSpd * player[p].xSpd + player[p].zSpd * player[p].zSpd);
						// A hard pillar sound above a speed of 0.02, otherwise the softer player
						// bounce.
						if(mTotalSpeed > 0.02) {
							sounds.playSound(Sounds.SND_PILLAR_HIT, worldState);
						}
						else {
							sounds.playSoundClass(Sounds.CLASS_PLAYER_BOUNCE, worldState);
						}
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * The ball bounces off the pillar as a fixed circle using worldBounce. It is then pushed by
	 * the pillar's z motion when the pillar moves within 90 degrees of the pillar-to-ball
	 * direction; the +0.001 ensures a minimum push.
	 */
	private void ballToPillar(Ball ball[], Pillar pillar[], Sounds sounds, WorldState worldState) throws Exception {
		
		try {
			for(int p = 0; p < pillar.length; p++) {
				mX1 = pillar[p].x;
				mZ1 = pillar[p].z;
				
				for(int b = 0; b < ball.length; ++b) {
					mX2 = ball[b].x;
					mZ2 = ball[b].z;
					mRadius = pillar[p].radius + ball[b].radius;
					
					if(Functions.inCircle(mX1, mZ1, mX2, mZ2, mRadius)) {
						mXDist = mX2 - mX1;
						mZDist = mZ2 - mZ1;
						
						mDist = Math.sqrt(mXDist * mXDist + mZDist * mZDist);
						mRatio = mRadius / mDist;
							
						ball[b].x = mX1 + (mXDist * mRatio);
						ball[b].z = mZ1 + (mZDist * mRatio);
						
						mIncidence = Functions.wrapAngle(Functions.aTanFull(ball[b].xSpd, ball[b].zSpd) + 180.0);
						mPlayerToBallAng = Functions.aTanFull(mXDist, mZDist);
						mAngDiff = Functions.angDiff(mPlayerToBallAng, mIncidence);
						mReflection = Functions.wrapAngle(mPlayerToBallAng + mAngDiff);
						
						mTotalSpeed = Math.sqrt(ball[b].xSpd * ball[b].xSpd + ball[b].zSpd * ball[b].zSpd) * ball[b].worldBounce;
						
						ball[b].xSpd = LookUp.sin(mReflection) * mTotalSpeed;
						ball[b].zSpd = LookUp.cos(mReflection) * mTotalSpeed;
						
						// transfer speed
						mPlayerMoveAng = Functions.aTanFull(0.0, pillar[p].zSpd);
						mAngDiff = Math.abs(Functions.angDiff(mPlayerToBallAng, mPlayerMoveAng));
						if(mAngDiff < 90.0f) {
							mTransferSpeed = (Math.abs(pillar[p].zSpd) * (90.0 - mAngDiff) / 90.0) + 0.001;
							ball[b].xSpd += LookUp.sin(mPlayerToBallAng) * mTransferSpeed;
							ball[b].zSpd += LookUp.cos(mPlayerToBallAng) * mTransferSpeed;
						}
						mTotalSpeed = Math.sqrt(ball[b].xSpd * ball[b].xSpd + ball[b].zSpd * ball[b].zSpd);
						if(mTotalSpeed > 0.2) {
							mRatio = 0.4 / mTotalSpeed;
							ball[b].xSpd = ball[b].xSpd * mRatio;
							ball[b].zSpd = ball[b].zSpd * mRatio;
						}
						
						sounds.playSound(Sounds.SND_PILLAR_HIT, worldState);
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * Clamps each pillar to railz plus or minus railLength and reverses its speed at 60 percent.
	 * Example: railz 0, length 5, z 5.3, zSpd 0.1 becomes z 5, zSpd -0.06.
	 */
	private void pillarToRailEnd(Pillar pillar[]) throws Exception {
		
		try {
			for(int i = 0; i < pillar.length; i++) {
				if(pillar[i].z > pillar[i].railz + pillar[i].railLength) {
					pillar[i].z = pillar[i].railz + pillar[i].railLength;
					pillar[i].zSpd = Math.abs(pillar[i].zSpd) * -0.6;
				}
				else {
					if(pillar[i].z < pillar[i].railz - pillar[i].railLength) {
						pillar[i].z = pillar[i].railz - pillar[i].railLength;
						pillar[i].zSpd = Math.abs(pillar[i].zSpd) * 0.6;
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * A long bottom bumper is a line at the bumper's z that keeps players on its larger-z side,
	 * and a long top bumper keeps them on its smaller-z side; both span x plus or minus length.
	 * Every other type is treated as a circle. Each hit sets compression to 1.0.
	 */
	private void playerToBumper(Player player[], Bumper bumper[], Sounds sounds, WorldState worldState) throws Exception {
		
		try {
			for(int p = 0; p < player.length; p++) {
				for(int b = 0; b < bumper.length; b++) {
					if(bumper[b].type == Bumper.TYPE_LONG_BOTTOM) {
						if(player[p].z - player[p].radius < bumper[b].z) {
							if(player[p].x > bumper[b].x - bumper[b].length && player[p].x < bumper[b].x + bumper[b].length) {
								player[p].z = bumper[b].z + player[p].radius;
								// The z speed is forced away from the line, damped by worldBounce,
								// plus a fixed kick. Example: zSpd -0.1, worldBounce 0.5,
								// playerBounce 0.2 gives 0.25.
								player[p].zSpd = Math.abs(player[p].zSpd) * player[p].worldBounce + bumper[b].playerBounce;
								
								sounds.playSoundClass(Sounds.CLASS_PINBALL_HIT, worldState);
								bumper[b].compression = 1.0;
							}
						}
					}
					else if(bumper[b].type == Bumper.TYPE_LONG_TOP) {
						if(player[p].z + player[p].radius > bumper[b].z) {
							if(player[p].x > bumper[b].x - bumper[b].length && player[p].x < bumper[b].x + bumper[b].length) {
								player[p].z = bumper[b].z - player[p].radius;
								player[p].zSpd = -Math.abs(player[p].zSpd) * player[p].worldBounce - bumper[b].playerBounce;
								
								sounds.playSoundClass(Sounds.CLASS_PINBALL_HIT, worldState);
								bumper[b].compression = 1.0;
							}
						}
					}
					else {
						
						if(pointInCircle(player[p].x, player[p].z, bumper[b].x, bumper[b].z, bumper[b].radius + player[p].radius)) {
							player[p].x = mReturnX;
							player[p].z = mReturnZ;
							
							getReflectedSpeeds(player[p].xSpd, player[p].zSpd, mReturnAngle);
							// Round bumper: the reflected speed plus a kick of playerBounce along
							// the outward normal that pointInCircle left in mReturnAngle.
							player[p].xSpd = mReturnXSpd * player[p].worldBounce + LookUp.sin(mReturnAngle) * bumper[b].playerBounce;
							player[p].zSpd = mReturnZSpd * player[p].worldBounce + LookUp.cos(mReturnAngle) * bumper[b].playerBounce;
							
							sounds.playSoundClass(Sounds.CLASS_PINBALL_HIT, worldState);
							bumper[b].compression = 1.0;
						}
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * Same three bumper shapes and rules as playerToBumper, using ballBounce as the kick.
	 */
	private void ballToBumper(Ball ball[], Bumper bumper[], Sounds sounds, WorldState worldState) throws Exception {
		
		try {
			for(int p = 0; p < ball.length; p++) {
				for(int b = 0; b < bumper.length; b++) {
					if(bumper[b].type == Bumper.TYPE_LONG_BOTTOM) {
						if(ball[p].z - ball[p].radius < bumper[b].z) {
							if(ball[p].x > bumper[b].x - bumper[b].length && ball[p].x < bumper[b].x + bumper[b].length) {
								ball[p].z = bumper[b].z + ball[p].radius;
								ball[p].zSpd = Math.abs(ball[p].zSpd) * ball[p].worldBounce + bumper[b].ballBounce;
								
								sounds.playSoundClass(Sounds.CLASS_PINBALL_HIT, worldState);
								bumper[b].compression = 1.0;
							}
						}
					}
					else if(bumper[b].type == Bumper.TYPE_LONG_TOP) {
						if(ball[p].z + ball[p].radius > bumper[b].z) {
							if(ball[p].x > bumper[b].x - bumper[b].length && ball[p].x < bumper[b].x + bumper[b].length) {
								ball[p].z = bumper[b].z - ball[p].radius;
								ball[p].zSpd = -Math.abs(ball[p].zSpd) * ball[p].worldBounce - bumper[b].ballBounce;
								
								sounds.playSoundClass(Sounds.CLASS_PINBALL_HIT, worldState);
								bumper[b].compression = 1.0;
							}
						}
					}
					else {
						if(pointInCircle(ball[p].x, ball[p].z, bumper[b].x, bumper[b].z, bumper[b].radius + ball[p].radius)) {
							ball[p].x = mReturnX;
							ball[p].z = mReturnZ;
							
							getReflectedSpeeds(ball[p].xSpd, ball[p].zSpd, mReturnAngle);
							ball[p].xSpd = mReturnXSpd * ball[p].worldBounce + LookUp.sin(mReturnAngle) * bumper[b].ballBounce;
							ball[p].zSpd = mReturnZSpd * ball[p].worldBounce + LookUp.cos(mReturnAngle) * bumper[b].ballBounce;
							
							sounds.playSoundClass(Sounds.CLASS_PINBALL_HIT, worldState);
							bumper[b].compression = 1.0;
						}
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * onSpinner is cleared for every player on each call and set again when the player's centre
	 * lies within any spinner's radius, without adding the player's radius.
	 */
	private void playerToSpinner(Player player[], Spinner spinner[], Sounds sounds, WorldState worldState) throws Exception {
		try {
			for(int p = 0; p < player.length; p++) {
				player[p].onSpinner = false;
				
				for(int s = 0; s < spinner.length; s++) {
					if(pointInCircle(player[p].x, player[p].z, spinner[s].x, spinner[s].z, spinner[s].radius)) {
						
						// set the players angle directly to rotate it - this only works if given the spinners angle speed also
						player[p].setAngle(Functions.wrapAngle(player[p].ang + spinner[s].angleSpeed));
						
						// modify other position from its own angle
						mAng = Functions.wrapAngle(mReturnAngle + spinner[s].angleSpeed);
						mX1 = spinner[s].x + LookUp.sin(mAng) * mDist;
						mZ1 = spinner[s].z + LookUp.cos(mAng) * mDist;
						
						player[p].xSpd = (player[p].xSpd * (1.0 - spinner[s].playerFriction)) + (mX1 - player[p].x) * spinner[s].playerFriction;
						player[p].zSpd = (player[p].zSpd * (1.0 - spinner[s].playerFriction)) + (mZ1 - player[p].z) * spinner[s].playerFriction;
						
						player[p].onSpinner = true;
						
						// Laugh when the spinner turns faster than 3 degrees per call.
						if(spinner[s].angleSpeed > 3.0) {
							player[p].speechBubbleCounter = 30;
							sounds.playSoundClass(Sounds.CLASS_PLAYER_LAUGH, worldState);
						}
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * Only balls near the floor (y below radius plus 0.05) are carried. The carry uses the same
	 * rotation step as for players but with ballFriction, and the ball has no facing angle to
	 * rotate.
	 */
	private void ballToSpinner(Ball ball[], Spinner spinner[], Sounds sounds, WorldState worldState) throws Exception {
		try {
			for(int b = 0; b < ball.length; b++) {
				if(ball[b].y < 0.05 + ball[b].radius) {
					for(int s = 0; s < spinner.length; s++) {
						if(pointInCircle(ball[b].x, ball[b].z, spinner[s].x, spinner[s].z, spinner[s].radius)) {
							mAng = Functions.wrapAngle(mReturnAngle + spinner[s].angleSpeed);
							mX1 = spinner[s].x + LookUp.sin(mAng) * mDist;
							mZ1 = spinner[s].z + LookUp.cos(mAng) * mDist;
							
							ball[b].xSpd = (ball[b].xSpd * (1.0 - spinner[s].ballFriction)) + (mX1 - ball[b].x) * spinner[s].ballFriction;
							ball[b].zSpd = (ball[b].zSpd * (1.0 - spinner[s].ballFriction)) + (mZ1 - ball[b].z) * spinner[s].ballFriction;
						}
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
	
	
	/**
	 * Tests the path of a circle's centre from (lineX1, lineZ1) to (lineX2, lineZ2) against a box
	 * whose top has the larger z and bottom the smaller. The first four checks reject paths whose
	 * two ends both lie beyond the same radius-grown side. Faces are then tried left, right,
	 * bottom, top: a face counts when the start is outside the grown face, the end is past it, and
	 * the end's other coordinate lies within the box's own span.
	 */
	public boolean lineIntersectsSquare(double lineX1, double lineZ1, double lineX2, double lineZ2, double radius, double squareLeft, double squareTop, double squareRight, double squareBottom) throws Exception {
		// check if the line completely misses the collision area
		if(lineX1 + radius < squareLeft && lineX2 + radius < squareLeft) return false;
		if(lineX1 - radius > squareRight && lineX2 - radius > squareRight) return false;
		if(lineZ1 - radius > squareTop && lineZ2 - radius > squareTop) return false;
		if(lineZ1 + radius < squareBottom && lineZ2 + radius < squareBottom) return false;
		
		try {
			if(lineX1 <= squareLeft - radius && lineX2 > squareLeft - radius && lineZ2 > squareBottom && lineZ2 < squareTop) { // hit left
				mReturnX = squareLeft - radius - MOVE_ADJUST;
				mReturnZ = lineZ2;
				mReturnAngle = 270.0;
				
				return true;
			}
			else if(lineX1 >= squareRight + radius && lineX2 < squareRight + radius && lineZ2 > squareBottom && lineZ2 < squareTop) { // hit right
				mReturnX = squareRight + radius + MOVE_ADJUST;
				mReturnZ = lineZ2;
				mReturnAngle = 90.0;
				
				return true;
			}
			else if(lineZ1 <= squareBottom - radius && lineZ2 > squareBottom - radius && lineX2 > squareLeft && lineX2 < squareRight) { // hit bottom
				mReturnX = lineX2;
				mReturnZ = squareBottom - radius - MOVE_ADJUST;
				mReturnAngle = 180.0;
				
				return true;
			}
			else if(lineZ1 >= squareTop + radius && lineZ2 < squareTop + radius && lineX2 > squareLeft && lineX2 < squareRight) { // hit top
				mReturnX = lineX2;
				mReturnZ = squareTop + radius + MOVE_ADJUST;
				mReturnAngle = 0.0;
				
				return true;
			}
			else {
				// no line crossing hit. need to check if the player has hit a corner
				for(int c = 0; c < 4; ++c) {
					switch(c) {
						case 0: mCX = squareLeft; mCZ = squareTop; break;
						case 1:	mCX = squareRight; mCZ = squareTop; break;
						case 2:	mCX = squareLeft; mCZ = squareBottom; break;
						case 3:	mCX = squareRight; mCZ = squareBottom; break;
					}
					
					if(pointInCircle(lineX2, lineZ2, mCX, mCZ, radius)) {
						return true;
					}
				}
			
				return false;			
			}			
		}
		catch(Exception e) { throw(e); }
	}
		

	/**
	 * Cheap per-axis checks run before the squared distance, and the comparisons are strict, so a
	 * point exactly on the edge counts as outside. On a hit, mReturnX and mReturnZ are moved to
	 * the circle edge along the centre-to-point line, mReturnAngle points outward from the centre,
	 * and mDist keeps the real distance. Example: circle at (0,0) with radius 2 and point (1,0)
	 * give a distance of 1, a ratio of 2 and a return point of (2,0).
	 */
	public boolean pointInCircle(double px, double pz, double cirX, double cirZ, double radius) throws Exception {
		
		try {
			mXDist = cirX - px;
			
			if(Math.abs(mXDist) < radius) {
				mZDist = cirZ - pz;
				
				if(Math.abs(mZDist) < radius) {
					mDist = (mXDist * mXDist) + (mZDist * mZDist);
					
					if(mDist < radius * radius) {
						mDist = Math.sqrt(mDist);
						mRatio = radius / mDist;
						
						mReturnX = cirX - (mXDist * mRatio);
						mReturnZ = cirZ - (mZDist * mRatio);
						
						mReturnAngle = Functions.wrapAngle(Functions.aTanFull(mXDist, mZDist) + 180.0);
						
						return true;
					}
				}
			}
		}
		catch(Exception e) { throw(e); }
		
		return false;
	}
	
	
	/**
	 * Circle-versus-box overlap using collisionZ1 as the upper z and collisionZ2 as the lower,
	 * matching the top and bottom arguments of lineIntersectsSquare. The push goes out only
	 * through the face named by collisionCorrectSide, keeps the other coordinate, adds no
	 * MOVE_ADJUST gap and leaves speed to the caller.
	 */
	public boolean sphereInsideArenaItem(double sx, double sz, double srad, ArenaItem ai) throws Exception {
		boolean inside = false;
		
		try {
			if(sx + srad > ai.collisionX1 && sx - srad < ai.collisionX2 && sz - srad < ai.collisionZ1 && sz + srad > ai.collisionZ2) {
				// sphere is inside the collision area
				inside = true;
				
				switch(ai.collisionCorrectSide) {
					case SIDE_LEFT: mReturnX = ai.collisionX1 - srad; 
									mReturnZ = sz;
									break;
					
					case SIDE_RIGHT: mReturnX = ai.collisionX2 + srad;
									 mReturnZ = sz; 
									 break;
					
					case SIDE_TOP: mReturnX = sx;
								   mReturnZ = ai.collisionZ1 + srad; 
								   break;
					
					case SIDE_BOTTOM: mReturnX = sx; 
									  mReturnZ = ai.collisionZ2 - srad;
									  break;
				}				
			}
		}
		catch(Exception e) { throw(e); }
		
		return inside;
	}
	
	
}
