/*
 * Owns the list of live particles: make and makeCharacterBlur add them, process ages them and
 * drops finished ones, draw paints the rest in list order, and clear empties the list. Intensity
 * scales a particle's starting alpha, and getParticleIntensity maps a speed or force onto that 0-1
 * scale.
 */
package com.velviza.fatballlibrary;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public final class Particles {
	public static final int PARTICLE_BALLBLUR = 0;
	public static final int PARTICLE_CHARACTERBLUR = 1;
	public ArrayList<Particle> particle = new ArrayList<Particle>();	// All of the active particles
	private int mBallBlurID;
	private int mCharacterBlurID;
	private int mBallBlurOffset;
	private int mCharacterBlurOffset;
	
	public Particles(Resources resources, StrictImages images, double scale) throws Exception {
		try {
			mBallBlurID = images.prepareScaledImage(resources, scale, R.drawable.ballred, false, false);
			mBallBlurOffset = images.getWidth(mBallBlurID)/2;
			mCharacterBlurID = images.prepareScaledImage(resources, scale, R.drawable.characterblur, false, false);
			mCharacterBlurOffset = images.getWidth(mCharacterBlurID)/2;
		} catch (Exception e) { throw(e); }
	}
	
    // Create a new particle
    public void make(int particleType, double x, double y, double z, double intensity) throws Exception {
    	try {
	    	switch (particleType) {
	    		case PARTICLE_BALLBLUR:
	    			// The start alpha is 100 times intensity and falls by 10 per process call:
	    			// intensity 0.5 gives alpha 50, removed on the fifth call, and intensity 0 is
	    			// removed on the first.
	    			particle.add(new Particle(mBallBlurID, mBallBlurOffset, (int)(100*intensity), 10, x, y, z));
	    			break;	    		
	    			
	    		case PARTICLE_CHARACTERBLUR:
	    			particle.add(new Particle(mCharacterBlurID, mCharacterBlurOffset, (int)(100*intensity), 10, x, y, z));
	    			break;
								
				// Make sure we aren't requesting particles that don't exist!				
				default:
		    		throw new Exception("No such type");
	    	}
    	} catch (Exception e) { throw(e); }
    }

	public void makeCharacterBlur(int image, double x, double y, double z, double intensity, StrictImages images) throws Exception {
    	try {
    			// Uses the given image with half its width as the centring offset, and the same
    			// alpha and fade as make.
    			particle.add(new Particle(image, images.getWidth(image)/2, (int)(100*intensity), 10, x, y, z));
	    			
    	} catch (Exception e) { throw(e); }		
	}    
    
    // Used to calculate a particle intensity value based on a speed or force range
	public static double getParticleIntensity(double value, double minValue, double maxValue) {
		// Clamps to 0..1 before dividing, so a min equal to max never divides by zero: value 15 in
		// the range 10..20 gives 0.5.
		if (value <= minValue) return(0.0);
		if (value >= maxValue) return(1.0);
		return((value-minValue)/(maxValue-minValue));
	}
	
    // Process all particles
    public void process() throws Exception {
		try {
			for (int p = 0; p < particle.size(); p++) 
				if (particle.get(p).processDead()) { particle.remove(p); p--; }
		} catch (Exception e) { throw(e); }
    }

    // Draw all the particles
    public void draw(Canvas canvas, Camera camera, Paint paint, int gameMode, StrictImages images, Resources resources) throws Exception {
		try {
			for (int p = 0; p < particle.size(); p++) particle.get(p).draw(canvas, camera, paint, gameMode, images, resources);
    	} catch (Exception e) { throw(e); }
    }

    // Get rid of everything
    public void clear() throws Exception {
		try {
			particle.clear();
		} catch (Exception e) { throw(e); }
    }
    
}
