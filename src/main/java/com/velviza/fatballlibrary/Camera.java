package com.velviza.fatballlibrary;

public final class Camera {

    public static final double SMOOTHING_SPEED = 20.0; //higher numbers move slower. 1 snaps to tendto position
    public static final double OVER_EDGE_PAN = 3.0;

    //scale from world units to screen pixels
    public double xPixelsPerXUnit = 80.0;
    public double yPixelsPerYUnit = 20.0;
    public double yPixelsPerZUnit = 64.0;

    //actual position and desired position
    public double cameraX = 0.0;
    public double cameraTendToX = 0.0;

    //screen sizes
    public int screenWidth = 1;
    public int screenHeight = 1;

    //keep note of the width of the game universe visible
    private double visibleArenaWidth = 0.0;
    private double totalScrollDistance = 0.0;

    //constructor
    public Camera(double aScale, int pWidth, int pHeight) throws Exception {
        try {
            xPixelsPerXUnit = xPixelsPerXUnit * aScale;
            yPixelsPerYUnit = yPixelsPerYUnit * aScale;
            yPixelsPerZUnit = yPixelsPerZUnit * aScale;
            screenWidth = pWidth;
            screenHeight = pHeight;
            visibleArenaWidth = (double) screenWidth / xPixelsPerXUnit;
            // The arena is taken as 16 units wide. An 800 px screen at scale 1 shows 10 units,
            // leaving 6 to scroll.
            totalScrollDistance = 16.0 - visibleArenaWidth;
            reset();
        } catch (Exception e) {
            throw e;
        }
    }

    //start of game
    public void reset() throws Exception {
        try {
            // Centres the view: with 6 units of scroll this gives -3 + 3 = 0.
            cameraX = -OVER_EDGE_PAN + (totalScrollDistance / 2.0);
            cameraTendToX = cameraX;
        } catch (Exception e) {
            throw e;
        }
    }

    //draw method helper: returns true if entity at x, y and z is at least partially on screen
    public boolean onScreen(double x, double y, double z, double radius) {

        //horizontal cut-off
        if (pixelX(x - radius) > screenWidth) { //must be at least partially on screen
            return false;
        }
        if (pixelX(x + radius) < 0.0f) {
            return false;
        }
        //vertical cut-off
        if (pixelY(y, (z + radius)) < 0.0f) {
            return false;
        }
        if (pixelY(y, (z - radius)) > screenHeight) { //must be at least partially on screen
            return false;
        }

        //must be on screen
        return true;

    }

    //helpers for getting screen pixel locations from world coordinates
    public float pixelX(double x) {
        return (float) ((x - cameraX) * xPixelsPerXUnit);
    }

    public float pixelY(double y, double z) {
        // Screen y grows downward, so both altitude and depth raise an entity. At scale 1, y 0.17
        // and z 3.6 sit 3.4 + 230.4 = 233.8 px above the bottom edge.
        return (float) screenHeight - (float) ((y * yPixelsPerYUnit) + (z * yPixelsPerZUnit));
    }

    public float cameraPixelX() {
        return (float) ((cameraX) * xPixelsPerXUnit);
    }

    public double worldX(double pixelx) {
        return (pixelx / xPixelsPerXUnit) + cameraX;
    }


    public double worldZ(double pixelz) {
        // Inverse of pixelY with the altitude taken as 0.
        return ((double) screenHeight - pixelz) / yPixelsPerZUnit;
    }

    public double worldXInitialise(double pixelx) {
        // Unlike worldX this ignores cameraX, giving a distance from the screen's left edge.
        return (pixelx / xPixelsPerXUnit);
    }


    //central place to calculate where the camera desires to move to
    public void followBall(Ball b) throws Exception {
        try {
            // Ball x from 0 to 10 maps across the scroll range, shifted by OVER_EDGE_PAN. With 6
            // units of scroll, x 10 aims the camera at 3.
            cameraTendToX = (-OVER_EDGE_PAN + (totalScrollDistance * ((b.x) / 10.0)));
            // Moves 1/20 of the remaining gap per call, so the camera eases toward its target
            // instead of snapping.
            cameraX = cameraX + ((cameraTendToX - cameraX) / SMOOTHING_SPEED);
        } catch (Exception e) {
            throw e;
        }
    }

    public void followPlayer(Player p) throws Exception {
        try {
            cameraTendToX = (-OVER_EDGE_PAN + (totalScrollDistance * ((p.x) / 10.0)));
            cameraX = cameraX + ((cameraTendToX - cameraX) / SMOOTHING_SPEED);
        } catch (Exception e) {
            throw e;
        }
    }


}
