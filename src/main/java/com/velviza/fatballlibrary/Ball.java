package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

//implements game entity ArenaDrawable class interface
public final class Ball implements ArenaDrawable {

    //what's the highest speed the ball can reach?
    public static final double MAX_SPEED = 0.4;

    //what's the fastest a ball can rise when entrapped?
    public static final double TRAPPED_RISE_SPEED = 0.01;

    //how much power do headers give?
    public static final double HEADER_POWER = 0.05;

    //settings for touching the spinners
    public static final double SPINNER_TOUCH_Y = 0.05;

    //what's the greatest speed at which the ball can rise?
    public static final double MAX_Y_SPEED = 0.1;

    //what acceleration do you have to get from ball contact to get a red flash?
    public static final double MIN_CONTACT_ACCEL = 0.02;

    //what acceleration do you have to get from hitting the world to get a red flash?
    public static final double MIN_WORLD_CONTACT_ACCEL = 0.001;

    //this sets when the ball starts to blur
    public static final double BALLBLUR_START_SPEED = 0.02;

    //this sets when the ball is fully blurred
    public static final double BALLBLUR_MAX_SPEED = 0.03;

    //this is how fast to create blur particles
    public static final int BALLBLUR_RATE = 0;


    public static final int TYPE_RED = 0;

    //other details
    public int type = TYPE_RED;
    public double drawZ = 0.0;

    //particle effects settings for ball
    private int mBallBlurDelay = BALLBLUR_RATE;
    private double mBallBlurSpeed = 0.0;


    // Internal reference for its image provided by StrictImages drawing helper class
    private int mImageID;
    private int mRefImageID;
    private int mShadowID;

    // ... and also for its relative offsets for drawing images
    private int mImageOffsetX = 0;
    private int mImageOffsetY = 0;

    private int mRefImageOffsetX = 0;
    private int mRefImageOffsetY = 0;

    private int mShadImageOffsetX = 0;
    private int mShadImageOffsetY = 0;

    public double radius = 0.17; //relative to world size 1 is a huge ball, 0.1 a small ball
    //these are the world (x=horizontal, z=depth {closeness to viewer} and y=starting altitude
    public double x = 5.0, y = radius, z = 3.0;
    public double oldX = 0.0, oldY = 0.0, oldZ = 0.0;

    //physics settings
    public double friction = 0.99; //how much to slow down each frame - just sets how fast it stops
    public double gravity = 0.004; //how much gravity to accelerate each frame
    //how much of your speed you keep hitting the different sides
    public double worldBounce = 0.75;
    public double headerBounce = 0.6;
    public double playerBounce = 0.25;

    //initialise speed values
    public double xSpd = 0.0, ySpd = 0.0, zSpd = 0.0;

    //info to save each frame to enable replay
    private int mReplayLength = 1;
    private int mReplayPosition = 0;
    private double[][] mReplayData;
    private double mReplayX = 0.0;
    private double mReplayY = 0.0;
    private double mReplayZ = 0.0;

    //set-up ball
    public Ball(Resources res, StrictImages images, double scale, int ballType, int replayLength) throws Exception {
        try {

            type = ballType;

            //work out which image files to use to draw this ball type
            switch (ballType) {


                //standard ball:
                case TYPE_RED:
                    int ballImage = R.drawable.ballred;
                    mImageID = images.prepareScaledImage(res, scale, ballImage, false, false);
                    mRefImageID = images.prepareScaledImage(res, scale, ballImage, false, false);
                    mImageOffsetX = images.getWidth(mImageID) / 2;
                    // The ball image is anchored 55% down its height and the reflection 45% down.
                    mImageOffsetY = (int) ((double) images.getHeight(mImageID) * 0.55);
                    mRefImageOffsetX = images.getWidth(mRefImageID) / 2;
                    mRefImageOffsetY = (int) ((double) images.getHeight(mRefImageID) * 0.45);
                    mShadowID = images.prepareScaledImage(res, scale * 0.6, R.drawable.shadow, false, false);
                    mShadImageOffsetX = (int) ((double) images.getWidth(mShadowID) * 0.5);
                    mShadImageOffsetY = (int) ((double) images.getHeight(mShadowID) * 0.4);
                    break;

                //error if unknown type called for:
                default:
                    // Only TYPE_RED is handled; any other type stops construction.
                    throw new Exception("No such type: " + java.lang.Integer.toString(ballType));
            }

            //prepare replay store
            mReplayLength = replayLength;
            int[] replayDimensions = new int[2];
            replayDimensions[0] = replayLength;
            replayDimensions[1] = 4;
            // One row per stored frame, four columns each. replayLength must be at least 1,
            // because process writes row 0 on its first call.
            mReplayData = new double[replayDimensions[0]][replayDimensions[1]];

            prepare();
        } catch (Exception e) {
            throw e;
        }
    }

    public void prepare() throws Exception {
        try {
            x = 5.0;
            y = radius;
            z = 3.6;
            oldX = x;
            oldY = y;
            oldZ = z;
            xSpd = 0.0;
            ySpd = 0.0;
            zSpd = 0.0;

            mReplayPosition = 0;
            // Every row gets the start position, so a replay run before the buffer fills shows the
            // ball resting at kick-off rather than at zero.
            for (int thisReplayFrame = 0; thisReplayFrame < mReplayData.length; thisReplayFrame = thisReplayFrame + 1) {
                mReplayData[thisReplayFrame][0] = x;
                mReplayData[thisReplayFrame][1] = z;
                mReplayData[thisReplayFrame][2] = y;
                mReplayData[thisReplayFrame][3] = z; //used just for drawing, not for game
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public void setPosition(double newX, double newZ) throws Exception {
        try {
            xSpd = 0.0;
            ySpd = 0.0;
            zSpd = 0.0;

            x = newX;
            y = radius;
            z = newZ;
            oldX = x;
            oldY = y;
            oldZ = z;
        } catch (Exception e) {
            throw e;
        }
    }

    public void setSpeed(double newXSpd, double newYSpd, double newZSpd) throws Exception {
        try {
            xSpd = newXSpd;
            ySpd = newYSpd;
            zSpd = newZSpd;
        } catch (Exception e) {
            throw e;
        }
    }

    public void replay(int increment, Particles p) throws Exception {
        try {
            // Wraps only once, so increment must stay between 0 and mReplayLength - 1.
            // mReplayPosition sits on the oldest slot, so 0 replays the oldest stored frame and
            // mReplayLength - 1 the newest.
            int useIndex = mReplayPosition + increment; //mReplayPosition is one ahead of
            //whats on screen, on the oldest frame
            if (useIndex >= mReplayLength) {
                useIndex = useIndex - mReplayLength;
            }
            // Rows are stored as 0 = x, 1 = z, 2 = y, 3 = drawZ. Keep this column order the same
            // in prepare, process and here.
            mReplayX = mReplayData[useIndex][0];
            mReplayY = mReplayData[useIndex][2];
            mReplayZ = mReplayData[useIndex][1];
            // Speeds are set to the step from the current position to the replayed one, so
            // processSmoker still makes blur at the replayed speed.
            xSpd = mReplayX - x;
            ySpd = mReplayY - y;
            zSpd = mReplayZ - z;
            x = mReplayX;
            y = mReplayY;
            z = mReplayZ;
            drawZ = mReplayData[useIndex][3];

            //particles
            processSmoker(p);
        } catch (Exception e) {
            throw e;
        }
    }

    public void drawReflection(Canvas c, Camera v, Paint g, StrictImages images, Resources res) throws Exception {
        try {
            //draw reflection
            g.setAlpha(120);
            // The reflection is drawn at -y, so it moves down as the ball rises. Its alpha of 120
            // is set on the shared paint.
            c.drawBitmap(images.get(res, mRefImageID), v.pixelX(x) - mRefImageOffsetX, v.pixelY(-y, z) - mRefImageOffsetY, g);
        } catch (Exception e) {
            throw e;
        }
    }

    public void drawShadow(Canvas c, Camera v, Paint g, StrictImages images, Resources res, boolean highDetail) throws Exception {
        try {
            //draw shadow
            g.setAlpha(40);
            // The shadow slides left by a quarter of the ball's height and rises by three quarters
            // of it. It uses the 0.6-scale image made in the constructor.
            c.drawBitmap(images.get(res, mShadowID), v.pixelX(x - (y / 4.0)) - mShadImageOffsetX, v.pixelY(-y * 0.75, z) - mShadImageOffsetY, g);
        } catch (Exception e) {
            throw e;
        }
    }

    public void draw(Canvas c, Camera v, Paint g, int difficulty, StrictImages images, Resources res) throws Exception {
        try {
            //draw ball
            c.drawBitmap(images.get(res, mImageID), v.pixelX(x) - mImageOffsetX, v.pixelY(+y, z) - mImageOffsetY, null);
        } catch (Exception e) {
            throw e;
        }
    }

    public void drawUI(Canvas c, Camera v, Paint g, int difficulty, Controls p, Controls e, StrictImages images, Resources res) throws Exception {
        try {
            //nothing to draw here
        } catch (Exception ex) {
            throw ex;
        }
    }

    public void process(Particles p) throws Exception {
        try {

            //save for if something needs to replay
            oldX = x;
            oldY = y;
            oldZ = z;

            //world reactions
            xSpd = xSpd * friction;
            zSpd = zSpd * friction;
            // On or below the floor the vertical speed is flipped upward and scaled by
            // worldBounce, and gravity is skipped that frame. ySpd -0.08 becomes +0.06.
            if (y <= radius) {
                ySpd = Math.abs(ySpd) * worldBounce;
            } else {
                // Upward speed is capped before gravity, so the most the ball can rise in one
                // airborne frame is 0.1 - 0.004 = 0.096.
                if (ySpd > +MAX_Y_SPEED) {
                    ySpd = MAX_Y_SPEED;
                }
                ySpd = ySpd - gravity;
            }
            x = x + xSpd;
            y = y + ySpd;
            z = z + zSpd;
            drawZ = z;

            //save for replay
            mReplayData[mReplayPosition][0] = x;
            mReplayData[mReplayPosition][2] = y;
            mReplayData[mReplayPosition][1] = z;
            mReplayData[mReplayPosition][3] = drawZ; //again not needed for replay,
            //as draw order can be recalculated from replay
            //but helps make sure replay looks ok
            mReplayPosition = mReplayPosition + 1;
            if (mReplayPosition >= mReplayLength) {
                mReplayPosition = 0;
            }

            //particles
            processSmoker(p);
        } catch (Exception e) {
            throw e;
        }
    }

    private void processSmoker(Particles p) throws Exception {
        try {
            //particle effects
            if (mBallBlurDelay > 0) {
                mBallBlurDelay = mBallBlurDelay - 1;
            } else {
                //make smoke
                mBallBlurSpeed = (xSpd * xSpd) + (ySpd * ySpd) + (zSpd * zSpd);
                if (mBallBlurSpeed > BALLBLUR_START_SPEED) {
                    p.make(0, x, y, z, Particles.getParticleIntensity(mBallBlurSpeed, BALLBLUR_START_SPEED, BALLBLUR_MAX_SPEED));
                    mBallBlurDelay = BALLBLUR_RATE;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public double getDrawZ() {
        return drawZ;
    }

}
