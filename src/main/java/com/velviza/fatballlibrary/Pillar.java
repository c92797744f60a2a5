package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Arena pillar that slides along a rail.
 */
public final class Pillar implements ArenaDrawable
{
    private int mImageID;
    private int mRefImageID;
    private int mShadowID;
    private int mRailID;
    private int mImageOffsetX = 0;
    private int mImageOffsetY = 0;
    private int mRefImageOffsetX = 0;
    private int mRefImageOffsetY = 0;
    private int mShadowOffsetX = 0;
    private int mShadowOffsetY = 0;
    private int mRailOffsetX = 0;
    private int mRailOffsetY = 0;

    public double radius = 0.3;
    public double x = 5;
    public double z = 3;
    public double drawZ = 0;
    public double oldZ = 0;
    public double railz, railLength = 2.1;
    public static final double RAIL_END_BOUNCE = 0.6;
    public static final double MIN_CONTACT_ACCEL = 0.005;
    public static final double PLAYER_CLANG_SPEED = 0.02;
    public static final double MAX_SPEED = 0.2;
    public double friction = 0.995;
    public double playerBounce = 0.25;
    public double zSpd = 0;

    private double mXDist = 0;
    private double mZDist = 0;
    private double mStartZ = 0;
    private double mStartOffset = 0;

    private int mReplayLength = 1;
    private int mReplayPosition = 0;
    private double mReplayZ = 0;
    private double[][] mReplayData;

    private float mTempPixelX = 0;
    private float mTempPixelY = 0;

    /**
     * Construct.
     *
     * @param res         Android resources.
     * @param images      Image cache object.
     * @param screenScale Drawing scale factor.
     * @param replayLength
     *                    Number of frames of replay to allocate storage for.
     * @param startx      X position of simulation space.
     * @param startz      Z position of simulation space.
     * @param offset       Starting Z offset from startz.
     * @throws Exception Miscellaneous error.
     */
    public Pillar(Resources res, StrictImages images, double screenScale, int replayLength, double startx, double startz, double offset) throws Exception
    {
        try
        {
            // Load graphic resources.
            mImageID = images.prepareScaledImage(res, screenScale, R.drawable.arenapillar, false, false);
            mRefImageID = images.prepareScaledImage(res, screenScale, R.drawable.arenapillarref, false, false);
            mShadowID = images.prepareScaledImage(res, screenScale, R.drawable.arenapillarshadow, false, false);
            mRailID = images.prepareScaledImage(res, screenScale, R.drawable.arenarail, false, false);
            mImageOffsetX = images.getWidth(mImageID) / 2;
            // The anchor sits 82% of the way down the image, so camera.pixelY(0, z) lands near the
            // pillar's base instead of its top edge.
            mImageOffsetY = (int) ((double) images.getHeight(mImageID) * 0.82);
            mRefImageOffsetX = images.getWidth(mRefImageID) / 2;
            mRefImageOffsetY = 0;
            // The shadow is placed relative to the pillar's horizontal centre instead of its own
            // centre, so it extends out to one side of the pillar.
            mShadowOffsetX = images.getWidth(mShadowID) - (images.getWidth(mImageID) / 2);
            mShadowOffsetY = 0;
            mRailOffsetX = images.getWidth(mRailID) / 2;
            mRailOffsetY = images.getHeight(mRailID) / 2;

            // Initialize position.
            mReplayLength = replayLength;
            // Only columns 1 and 3 of each frame are written or read here.
            mReplayData = new double[replayLength][4];
            x = startx;
            mStartZ = startz;
            mStartOffset = offset;
            prepare();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Initialize simulation state.
     *
     * @throws Exception Miscellaneous error.
     */
    public void prepare() throws Exception
    {
        try
        {
            // The rail stays at the unshifted start Z while the pillar begins mStartOffset along
            // it.
            railz = mStartZ;
            z = mStartZ + mStartOffset;
            // Setting oldZ equal to z makes the first frame after a reset report no movement.
            oldZ = z;
            zSpd = 0;

            // Initialize replay data with the starting Z value.
            mReplayPosition = 0;
            for (int replay = 0; replay < mReplayData.length; replay++)
            {
                // Slots 1 and 3 hold z and drawZ. Filling every slot with the start z means a
                // replay that reads frames not yet recorded still shows the pillar at rest at its
                // start.
                mReplayData[replay][1] = z;
                mReplayData[replay][3] = z;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Replays a recorded simulation step.
     *
     * @param replayPosition
     *     Offset into the replay buffer, counted from the current recording position.
     * @throws Exception Miscellaneous error.
     */
    public void replay(int replayPosition) throws Exception
    {
        try
        {
            // Step to the requested replay position, wrapping around the array.
            int replayPos = mReplayPosition + replayPosition;
            // Index mReplayPosition + replayPosition wraps at most once, so replayPosition must
            // stay below mReplayLength. With length 100, position 98 and offset 1, index 99 is
            // read; offset 2 gives 100, which wraps to 0.
            if (replayPos >= mReplayLength)
            {
                replayPos -= mReplayLength;
            }
            mReplayZ = mReplayData[replayPos][1];
            // The speed is derived from the gap between the replayed frame and the current z, so
            // frames must be replayed in sequence for zSpd to reflect real motion.
            zSpd = mReplayZ - z;
            z = mReplayZ;
            drawZ = mReplayData[replayPos][3];
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public void drawReflection(Canvas canvas, Camera camera, Paint paint, StrictImages images, Resources res) throws Exception
    {
        try
        {
            // The alpha set here stays on the shared paint after this method returns.
            paint.setAlpha(120);
            mTempPixelX = camera.pixelX(x);
            mTempPixelY = camera.pixelY(0, z);
            canvas.drawBitmap(images.get(res, mRefImageID), mTempPixelX - mRefImageOffsetX, mTempPixelY - mRefImageOffsetY, paint);
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public void drawShadow(Canvas canvas, Camera camera, Paint paint, StrictImages images, Resources res, boolean highDetailMode) throws Exception
    {
        try
        {
            mTempPixelX = camera.pixelX(x);
            // The rail is drawn at railz, so it stays fixed while the pillar slides along it.
            mTempPixelY = camera.pixelY(0, railz);
            canvas.drawBitmap(images.get(res, mRailID), mTempPixelX - mRailOffsetX, mTempPixelY - mRailOffsetY, null);
            // In low detail mode only the rail is drawn, not the pillar shadow.
            if (highDetailMode)
            {
                paint.setAlpha(50);
                mTempPixelY = camera.pixelY(0, z);
                canvas.drawBitmap(images.get(res, mShadowID), mTempPixelX - mShadowOffsetX, mTempPixelY - mShadowOffsetY, paint);
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public void draw(Canvas canvas, Camera camera, Paint paint, int gameMode, StrictImages images, Resources res) throws Exception
    {
        try
        {
            mTempPixelX = camera.pixelX(x);
            mTempPixelY = camera.pixelY(0, z);
            canvas.drawBitmap(images.get(res, mImageID), mTempPixelX - mImageOffsetX, mTempPixelY - mImageOffsetY, null);
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public void drawUI(Canvas canvas, Camera camera, Paint paint, int gameMode, Controls controls, Controls oppControls, StrictImages images, Resources res) throws Exception
    {
    }

    /**
     * Perform simulation (physics) update.
     *
     * @throws Exception
     *     Miscellaneous error.
     */
    public void process() throws Exception
    {
        try
        {
            // oldZ keeps the position from before this step, ready to compare against the new z.
            oldZ = z;
            // Friction is applied before the move, so a speed of 0.1 with friction 0.995 moves the
            // pillar 0.0995 this frame.
            zSpd *= friction;
            z += zSpd;
            drawZ = z;

            // The frame is written at the current slot before the slot advances, leaving
            // mReplayPosition on the oldest frame once the buffer has filled.
            mReplayData[mReplayPosition][1] = z;
            mReplayData[mReplayPosition][3] = drawZ;
            mReplayPosition++;
            if (mReplayPosition >= mReplayLength)
            {
                mReplayPosition = 0;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public double getDrawZ()
    {
        return drawZ;
    }
}
