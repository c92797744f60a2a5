package com.velviza.fatballlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Player implements ArenaDrawable
{
public int type; //type of character (TYPE_REDFATBOY, etc..)
 public int team; //which team is this character on? (TEAM_LEFT, or TEAM_RIGHT)

//Private variables:
private Player mAITeamMate; //the other player on this character's team (4-player games)
private int mSkill; //how good is this AI as a player
private int mImgIndex; //which frame of the 32-frame, 360deg rotation in mImageID to use
private int mImageOffsetX; //draw offsets of the character sprite
private int mImageOffsetY;
private int mRefImageOffsetX; //draw offsets of the character reflection
private int mRefImageOffsetY;
private int mShadImageOffsetX; //draw offsets of the character shadow
private int mShadImageOffsetY;
private int mRunArrowOffsetX;
private int mRunArrowOffsetY;
private int mRunArrowDistance;
private int mSpeechBubbleWidthOffset;
private int mSpeechBubbleHeightOffset;
private int[] mImageID; //cache of all 32 frames of a character
private int mRefImageID; //cache of a characters reflection
private int mShadowID; //cache of a characters shadow image
private int mRunArrowDullID; //cache of an arrow pointing where the character is running to
private int mRunArrowID; //cache of an arrow pointing where the character is facing
private int mSpeechBubbleID;

//Temporary position variables:
private double mRescaleRatio;
private double mXDist;
private double mZDist;
private double mTargetAng;
private double mAngDiff; //keeps track of ang-targetAng differential while turning
private boolean mPowerOn; //true while the character is accelerating in the direction it faces

private double mRunAnimationFrame; //fractional offset of the run animation frame
private boolean mRunAnimationForwards = true; //true if the run animation is stepping forwards, false if stepping backwards
private double[][] mReplayData; //replayData[x][0] = old x-position, replayData[x][1] = old z-position,
//replayData[x][2] = old image frame of character (angle and running animation frame),
//replayData[x][3] = old z-position for 3D ordering
private int mReplayLength = 1; //how long to record character animation for replay
private int mReplayPosition;
private int mPointerID;
private int mPointerAlpha;
private float mPointerX;
private float mPointerY;
private float mPointerAng;
private float mPointerManX;
private float mPointerManY; //positional data to draw the "man here" UI alert
private int mPointerOffsetX; //offsets to adjust image to center
private int mPointerOffsetY; //offsets to adjust image to center
private int mAIUpdate; //used for AI Movement. Every xx frames, update direction
//These variables are used for AI Movement:
public int AITargetBall; //which target ball to target
public boolean AIControlled; //is this object AI controlled?
public double AIRunAccuracyAngle = 20.0;
public double AIDefendZoneThreshhold; //how far from defend zone does AI accept as start point?
//^from here on, all AI variables are used for temporary storage only
private double mAIDistanceToTarget;
private double mAIDecelerateDistance;
private double AITargetError; //more difficult AI have no TargetError, easier versions have some inaccuracy
private double mAIXDist;
private double mAIZDist;
private double mAIXSpd;
private double mAIZSpd;
private double mAIStopSpeedThreshhold = 0.001; //anything below this speed is considered zero
public double mAITargetX;
public double mAITargetZ;
public boolean mAITrackBallSpeed;
private double mAITargetXSpd;
private double mAITargetZSpd;
private double mAITargetXDist;
private double mAITargetZDist;
private double mAITargetFriction; //trying to emulate the same speed as the target

private int mAIDunceTimer;
private int mAIDunceChance; //how bad is this AI?
private int mAIDunceLength;

//Temp (temporary) variables. These are only used for one specific purpose, such as for telling
//                            methods where to draw images, or for transferring data.
//NOT used (don't depend on) for keeping track of variables across different methods.
private float mTempX;
private float mTempY;
private float mTempScreenX;
private float mTempScreenY;
private double mTempDistX;
private double mTempDistZ;
private double mTempDist;
private double mTempDist2;
private double mTempRatio;
private int mBlurDelay;
private double mBlurSpeed;

//Global characteristics of character "class". These properties do NOT change for each player created
public final static int TEAM_LEFT = 0;
public final static int TEAM_RIGHT = 1;
public final static int TYPE_REDFATBOY = 0;
public final static int TYPE_BLUEFATBOY = 1;
public final static int TYPE_FLOWERBOY = 2;
public final static int TYPE_ROBOTBOY = 3;
public final static int TYPE_NINJABOY = 4;
public final static int TYPE_GHOSTBOY = 5;
public final static int TYPE_CLOWNBOY = 6;
public final static int TYPE_DEVILBOY = 7;
public final static int TYPE_ANGELBOY = 8;
public final static int TYPE_MONKEYBOY = 9;
public final static int TYPE_ALIENBOY = 10;
public final static int TYPE_CHICKENBOY = 11;
public final static int TYPE_SOLDIERBOY = 12;
public final static int TYPE_SUMOBOY = 13;
public final static int TYPE_GANGSTERBOY = 14;
public final static int NUMBER_OF_CHARACTERS = 15;
public final static int SKILL_DUNCE = 0;
public final static int SKILL_GOOD = 1;
public final static int SKILL_PRO = 2;
public final static int GHOST_ALPHA = 180; //ghost is transparent
private final static float ANIMATION_FRAME_CHANGE_SPEED = 0.5f;
private final static int AI_UPDATE_FREQUENCY = 5; //how often does AI refresh calculations (>= 1 calculation per 5 frames)
private final static int AI_ONSIDE_THRESHHOLD = 1;
private final static int AI_ONSIDE_MOVE_RANGE = 2;
public final static double AI_BALL_AVOID_DISTANCE = 2.0;
public final static double AI_STOP_ACCURACY = 0.1;
public final static double MAN_HEIGHT = 1.2;

public final static double BLUR_START_SPEED = 0.015; //what speed before blur appears
public final static double BLUR_MAX_SPEED = 0.025; //what speed does blur intensity max out
public final static int BLUR_RATE = 0; //how many times to delay before putting out another blur imperfection

//Instance properties

//Physics variables:
public double ang; //direction the player is pointing at
public double drawZ; //3D order position on screen
public double oldX = 0.5; //where was the player's center point in last frame
public double oldZ = 0.3; //where was the player's center point in last frame
public double x = 0.5; //where is the player's center point right now
public double z = 0.3; //where is the player's center point right now
public double radius = 0.3;
public double friction = 0.975; //how much character rolls on ice or floor
public double turnSpeed = 7.0;
public double acceleration = 0.003; //how fast can this character acceleration when on the ground?
public double spinnerAcceleration = 0.03; //derived from acceleration
public double worldBounce = 0.85; //how bouncy the walls of the world are
//In order to easily also apply all physics-based functions to the character, these variables need
//to be kept:
public double xSpd; //how many global-units per frame is the character moving?
public double zSpd; //how many global-units per frame is the character moving?

public double shotMultiplier = 2.3; //multiplier for shooting values
public int speechBubbleCounter;
public boolean onSpinner;

@Override
public double getDrawZ()
{
		return drawZ;
}

public Player(Resources res, StrictImages images, double mRatio, int ty, int index, int numplayers, boolean AI, int replayLength, int skill, Context context) throws Exception
{
	try
	{

    	type = ty;
    	AIControlled = AI;
    	// A skill value outside 0..2 keeps the field defaults, with zero target error and a dunce
    	// chance of 0.
    	mSkill = skill; //0 = dunce, 1 = kinda smart, 2 = pro

    		switch (mSkill)
    		{
    		case SKILL_DUNCE:

    			AIRunAccuracyAngle = 90.0;
    	    	AIDefendZoneThreshhold = AI_BALL_AVOID_DISTANCE * 1.0;
    	    	AITargetError = 0.5;
    			mAIDunceChance = 60; //1 out of 60
    			mAIDunceLength = 10;
    			acceleration = 0.002;
    			turnSpeed = 4.0;

    			break;

    		case SKILL_GOOD:

    			AIRunAccuracyAngle = 50.0;
    	    	AIDefendZoneThreshhold = AI_BALL_AVOID_DISTANCE * 0.75;
    	    	AITargetError = 0.3;
    	    	mAIDunceChance = 150;
    	    	mAIDunceLength = 5;
    	    	acceleration = 0.0028;
    	    	turnSpeed = 5.5;

    			break;

    		case SKILL_PRO:

    			AIRunAccuracyAngle = 30.0;
    	    	AIDefendZoneThreshhold = AI_BALL_AVOID_DISTANCE * 0.5;
    	    	AITargetError = 0.0;
    	    	mAIDunceChance = -1; //never = -1
    	    	mAIDunceLength = 0;
    			acceleration = 0.0032;
    	    	turnSpeed = 7.0;

    			break;
    		}

        //Initialize force variables
        spinnerAcceleration = acceleration * 5;

    	int i;
    	int imageID;
    	int mipmap;

    	imageID = getCharacterImageID(ty, false);

    	mipmap = getCharacterImageID(ty, true);

    	// There are 32 rotation frames, 11.25 degrees apart. They are loaded from consecutive
    	// resource ids starting at the type's "01" drawable, so the drawables must be declared
    	// contiguously.
    	mImageID = new int[16 * 2];
    	for (i = 0; i < 16 * 2; i++)
    	{
    		mImageID[i] = images.prepareScaledImage(res, mRatio, imageID + i, false, false);
    		// Fetching every frame here loads it up front instead of during the first draw.
    		images.get(res, mImageID[i]);
    	}
    	mRefImageID = images.prepareScaledImage(res, mRatio, mipmap, false, false);
    	mImageOffsetX = images.getWidth(mImageID[0]) / 2;
    	// The sprite anchor sits 65% of the way down the image. The reflection uses 35%, since it
    	// is flipped below the floor point.
    	mImageOffsetY = (int)(((double)images.getHeight(mImageID[0])) * 0.65);

    	mRefImageOffsetX = images.getWidth(mRefImageID) / 2;
    	mRefImageOffsetY = (int)(((double)images.getHeight(mRefImageID)) * 0.35);

    	mShadowID = images.prepareScaledImage(res, mRatio, R.drawable.shadow, false, false);

    	mShadImageOffsetX = (int)(((double)images.getWidth(mShadowID)) * 0.8);
    	mShadImageOffsetY = (int)(((double)images.getHeight(mShadowID)) * 0.1);

    	mRunArrowDullID = images.prepareScaledImage(res, mRatio, R.drawable.runarrowdull, false, false);
    	mRunArrowID = images.prepareScaledImage(res, mRatio, R.drawable.runarrow, false, false);
    	mRunArrowOffsetX = images.getWidth(mRunArrowDullID) / 2;
    	mRunArrowOffsetY = images.getHeight(mRunArrowDullID) / 2;
    	mRunArrowDistance = (int)(((double)images.getHeight(mRunArrowDullID)) * 2.5);

    	mSpeechBubbleID = images.prepareScaledImage(res, mRatio, R.drawable.speechbubble, false, false);
    	mSpeechBubbleWidthOffset = (int)(((double)images.getWidth(mSpeechBubbleID)) / 4);
    	mSpeechBubbleHeightOffset = (int)(((double)images.getHeight(mSpeechBubbleID)) * 1.5);

    	mReplayLength = replayLength;
    	// The replay length must be at least 1, or process writes outside the array.
    	mReplayData = new double[replayLength][4];

    	mPointerID = images.prepareScaledImage(res, mRatio, R.drawable.arrow, false, false);
    	mPointerOffsetX = images.getWidth(mPointerID) / 2;
    	mPointerOffsetY = images.getHeight(mPointerID) / 2;

    	prepare(index, numplayers, false);

		}

		catch (Exception ex)
		{
			throw ex;
		}

	}

public int getCharacterImageID(int ty, boolean reflection) throws Exception
{

	int imageID;

		switch (ty)
		{
		case TYPE_REDFATBOY: imageID = ((reflection) ? R.drawable.fatboyredref : R.drawable.fatboyred01); break;
		case TYPE_BLUEFATBOY: imageID = ((reflection) ? R.drawable.fatboyblueref : R.drawable.fatboyblue01); break;
		case TYPE_FLOWERBOY: imageID = ((reflection) ? R.drawable.fatboyflowerref : R.drawable.fatboyflower01); break;
		case TYPE_ROBOTBOY: imageID = ((reflection) ? R.drawable.fatboyrobotref : R.drawable.fatboyrobot01); break;
		case TYPE_NINJABOY: imageID = ((reflection) ? R.drawable.fatboyninjaref : R.drawable.fatboyninja01); break;
		case TYPE_GHOSTBOY: imageID = ((reflection) ? R.drawable.fatboyghostref : R.drawable.fatboyghost01); break;
		case TYPE_CLOWNBOY: imageID = ((reflection) ? R.drawable.fatboyclownref : R.drawable.fatboyclown01); break;
		case TYPE_DEVILBOY: imageID = ((reflection) ? R.drawable.fatboydevilref : R.drawable.fatboydevil01); break;
		case TYPE_ANGELBOY: imageID = ((reflection) ? R.drawable.fatboyangelref : R.drawable.fatboyangel01); break;
		case TYPE_MONKEYBOY: imageID = ((reflection) ? R.drawable.fatboymonkeyref : R.drawable.fatboymonkey01); break;
		case TYPE_ALIENBOY: imageID = ((reflection) ? R.drawable.fatboyalienref : R.drawable.fatboyalien01); break;
		case TYPE_CHICKENBOY: imageID = ((reflection) ? R.drawable.fatboychickenref : R.drawable.fatboychicken01); break;
		case TYPE_SOLDIERBOY: imageID = ((reflection) ? R.drawable.fatboysoldierref : R.drawable.fatboysoldier01); break;
		case TYPE_SUMOBOY: imageID = ((reflection) ? R.drawable.fatboysumoref : R.drawable.fatboysumo01); break;
		case TYPE_GANGSTERBOY: imageID = ((reflection) ? R.drawable.fatboygangsterref : R.drawable.fatboygangster01); break;
		// An unknown type aborts construction of the Player.
		default: throw new Exception("No such type: " + Integer.toString(ty)); //unknown ID number. Throw exception.
		}

		return imageID;

	}

//Here, we see if we should put out blur, based on how fast we're going
private void processSmoker(Particles particles, StrictImages images) throws Exception
{

	try
	{

		if (mBlurDelay > 0)
		{
			mBlurDelay--;
		}

		else
		{

			// This is the squared speed, and it is compared with the thresholds as is. 0.015
			// corresponds to a speed of about 0.12 per frame.
			mBlurSpeed = xSpd * xSpd + zSpd * zSpd;

			if (mBlurSpeed > BLUR_START_SPEED)
			{
				particles.makeCharacterBlur(mImageID[mImgIndex], x, 0.0, z, Particles.getParticleIntensity(mBlurSpeed, BLUR_START_SPEED, BLUR_MAX_SPEED), images);
				mBlurDelay = 0;
			}

		}

	}

	catch (Exception e)
	{
		throw e;
	}

}

//This method sets up positions on the initial field
//What position (back to front):
//Normal: 0, 1, 2, 3
//switched: 2, 3, 0, 1
public void prepare(int index, int numplayers, boolean smaller) throws Exception
{

	try
	{

		xSpd = 0;
		zSpd = 0;

		if (numplayers == 4)
		{

			if (index == 0 || index == 2)
			{
				team = TEAM_LEFT;
			}

			else
			{
				team = TEAM_RIGHT;
			}

		}

		else
		{

			if (index == 0)
			{
				team = TEAM_LEFT;
			}

			else
			{
				team = TEAM_RIGHT;
			}

		}

		// The start depth is random between 3.1 and 4.1, around the z = 3.5 centre line that the
		// AI also uses.
		z = 3.10 + Math.random();

		if (numplayers == 2)
		{

			if (team == TEAM_LEFT)
			{
				x = 2.5 + Math.random();
				// The left team faces roughly 90 degrees toward the right side, with a random
				// spread from 80 to 100 degrees. The right team mirrors this at 260 to 280
				// degrees.
				ang = Functions.wrapAngle(80.0 + (Math.random() * 20.0));
			}

			else
			{
				x = 6.5 + Math.random();
				ang = Functions.wrapAngle(260.0 + (Math.random() * 20.0));
			}

		}

		else
		{

			if (team == TEAM_LEFT)
			{

				// In four-player games the front and back slots of each team swap when smaller is
				// set. Index 0 is the front slot normally, and index 2 takes it when smaller is
				// true.
				if ((index == 0 && !smaller) || (index == 2) && smaller)
				{
					x = 2.5 + Math.random();
				}

				else
				{
					x = 0.5 + Math.random();
				}

				ang = Functions.wrapAngle(80.0 + (Math.random() * 20.0));

			}

			else
			{

				if ((index == 1 && !smaller) || (index == 3) && smaller)
				{
					x = 6.5 + Math.random();
				}

				else
				{
					x = 8.5 + Math.random();
				}

				ang = Functions.wrapAngle(260.0 + (Math.random() * 20.0));

			}

		}

		// Matching the target angle to the facing angle keeps the first frame from turning the
		// player and makes the two run arrows overlap.
		mTargetAng = ang; //don't immediately wipe out differential run direction arrow at beginning of level

		oldX = x;
		oldZ = z;

		setAnimationFrame();

		mReplayPosition = 0; //Start at top of replay array

		speechBubbleCounter = 0;
        // The whole buffer is pre-filled with the start pose, so a replay shorter than the
        // recording never reads zeros.
        for (int i = 0; i < mReplayData.length; i++)
        {
        	 mReplayData[i][0] = x; //fill up replay before starting replay
        	 mReplayData[i][1] = z;
        	 mReplayData[i][2] = mImgIndex;
        	 mReplayData[i][3] = z; //z-order
        }

		onSpinner = false; //no force in effect

	}

	catch (Exception e)
	{
		throw e;
	}

}

public void setPosition(double ax, double az, double aang) throws Exception
{

	try
	{

		xSpd = 0.0;
		zSpd = 0.0;
		ang = aang;
		mTargetAng = aang; //don't immediately wipe out differential run direction arrow
		x = ax;
		z = az;
		oldX = x;
		oldZ = z;
		setAnimationFrame();

	}

	catch (Exception e)
	{
		throw e;
	}

}

public void setAngle(double inAng)
{
	ang = inAng;
}

//Draw the reflection on the bottom surface of the world
@Override
public void drawReflection(Canvas boardcanvas, Camera camera, Paint paint, StrictImages images, Resources res) throws Exception
{

	try
	{

		//With a reflective surface, ghost should be hardly noticeable
		if (type == TYPE_GHOSTBOY)
		{
			paint.setAlpha(90);
		}

		else
		{
			paint.setAlpha(120);
		}

		boardcanvas.drawBitmap(images.get(res, mRefImageID), camera.pixelX(x) - mRefImageOffsetX, camera.pixelY(0.0, z) - mRefImageOffsetY, paint); //paint contains alpha

		return;

	}

	catch (Exception e)
	{
		throw e;
	}

}

//Draw the shadow on the bottom surface of the world
@Override
public void drawShadow(Canvas boardcanvas, Camera camera, Paint paint, StrictImages images, Resources res, boolean highDetails) throws Exception
{

	try
	{

        //DRAW SHADOW:

		if (highDetails)
		{

			paint.setAlpha(50); //shadow is 50 on high detail
			boardcanvas.drawBitmap(images.get(res, mShadowID), camera.pixelX(x) - mShadImageOffsetX, camera.pixelY(0.0, z) - mShadImageOffsetY, paint); //paint contains alpha

		}

		return;

	}

	catch (Exception e)
	{
		throw e;
	}

}

@Override
public void draw(Canvas boardcanvas, Camera camera, Paint paint, int mGameMode, StrictImages images, Resources res) throws Exception
{

	try
	{

        //DRAW SPRITE:

		mTempScreenX = camera.pixelX(x);
		mTempScreenY = camera.pixelY(0.0, z);

        if (type == TYPE_GHOSTBOY)
        {
        	paint.setAlpha(GHOST_ALPHA);
    		boardcanvas.drawBitmap(images.get(res, mImageID[mImgIndex]), mTempScreenX - mImageOffsetX, mTempScreenY - mImageOffsetY, paint); //paint contains alpha
        }

        else
        {
        	boardcanvas.drawBitmap(images.get(res, mImageID[mImgIndex]), mTempScreenX - mImageOffsetX, mTempScreenY - mImageOffsetY, null);
        }

     // DRAW ARROW:
        if (!AIControlled && (mGameMode == WorldController.GAMEMODE_REALTIME_MATCH || mGameMode == WorldController.GAMEMODE_REALTIME_TRAINING))
        {

			boardcanvas.save();
			// Angle 0 points up the screen, so sin gives the x offset and negative cos gives the y
			// offset. This matches how acceleration uses sin for x and cos for z.
			mTempX = (float)(mTempScreenX + mRunArrowDistance * LookUp.sin(mTargetAng));
			mTempY = (float)(mTempScreenY - mRunArrowDistance * LookUp.cos(mTargetAng));
      	    // The canvas is rotated about the arrow centre and restored afterwards, so later draws
      	    // are not rotated.
      	    boardcanvas.rotate((int)mTargetAng, mTempX, mTempY);
        	paint.setAlpha(200);
        	boardcanvas.drawBitmap(images.get(res, mRunArrowDullID), mTempX - mRunArrowOffsetX, mTempY - mRunArrowOffsetY, paint);
      	    boardcanvas.restore();

      	    boardcanvas.save();
			mTempX = (float)(mTempScreenX + mRunArrowDistance * LookUp.sin(ang));
			mTempY = (float)(mTempScreenY - mRunArrowDistance * LookUp.cos(ang));
      	    boardcanvas.rotate((int)ang, mTempX, mTempY);
        	paint.setAlpha(150);
        	boardcanvas.drawBitmap(images.get(res, mRunArrowID), mTempX - mRunArrowOffsetX, mTempY - mRunArrowOffsetY, paint);
      	    boardcanvas.restore();

        }

        return;

	}

	catch (Exception e)
	{
		throw e;
	}

}

@Override
public void drawUI(Canvas boardcanvas, Camera camera, Paint paint, int mGameMode, Controls mRunControls, Controls mPowerSlider, StrictImages images, Resources res) throws Exception
{

	try
	{

		if (!AIControlled && (mGameMode == WorldController.GAMEMODE_REALTIME_MATCH || mGameMode == WorldController.GAMEMODE_REALTIME_TRAINING))
		{

		     //DRAW MAN HERE ARROW, if man is off-screen or hidden behind the controls
			mPointerManX = camera.pixelX(x);
			mPointerManY = camera.pixelY(0.0, z);

			if (mPointerManX < 0 || mPointerManX > camera.screenWidth || mPointerManY < 0 || mPointerManY > camera.screenHeight || mRunControls.pointBehind(mPointerManX, mPointerManY) || (mPowerSlider != null && mPowerSlider.pointBehind(mPointerManX, mPointerManY)))
			{

				if (mPointerManX < camera.screenWidth / 2)
				{
					mPointerX = camera.screenWidth * 0.35f;
				}

				else
				{
					mPointerX = camera.screenWidth * 0.65f;
				}

				// The on-screen height is compressed into the middle half of the screen. For
				// example, on a 400 px screen a man at y = 400 maps to 100 + 200 = 300.
				mPointerY = camera.screenHeight / 4 + (camera.screenHeight / 2) * mPointerManY / camera.screenHeight;

				mPointerAng = (float) Functions.aTanFull(mPointerManX - mPointerX, mPointerY - mPointerManY);

				// The alpha steps by 25 per frame, so a full fade takes 10 frames and stays within
				// 0..250.
				if (mPointerAlpha < 250)
				{
					mPointerAlpha += 25;
				}

			}

			else
			{

				if (mPointerAlpha > 0)
				{
					mPointerAlpha -= 25;
				}

			}

				if (mPointerAlpha > 0)
				{

					boardcanvas.save();
					boardcanvas.rotate(mPointerAng, mPointerX, mPointerY);
					paint.setAlpha(mPointerAlpha);
					boardcanvas.drawBitmap(images.get(res, mPointerID), mPointerX - mPointerOffsetX, mPointerY - mPointerOffsetY, paint);
					boardcanvas.restore();

				}

		}

		else
		{
			mPointerAlpha = 0;
		}

		// The bubble is drawn in game modes 0 and 1. The pointer and run arrows appear only for a
		// human player in modes 0 and 7.
		if (speechBubbleCounter > 0 && (mGameMode == WorldController.GAMEMODE_REALTIME_MATCH || mGameMode == WorldController.GAMEMODE_GOALSPLASH))
		{

			if (speechBubbleCounter > 5)
			{
				paint.setAlpha(200);
			}

			else
			{
				// The bubble fades out over its last 5 frames: 250 at a count of 5, down to 50 at
				// a count of 1.
				paint.setAlpha(speechBubbleCounter * 50);
			}

			boardcanvas.drawBitmap(images.get(res, mSpeechBubbleID), camera.pixelX(x) - mSpeechBubbleWidthOffset, camera.pixelY(0.0, z) - mSpeechBubbleHeightOffset, paint);

		}

		return;

	}

	catch (Exception e)
	{
		throw e;
	}

}

public void moveTo(double moveX, double moveZ) throws Exception
{

	try
	{

		mXDist = moveX - x;
		mZDist = moveZ - z;
		mTargetAng = Functions.aTanFull(mXDist, mZDist);

		if (!AIControlled)
		{
			mPowerOn = true; //moved by user on direction pad
		}

	}

	catch (Exception e)
	{
		throw e;
	}

}

public void replay(int replayPosition, Particles particles, StrictImages images) throws Exception
{

	try
	{

		// The buffer is circular and mReplayPosition points at the oldest sample, so offset 0
		// reads it. For example, with length 100, position 98 and offset 5, the index is
		// 103 - 100 = 3. A single subtraction is enough only while replayPosition stays below
		// mReplayLength.
		int mod = mReplayPosition + replayPosition;

		if (mod >= mReplayLength)
		{
			mod -= mReplayLength;
		}

		// Speed is rebuilt from the step between samples so that processSmoker can still judge
		// blur during a replay, when no physics runs.
		xSpd = mReplayData[mod][0] - x; //use replayData to calculate speed
		zSpd = mReplayData[mod][1] - z;
		x = mReplayData[mod][0];
		z = mReplayData[mod][1];
		mImgIndex = (int)mReplayData[mod][2];
		drawZ = mReplayData[mod][3];

	    processSmoker(particles, images);

	}

	catch (Exception e)
	{
		throw e;
	}

}

public void process(Ball[] ball, Player[] player, int numPlayers, Particles particles, StrictImages images) throws Exception
{

	try
	{

		oldX = x;
		oldZ = z;

		if (AIControlled && ball != null)
		{

			// The AI recalculates when the counter reaches 0, then waits 5 frames. In between, the
			// last target angle and power are kept.
			if (mAIUpdate == 0)
			{
				CalculateAI(ball, player, numPlayers);
				mAIUpdate = AI_UPDATE_FREQUENCY;
			}

			else
			{
				mAIUpdate--;
			}

		}

		//PROCESS CHARACTER ROTATION:

    	//*********************************
    	//ROTATE YOUR CHARACTER

    	mAngDiff = Functions.angDiff(ang, mTargetAng);

    	// The player snaps to the target once it is within one turn step, which stops it from
    	// oscillating around the target angle.
    	if (Math.abs(mAngDiff) < turnSpeed)
        {
    		ang = mTargetAng;
        }

        else
        {

        	// A positive difference turns by a negative step. This relies on the sign convention
        	// of Functions.angDiff.
        	if (mAngDiff > 0)
            {
        		ang = Functions.wrapAngle(ang - turnSpeed);
        	}

        	else
        	{
        		ang = Functions.wrapAngle(ang + turnSpeed);
        	}

        }

        // This is overwritten by setAnimationFrame further down, which also adds the run offset.
        mImgIndex = (int)(ang / 11.25);

        //ACCELERATE CHARACTER IN DIRECTION FACING (2 speeds: normal, spinner):
		if (mPowerOn)
		{

			if (onSpinner)
			{
				xSpd += spinnerAcceleration * LookUp.sin(ang);
		        zSpd += spinnerAcceleration * LookUp.cos(ang);
			}

			else
			{
				xSpd += acceleration * LookUp.sin(ang);
		        zSpd += acceleration * LookUp.cos(ang);
			}

			if (mRunAnimationForwards)
			{

				mRunAnimationFrame += ANIMATION_FRAME_CHANGE_SPEED;

				if (mRunAnimationFrame >= 2.0)
				{
					mRunAnimationForwards = false;
				}

			}

			else
			{

				mRunAnimationFrame -= ANIMATION_FRAME_CHANGE_SPEED;

				if (mRunAnimationFrame <= -2.0)
				{
					mRunAnimationForwards = true;
				}

			}

		}

		else
		{

			//ease the run animation back to the standing frame
			if (mRunAnimationFrame > 0.0)
			{

				mRunAnimationFrame -= ANIMATION_FRAME_CHANGE_SPEED;

				if (mRunAnimationFrame < 0.0)
				{
					mRunAnimationFrame = 0.0;
				}

			}

			else if (mRunAnimationFrame < 0.0)
			{

				mRunAnimationFrame += ANIMATION_FRAME_CHANGE_SPEED;

				if (mRunAnimationFrame > 0.0)
				{
					mRunAnimationFrame = 0.0;
				}

			}

		}

	    // A human player must call moveTo every frame to keep accelerating. For the AI, mPowerOn
	    // persists between its recalculations, which happen every AI_UPDATE_FREQUENCY + 1 frames.
	    if (!AIControlled)
	    {
	    	mPowerOn = false; //need to keep pushing user-controlled "accelerator" button
	    }

		setAnimationFrame();

		//Process player force due to friction:
        xSpd *= friction;
	    zSpd *= friction;

        //MOVE CHARACTER:
	    x += xSpd;
	    z += zSpd;

	    // Depth ordering uses ground z only, because the sprite never leaves the floor.
	    drawZ = z;

        //Adjust replay data:
        mReplayData[mReplayPosition][0] = x;
        mReplayData[mReplayPosition][1] = z;
        mReplayData[mReplayPosition][2] = mImgIndex;
        mReplayData[mReplayPosition][3] = drawZ;

		// The position advances after writing, so it always points at the oldest sample that
		// replay reads from.
		mReplayPosition++;

		if (mReplayPosition >= mReplayLength)
		{
			mReplayPosition = 0;
		}

        if (speechBubbleCounter > 0)
        {
        	speechBubbleCounter--;
        }

        processSmoker(particles, images);

	}

	catch (Exception e)
	{
		throw e;
	}

}

private void setAnimationFrame() throws Exception
{
    // Each of the 32 frames covers 360 / 32 = 11.25 degrees. The run offset ranges from -2 to +2,
    // so the sum can fall just outside 0..31 and is wrapped once. For example, at 355 degrees with
    // offset +2 the frame is 31 + 2 = 33, which wraps to 1.
    mImgIndex = (int)((Functions.wrapAngle(ang) / 11.25) + mRunAnimationFrame);

    if (mImgIndex > 31)
    {
    	mImgIndex -= 32;
    }

    if (mImgIndex < 0)
    {
    	mImgIndex += 32;
    }

}

private void CalculateAI(Ball[] ball, Player[] player, int numPlayers) throws Exception
{

	try
	{

		mPowerOn = false;

	    //If behind the ball, shoot at goal; if in front, move back behind it;
	    //otherwise (in 4-player games) defend our side of the field

	    if (this.team == TEAM_LEFT)
	    {

	        if (this.x > ball[AITargetBall].x) //if we are on the wrong side of ball, move onto proper side
	        {

	        	// The target is 1 to 3 units behind the ball on our own side, clamped to the field
	        	// edge at 0.5.
	        	mAITargetX = ball[AITargetBall].x - 1.0 - (Math.random() * 2.0);

	        	if (mAITargetX < 0.5)
	        	{
	        		mAITargetX = 0.5;
	        	}

	    		mAITargetZ = ball[AITargetBall].z;

	    		// Dunce AIs run straight back through the ball instead of going around it.
	    		if (mSkill != SKILL_DUNCE)
            	{
		        	adjustTargetVariablesIfIntersectBall(ball);
            	}

	        }

	        else if ((numPlayers != 2 && !ballInDefenderChargeZone(ball[AITargetBall]) && !ballInShootZone(ball[AITargetBall]) && !closestInTeamToBall(ball[AITargetBall], player)))
	        {
	            setDefensivePosition();
	        }

	        else
	        {
            	// The left team aims at x = 11, past the right edge at 9.5. The right team aims at
            	// -1, both along the centre z = 3.5.
            	setTargetVariablesToKickAtTarget(ball, 11.0, 3.5);
	        }

	    }

	    else
	    {

	    	//X positions and movement are opposite for right team:

	        if (this.x < ball[AITargetBall].x) //if we are on the wrong side of ball, move onto proper side
	        {

	        	mAITargetX = ball[AITargetBall].x + 1.0 + (Math.random() * 2.0);

	        	if (mAITargetX > 9.5)
	        	{
	        		mAITargetX = 9.5;
	        	}

	    		mAITargetZ = ball[AITargetBall].z;

	    		if (mSkill != SKILL_DUNCE)
            	{
		        	adjustTargetVariablesIfIntersectBall(ball);
            	}

	        }

	        else if ((numPlayers != 2 && !ballInDefenderChargeZone(ball[AITargetBall]) && !ballInShootZone(ball[AITargetBall]) && !closestInTeamToBall(ball[AITargetBall], player)))
	        {
	            setDefensivePosition();
	        }

	        else
	        {
            	setTargetVariablesToKickAtTarget(ball, -1.0, 3.5);
	        }

	    }

        // When a kick is lined up, the ball's own motion is added to the target during the
        // stopping simulation.
        if (mAITrackBallSpeed) //chase the ball using it's speed
        {
        	mAITargetXSpd = ball[AITargetBall].xSpd;
        	mAITargetZSpd = ball[AITargetBall].zSpd;
        	mAITargetFriction = ball[AITargetBall].friction;
        }

        else //treat the target as stationary
        {
        	mAITargetXSpd = 0.0;
        	mAITargetZSpd = 0.0;
        	mAITargetFriction = 1.0;
        }

    	//Add skill-based inaccuracy to the target
    	mAITargetX += (-AITargetError + Math.random() * AITargetError * 2);
    	mAITargetZ += (-AITargetError + Math.random() * AITargetError * 2);

        //Go directly at destination
        moveTo(mAITargetX, mAITargetZ); //this sets the target angle via aTanFull

        //Stop if need to stop to hit target:
        if (Math.abs(Functions.angDiff(this.ang, this.mTargetAng)) < AIRunAccuracyAngle)
        {

            //Emulate a stopping run operation. Speed & friction and position of target ball is dynamic, use loop
            //and add speed of target ball in each loop
        	mAIXSpd = Math.abs(this.xSpd);
            mAIZSpd = Math.abs(this.zSpd);
        	mAIXDist = 0.0;
        	mAIZDist = 0.0;

            // This simulates coasting to a stop under this player's friction while moving the
            // target by its own speed each step. The result is the distance covered if power is
            // cut now. The loop ends only because friction is below 1.
            while (mAIXSpd > mAIStopSpeedThreshhold || mAIZSpd > mAIStopSpeedThreshhold)
            {
            	mAIXDist += mAIXSpd;
            	mAIZDist += mAIZSpd;
                mAIXSpd *= friction;
                mAIZSpd *= friction;
                mAITargetX += mAITargetXSpd;
                mAITargetZ += mAITargetZSpd;
            }

            mAITargetXDist = mAITargetX - x;
            mAITargetZDist = mAITargetZ - z;

            mAIDistanceToTarget = mAITargetXDist * mAITargetXDist + mAITargetZDist * mAITargetZDist;
            mAIDecelerateDistance = mAIXDist * mAIXDist + mAIZDist * mAIZDist;

            //Need to add an "accuracy" toleranace so that character doesn't stop right on top of the target
            if (mAIDecelerateDistance + AI_STOP_ACCURACY < mAIDistanceToTarget)
            {
            	mPowerOn = true; //keep running while the target is further than the stopping distance
            }

		}

        //Introduce a probability that the player is "confused" and doesn't move
        if (mAIDunceTimer == 0)
        {
        	//how often as AI "stupid"?
        	if ((int)(Math.random() * mAIDunceChance) == 0)
        	{
        		mAIDunceTimer = mAIDunceLength;
        	}
        }

        else
        {
        	mAIDunceTimer--;
        	mPowerOn = false; //don't power up
        }

	    return;

	}

	catch (Exception e)
	{
		throw e;
	}

}

private void setDefensivePosition() throws Exception
{

	try
	{

		//Defensive posture, move to the defend zone:
        setTargetToDefendZone();

        //If we are already there, back up slightly
        if (withinZoneRange(mAITargetX, mAITargetZ, AIDefendZoneThreshhold))
        {

        	//back up
        	if (team == TEAM_LEFT)
            {
        		mAITargetX = x + 0.1;
            }

        	else
        	{
        		mAITargetX = x - 0.1;
        	}

        	mAITargetZ = z;

        }

    	mAITrackBallSpeed = false;

	    return;

	}

	catch (Exception e)
	{
		throw e;
	}

}

private void setTargetVariablesToKickAtTarget(Ball[] ball, double fieldX, double fieldZ) throws Exception
{

	try
	{

		//Interpolate the point behind the target ball on the line from the field point through the ball,
        //so running through it kicks the ball towards the field point
        mTempDistX = ball[AITargetBall].x - fieldX;
        mTempDistZ = ball[AITargetBall].z - fieldZ;
        mTempDist = LookUp.fastSqrt(mTempDistX * mTempDistX + mTempDistZ * mTempDistZ);

        // The point lies two ball radii beyond the ball, on the line from the field point through
        // the ball. Running through it pushes the ball toward the field point. A ball sitting
        // exactly on the field point gives a zero distance here.
        mTempRatio = ball[AITargetBall].radius * 2 / mTempDist;
        mAITargetX = ball[AITargetBall].x + mTempDistX * mTempRatio;
        mAITargetZ = ball[AITargetBall].z + mTempDistZ * mTempRatio;

        // The target is doubled past the intercept point, so the player is still under power when
        // contact is made.
        mAITargetX += mAITargetX - this.x; //run past intercept point
        mAITargetZ += mAITargetZ - this.z;

    	mAITrackBallSpeed = true;

	    return;

	}

	catch (Exception e)
	{
		throw e;
	}

}

private void adjustTargetVariablesIfIntersectBall(Ball[] ball) throws Exception
{

	try
	{

		//Shift the target point if the direct path intersects the target ball
        if (Functions.lineIntersectsCircle(x, z, mAITargetX, mAITargetZ, ball[AITargetBall].x, ball[AITargetBall].z, ball[AITargetBall].radius * 2))
        {

        	// The target is shifted toward the field centre line at z = 3.5, so the detour never
        	// heads for the wall nearer the ball.
        	if (ball[AITargetBall].z > 3.5)
        	{
        		mAITargetZ -= 2.0;
        	}

        	else
        	{
        		mAITargetZ += 2.0;
        	}

        	mAITrackBallSpeed = true;

        }

	    return;

	}

	catch (Exception e)
	{
		throw e;
	}

}

private boolean closestInTeamToBall(Ball ball, Player[] player) throws Exception
{

	try
	{

		// This assumes a four-entry array whose teams are indices 0 and 2 versus 1 and 3, matching
		// prepare. It is reached only when numPlayers is not 2.
		for (int i = 0; i < 4; i++)
		{

			if (player[i] == this)
			{

				if (i == 0)
				{
					mAITeamMate = player[2];
				}

				else if (i == 1)
				{
					mAITeamMate = player[3];
				}

				else if (i == 2)
				{
					mAITeamMate = player[0];
				}

				else
				{
					mAITeamMate = player[1];
				}

			}

		}

		//See if this player is closer to the ball than its teamMate
		mTempDistX = mAITeamMate.x - ball.x;
    	mTempDistZ = mAITeamMate.z - ball.z;
    	mTempDist = mTempDistX * mTempDistX + mTempDistZ * mTempDistZ;

    	mTempDistX = x - ball.x;
    	mTempDistZ = z - ball.z;
    	mTempDist2 = mTempDistX * mTempDistX + mTempDistZ * mTempDistZ;

    	// This returns false when the distances are equal, so two teammates at the same distance
    	// both return false.
    	return (mTempDist2 < mTempDist); //compares squared distances

	}

	catch (Exception e)
	{
		throw e;
	}

}

private boolean withinZoneRange(double zoneX, double zoneZ, double range)
{

	// This is a square test on each axis, not a circle.
	if (Math.abs(zoneX - this.x) < range && Math.abs(zoneZ - this.z) < range)
	{
		return true;
	}

	else
	{
		return false;
	}

}

private void setTargetToDefendZone()
{

	//decide where our defensive zone is, based on skill
	switch (mSkill)
	{
	// Better AIs defend deeper, closer to their own edge, at 0.5 and 9.5.
	case SKILL_DUNCE:

    	if (this.team == TEAM_LEFT)
        {
        	mAITargetX = 2.0;
        }

    	else
    	{
        	mAITargetX = 8.0;
    	}

		break;

	case SKILL_GOOD:

    	if (this.team == TEAM_LEFT)
        {
        	mAITargetX = 1.25;
        }

    	else
    	{
        	mAITargetX = 8.75;
    	}

		break;

	case SKILL_PRO:

    	if (this.team == TEAM_LEFT)
        {
        	mAITargetX = 0.5;
        }

    	else
    	{
        	mAITargetX = 9.5;
    	}

		break;
	}

	mAITargetZ = 3.5;

}

private boolean ballInShootZone(Ball ball) throws Exception
{

	try
	{
		//Ball is in our shooting zone
    	if (ball.z > 2.5)
    	{

    		if (ball.z < 4.5)
    		{

    			if (this.team == TEAM_LEFT)
    			{

    				if (ball.x > 6.5)
    				{
    					return true;
    				}

    			}

    			else
    			{

    				if (ball.x < 3.5)
    				{
    					return true;
    				}

    			}

    		}

    	}

    	return false;

	}

	catch (Exception e)
	{
		throw e;
	}

}

private boolean ballInDefenderChargeZone(Ball ball) throws Exception
{

	try
	{
		//Ball is close to our own goal. Close range charge!
    	if (ball.z < 5.5)
    	{

    		if (ball.z > 1.5)
    		{

    			if (this.team == TEAM_LEFT)
    			{

    				if (ball.x < 3.5)
    				{
    					return true;
    				}

    			}

    			else
    			{

    				if (ball.x > 6.5)
    				{
    					return true;
    				}

    			}

    		}

    	}

    	return false;

	}

	catch (Exception e)
	{
		throw e;
	}

}

}
