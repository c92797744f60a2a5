/*
 * Stateless angle and geometry helpers, all working in degrees. They wrap angles into [0, 360),
 * convert between degrees and radians, and give a full-circle bearing from x and y offsets and a
 * signed angle difference. They also test points against circles and spheres and intersect
 * segments with circles and with other segments. aTanFull builds on toDeg, and LookUp fills its
 * tables through toRad and wrapAngle.
 */
package com.velviza.fatballlibrary;

public final class Functions {
	
	/**
	 * Java's % keeps the sign of the dividend, so negative angles need the extra 360. For example,
	 * -30 % 360 is -30, which becomes 330, and 725 becomes 5.
	 */
	public static final double wrapAngle(double fltAngle) throws Exception {
		try{
			if (fltAngle >= 360 || fltAngle < 0) {
				double ret = fltAngle % 360;
				if (ret < 0){
					ret += 360;
				}
				return ret;
			} else {
				return fltAngle;
			}
		}catch(Exception e){
			throw e;
		}
	}

	public static final double toRad(double fltDegrees) {
		return ((float) (0.0174532925 * fltDegrees));
	}

	public static final double toDeg(double fltRad)throws Exception {
		return (fltRad / 0.0174532925);
	}

	/**
	 * Returns a bearing measured from the +y axis toward +x, in the range 0 to 360, by taking atan
	 * of x/y and correcting the quadrant. A zero offset is nudged to 0.001 to avoid dividing by
	 * zero, so an xDiff of 0 counts as positive.
	 */
	public static final double aTanFull(double xDiff, double yDiff) throws Exception{
		if (xDiff == 0) {
			xDiff = 0.001f;
		}
		if (yDiff == 0) {
			yDiff = 0.001f;
		}

		double ang = xDiff / yDiff;
		try{
			ang = Functions.toDeg(Math.atan(ang));
		}catch(Exception e){
			throw e;
		}
		
		// atan alone gives -90..90. For example, (1,1) gives 45, (1,-1) gives -45+180 = 135,
		// (-1,-1) gives 45+180 = 225, and (-1,1) gives -45+360 = 315.
		if (xDiff > 0) {
			if (yDiff < 0) {
				ang += 180;
			}
		} else if (yDiff > 0) {
			ang += 360;
		} else {
			ang += 180;
		}

		return ang;
	}

	/**
	 * A single 360 step folds the difference into -180..180 when both inputs are in 0..360. For
	 * example, 10 and 350 give -340, then 20.
	 */
	public static final double angDiff(double x1, double x2)throws Exception {

		double diff = x1 - x2;
		if (diff < -180) {
			diff += 360;
		}
		if (diff > 180) {
			diff -= 360;
		}

		return diff;
	}
	
	/**
	 * True only for a strictly smaller distance. The per-axis checks reject far points before the
	 * squared sum, which needs no square root.
	 */
	public static final boolean inCircle(double x1, double y1, double x2, double y2, double dist)throws Exception{
		try{
			if (Math.abs(x1-x2)<dist){
				if (Math.abs(y1-y2)<dist){
					if (((x1-x2)*(x1-x2)) + ((y1-y2)*(y1-y2)) < dist*dist){
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	public static final boolean inSphere(double x1, double y1, double z1, double x2, double y2, double z2, double dist)throws Exception{
		try{
			if (Math.abs(x1-x2)<dist){
				if (Math.abs(y1-y2)<dist){
					if (Math.abs(z1-z2)<dist){
						if (((x1-x2)*(x1-x2)) + ((y1-y2)*(y1-y2)) + ((z1-z2)*(z1-z2)) < dist*dist){
							return true;
						}else{
							return false;
						}
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * First rejects the segment's box widened by the radius on each side. Then it returns true
	 * only when the perpendicular foot from the centre falls inside the segment (0 <= u <= 1) and
	 * is strictly closer than the radius.
	 */
	public static final boolean lineIntersectsCircle(double line1_xStart, double line1_yStart, double line1_xEnd, double line1_yEnd, double circle_x, double circle_y, double circle_radius)throws Exception{
		try{
			if (line1_xStart>line1_xEnd){
				if ((circle_x-circle_radius)>line1_xStart){
					return false;
				}else if ((circle_x+circle_radius)<line1_xEnd){
					return false;
				}
			}else{
				if ((circle_x-circle_radius)>line1_xEnd){
					return false;
				}else if ((circle_x+circle_radius)<line1_xStart){
					return false;
				}
			}
			
			if (line1_yStart>line1_yEnd){
				if ((circle_y-circle_radius)>line1_yStart){
					return false;
				}else if ((circle_y+circle_radius)<line1_yEnd){
					return false;
				}	
			}else{
				if ((circle_y-circle_radius)>line1_yEnd){
					return false;
				}else if ((circle_y+circle_radius)<line1_yStart){
					return false;
				}
			}
		
		
			// Projection of the circle centre onto the line, as a fraction of the segment length
			double u = ((circle_x - line1_xStart) * (line1_xEnd - line1_xStart) + (circle_y - line1_yStart) * (line1_yEnd - line1_yStart))/((line1_xEnd - line1_xStart) * (line1_xEnd - line1_xStart) + (line1_yEnd - line1_yStart) * (line1_yEnd - line1_yStart));
			// For a zero-length segment u is 0/0, which is NaN. NaN passes the range test, but the
			// distance comparison is then false, so the result stays false.
			boolean inside = false;
			if (!(u<0) && !(u>1)){
				double x = line1_xStart +  u * (line1_xEnd - line1_xStart);
				double y = line1_yStart +  u * (line1_yEnd - line1_yStart);
	
				inside = ((x-circle_x)*(x-circle_x)) + ((y-circle_y)*(y-circle_y)) < circle_radius*circle_radius;
			}
			return inside;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Writes both lines as Ax + By = C and solves them with Cramer's rule, returning {1, x, y} on
	 * a hit and {0, 0, 0} otherwise. For example, (0,0)-(2,2) against (0,2)-(2,0) gives det -8 and
	 * the point (1,1).
	 */
	public static final double[] linesIntersect(double line1_xStart, double line1_yStart, double line1_xEnd, double line1_yEnd, double line2_xStart, double line2_yStart, double line2_xEnd, double line2_yEnd)throws Exception{
		try{
			double[] returnCoords = new double[3];
			
			double line1A = line1_yEnd - line1_yStart;
			double line1B = line1_xStart - line1_xEnd;
			double line1C = line1A*line1_xStart + line1B*line1_yStart;
			
			double line2A = line2_yEnd - line2_yStart;
			double line2B = line2_xStart - line2_xEnd;
			double line2C = line2A*line2_xStart + line2B*line2_yStart;
			
			double det = line1A*line2B - line2A*line1B;
			if (det != 0) {
				double intersectX = (line2B*line1C - line1B*line2C) / det;
				double intersectY = (line1A*line2C - line2A*line1C) / det;
				if (((line1_xEnd>line1_xStart) && (intersectX>=line1_xStart) && (intersectX<=line1_xEnd)  ) || ((line1_xEnd<line1_xStart) && (intersectX>=line1_xEnd) && (intersectX<=line1_xStart)  )){ //Shouldn't need to check line 2
					returnCoords[0] = 1;
					returnCoords[1] = intersectX;
					returnCoords[2] = intersectY;
					return returnCoords;
				}else{
					returnCoords[0] = 0;
					returnCoords[1] = 0;
					returnCoords[2] = 0;
					return returnCoords;
				}
			}else{
				// Parallel lines
				returnCoords[0] = 0;
				returnCoords[1] = 0;
				returnCoords[2] = 0;
				return returnCoords;
			}
		}catch(Exception e){
			throw e;
		}
	}
}
