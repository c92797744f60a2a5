/*
 * Models a fixed arena bumper whose top is pressed in by a compression value and springs back over
 * a few frames. The constructor chooses images and pixel offsets for one of three shapes, then
 * prepare clears compression and fills a circular replay buffer. Each frame, process decays
 * compression, turns it into a pixel drop for the top and records compression and drawZ in the
 * buffer; replay reads a recorded frame back instead. The draw methods only read compression,
 * compressDrawOffset, x and z, so process or replay should run before drawing each frame.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

//implements game entity ArenaDrawable class interface
public final class Bumper implements ArenaDrawable {

    //static values for bumper types
    public static final int TYPE_ROUND = 0;
    /**
     * A long bumper drawn with base, reflection and top; it gets no shadow image (mShadowID is
     * -1), and drawShadow only draws round bumpers anyway.
     */
    public static final int TYPE_LONG_TOP = 1;
    /**
     * A long bumper that loads only top and lit-top images, so draw and drawReflection skip the
     * base and reflection for this type.
     */
    public static final int TYPE_LONG_BOTTOM = 2;

    //other details
    public int type = TYPE_ROUND;
    public double drawZ = 0.0;

    // Internal references for all its images provided by StrictImages drawing helper class
    // (all images should be created as same scale)
    private int mTopImageID;
    /**
     * Shown instead of the plain top whenever compression is above zero.
     */
    private int mTopLitImageID;
    private int mBaseImageID;
    private int mRefImageID;
    private int mShadowID;

    // ... and also for its relative offsets for drawing images
    private int mTopImageOffsetX = 0;
    private int mTopImageOffsetY = 0;

    private int mTopLitImageOffsetX = 0;
    private int mTopLitImageOffsetY = 0;

    private int mBaseImageOffsetX = 0;
    private int mBaseImageOffsetY = 0;

    private int mRefImageOffsetX = 0;
    private int mRefImageOffsetY = 0;

    private int mShadowImageOffsetX = 0;
    private int mShadowImageOffsetY = 0;

    /**
     * Pixel distance the top image sinks at full compression, taken as a fraction of the top image
     * height (0.30 for round, 0.50 for long types).
     */
    private int mTopDropDistance = 0;

    //various retrieved values about the bumper for game-play
    public double compression = 0.0;
    /**
     * Nothing in this class raises compression; it only resets it to 0.0 and decays it, so other
     * code pushes it up.
     */
    public int compressDrawOffset = 0; //this is updated in process and replay with calculated pixel offset
    public double radius = 0.4; //relative to world size 1 is a huge ball, 0.1 a small ball
    public double length = 1.0; //how long to make the bumper
    public double x = 5.0, z = 3.0;

    //physics settings
    public double playerBounce = 0.05; //bounce scalar in terms of player speed
    public double ballBounce = 0.07; //bounce scalar in terms of ball speed

    //replay properties
    private int mReplayLength = 1;
    private int mReplayPosition = 0;
    private double[][] mReplayData;
    /**
     * Used only for clarity by replay; the value is copied straight into compression.
     */
    private double mReplayCompression = 0.0;

    /**
     * Scratch screen coordinates shared by the draw methods and overwritten by each call.
     */
    private float mTempPixelX = 0;
    private float mTempPixelY = 0;

    //initialise bumper
    public Bumper(Resources res, StrictImages images, double scale, int replayLength, double startx, double startz, int bumperType) throws Exception {
        try {
            type = bumperType;

            //work out which image files to use to draw this bumper type
            switch (type) {
                case TYPE_ROUND:
                    mTopImageID = images.prepareScaledImage(res, scale, R.drawable.arenapinballroundtop, false, false);
                    mTopLitImageID = images.prepareScaledImage(res, scale, R.drawable.arenapinballroundtoplit, false, false);
                    mBaseImageID = images.prepareScaledImage(res, scale, R.drawable.arenapinballroundbase, false, false);
                    mRefImageID = images.prepareScaledImage(res, scale, R.drawable.arenapinballroundbase, false, false);
                    mShadowID = images.prepareScaledImage(res, scale, R.drawable.arenapinballroundshad, false, false);
                    mTopImageOffsetX = images.getWidth(mTopImageID) / 2;
                    // The factor above 1 places the top image above the ground point returned by
                    // pixelY(0.0, z), so it sits on the base.
                    mTopImageOffsetY = (int) ((double) images.getHeight(mTopImageID) * 1.15);
                    mTopDropDistance = (int) ((double) images.getHeight(mTopImageID) * 0.30);
                    mTopLitImageOffsetX = images.getWidth(mTopLitImageID) / 2;
                    // Lines up the bottom edge of the lit image with the unlit one when their
                    // heights differ: with top height 100 (offset 115) and lit height 110, the lit
                    // offset is 125, and both bottoms land 15 pixels above the ground point.
                    mTopLitImageOffsetY = mTopImageOffsetY + images.getHeight(mTopLitImageID) - images.getHeight(mTopImageID);
                    mBaseImageOffsetX = images.getWidth(mBaseImageID) / 2;
                    mBaseImageOffsetY = images.getHeight(mBaseImageID) / 2;
                    mRefImageOffsetX = images.getWidth(mRefImageID) / 2;
                    // A negative offset draws the reflection below the ground point, mirroring the
                    // base into the floor.
                    mRefImageOffsetY = -images.getHeight(mRefImageID) / 9;
                    mShadowImageOffsetX = (int) ((double) images.getWidth(mShadowID) * 0.8);
                    mShadowImageOffsetY = images.getHeight(mShadowID) / 9;
                    break;
                case TYPE_LONG_TOP:
                    mTopImageID = images.prepareScaledImage(res, scale, R.drawable.arenapinballlongtop, false, false);
                    mTopLitImageID = images.prepareScaledImage(res, scale, R.drawable.arenapinballlongtoplit, false, false);
                    mBaseImageID = images.prepareScaledImage(res, scale, R.drawable.arenapinballlongbase, false, false);
                    mRefImageID = images.prepareScaledImage(res, scale, R.drawable.arenapinballlongbase, false, false);
                    mShadowID = -1;
                    mTopImageOffsetX = images.getWidth(mTopImageID) / 2;
                    mTopImageOffsetY = (int) ((double) images.getHeight(mTopImageID) * 2.3);
                    mTopDropDistance = (int) ((double) images.getHeight(mTopImageID) * 0.50);
                    mTopLitImageOffsetX = images.getWidth(mTopLitImageID) / 2;
                    mTopLitImageOffsetY = mTopImageOffsetY + images.getHeight(mTopLitImageID) - images.getHeight(mTopImageID);
                    mBaseImageOffsetX = images.getWidth(mBaseImageID) / 2;
                    mBaseImageOffsetY = (int) ((double) images.getHeight(mBaseImageID) * 0.5);
                    mRefImageOffsetX = images.getWidth(mRefImageID) / 2;
                    mRefImageOffsetY = (int) (-(double) images.getHeight(mBaseImageID) * 0.40);
                    break;
                case TYPE_LONG_BOTTOM:
                    mTopImageID = images.prepareScaledImage(res, scale, R.drawable.arenapinballlongtop, false, true);
                    mTopLitImageID = images.prepareScaledImage(res, scale, R.drawable.arenapinballlongtoplit, false, true);
                    mTopImageOffsetX = images.getWidth(mTopImageID) / 2;
                    mTopImageOffsetY = (int) ((double) images.getHeight(mTopImageID) * 1.9);
                    mTopDropDistance = (int) ((double) images.getHeight(mTopImageID) * 0.50);
                    mTopLitImageOffsetX = images.getWidth(mTopLitImageID) / 2;
                    mTopLitImageOffsetY = mTopImageOffsetY + images.getHeight(mTopLitImageID) - images.getHeight(mTopImageID);
                    break;
            }

            //prepare replay store
            mReplayLength = replayLength;

            // Each row holds one frame: column 0 is compression, column 3 is drawZ; columns 1 and
            // 2 are not used by this class.
            int[] replayDimensions = new int[2];
            replayDimensions[0] = replayLength;
            replayDimensions[1] = 4;
            // replayLength must be at least 1, because process writes slot 0 right away.
            mReplayData = new double[replayDimensions[0]][replayDimensions[1]];

            //save starting position
            x = startx;
            z = startz;
            drawZ = z;

            prepare();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Restarts the bumper uncompressed and overwrites the whole buffer, so a replay straight after
     * reset shows the bumper at rest rather than stale frames.
     */
    public void prepare() throws Exception {
        try {
            compression = 0.0;
            mReplayPosition = 0;
            for (int thisReplayFrame = 0; thisReplayFrame < mReplayData.length; thisReplayFrame = thisReplayFrame + 1) {
                mReplayData[thisReplayFrame][0] = 0.0;
                mReplayData[thisReplayFrame][3] = z; //used just for drawing, not for game
            }
        } catch (Exception e) {
            throw e;
        }
    }

    //replays a stored frame, counted on from the current replay position
    public void replay(int increment) throws Exception {
        try {
            // The wrap subtracts the length only once, so increment must be from 0 up to
            // replayLength - 1: with length 100, position 95 and increment 10, the index 105
            // becomes 5.
            int useIndex = mReplayPosition + increment; //mReplayPosition is one ahead of
            //whats on screen, on the oldest frame
            if (useIndex >= mReplayLength) {
                useIndex = useIndex - mReplayLength;
            }
            mReplayCompression = mReplayData[useIndex][0];
            compression = mReplayCompression;
            //work out compressdraw offset:
            compressDrawOffset = (int) (compression * (double) mTopDropDistance);

            drawZ = mReplayData[useIndex][3];
        } catch (Exception e) {
            throw e;
        }
    }

    public void drawReflection(Canvas c, Camera v, Paint g, StrictImages images, Resources res) throws Exception {
        try {
            if (type != TYPE_LONG_BOTTOM) {
                //draw reflection
                g.setAlpha(120);
                // The reflection is anchored at ground level, whatever the compression.
                mTempPixelX = v.pixelX(x);
                mTempPixelY = v.pixelY(0.0, z);
                // Subtracting compressDrawOffset moves the reflection up while the top moves down,
                // so the mirror image follows the pressed top.
                c.drawBitmap(images.get(res, mRefImageID), mTempPixelX - mRefImageOffsetX, mTempPixelY - mRefImageOffsetY - compressDrawOffset, g);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public void drawShadow(Canvas c, Camera v, Paint g, StrictImages images, Resources res, boolean highDetail) throws Exception {
        try {
            if (highDetail) {
                if (type == TYPE_ROUND) {
                    //draw shadow
                    mTempPixelX = v.pixelX(x);
                    mTempPixelY = v.pixelY(0.0, z);
                    // The alpha is set on the caller's shared Paint and stays set after this call.
                    g.setAlpha(50);
                    mTempPixelY = v.pixelY(0.0, z);
                    // compressDrawOffset / 2 is integer division, so the shadow shifts right and
                    // up by half the drop, rounded toward zero.
                    c.drawBitmap(images.get(res, mShadowID), mTempPixelX - mShadowImageOffsetX + compressDrawOffset / 2, mTempPixelY - mShadowImageOffsetY - compressDrawOffset / 2, g);
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public void draw(Canvas c, Camera v, Paint g, int difficulty, StrictImages images, Resources res) throws Exception {
        try {
            //draw bumper
            mTempPixelX = v.pixelX(x);
            mTempPixelY = v.pixelY(0.0, z);
            // Long-bottom bumpers have no base image loaded, so only the top is drawn for them.
            if (type != TYPE_LONG_BOTTOM) {
                c.drawBitmap(images.get(res, mBaseImageID), mTempPixelX - mBaseImageOffsetX, mTempPixelY - mBaseImageOffsetY, null);
            }

            //draw current anim frame
            if (compression > 0.0) {
                // Adding compressDrawOffset moves the lit top down on screen, since pixelY grows
                // toward the bottom; the unlit branch needs no offset because compression 0.0
                // gives an offset of 0.
                c.drawBitmap(images.get(res, mTopLitImageID), mTempPixelX - mTopLitImageOffsetX, mTempPixelY - mTopLitImageOffsetY + compressDrawOffset, null);
            } else {
                c.drawBitmap(images.get(res, mTopImageID), mTempPixelX - mTopImageOffsetX, mTempPixelY - mTopImageOffsetY, null);
            }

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

    public void process() throws Exception {
        try {
            //eventually calms back down
            if (compression > 0.0) {
                // Decays by 0.2 per frame and clamps at zero: 0.5 becomes 0.3, then about 0.1,
                // then 0.0 instead of -0.1.
                compression -= 0.2;
                if (compression < 0.0) {
                    compression = 0.0;
                }
            }
            //work out compressdraw offset:
            compressDrawOffset = (int) (compression * (double) mTopDropDistance);
            drawZ = z;

            //save for replay
            mReplayData[mReplayPosition][0] = compression;
            mReplayData[mReplayPosition][3] = drawZ; //again not needed for replay,
            //as draw order can be recalculated from replay
            //but helps make sure replay looks ok
            mReplayPosition = mReplayPosition + 1;
            if (mReplayPosition >= mReplayLength) {
                mReplayPosition = 0;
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
