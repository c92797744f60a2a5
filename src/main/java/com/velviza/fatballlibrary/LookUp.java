/*
 * When the class initialises, fills sine and cosine tables at tenth-of-a-degree steps and a
 * square-root table at hundredth steps from 0 to 9.99. Each lookup truncates its input to the
 * table step.
 */
package com.velviza.fatballlibrary;

public final class LookUp {
	
	private static final double[] sinValues = LookUp.getSin();
	private static final double[] cosValues = LookUp.getCos();
	private static final double[] sqrtValues = LookUp.getSqrt();
	
	private static final double[] getSin(){
		double[] sineValues = new double[3600];
		for (int i=0;i<3600;i++){
			double ang = i / 10.0f;
			sineValues[i] = Math.sin(Functions.toRad(ang));
		}
		return sineValues;
	}
	
	private static final double[] getCos(){
		double[] cosineValues = new double[3600];
		for (int i=0;i<3600;i++){
			double ang = i / 10.0f;
			cosineValues[i] = Math.cos(Functions.toRad(ang));
		}
		return cosineValues;
	}
	
	private static final double[] getSqrt(){
		double[] squareRootValues = new double[1000];
		for (int i=0;i<1000;i++){
			double val = i / 100.0;
			squareRootValues[i] = Math.sqrt(val);
		}
		return squareRootValues;
	}
	
	public static final double sin(double ang)throws Exception {
		try{
			// Truncates rather than rounds. For example, 45.07 maps to index 450, the value for
			// 45.0, and wrapping keeps the index within 0..3599.
			int i = (int)Math.floor(10*Functions.wrapAngle(ang));
			return sinValues[i];
		}catch(Exception e){
			throw e;
		}
	}
	
	public static final double cos(double ang)throws Exception {
		try{
			int i = (int)Math.floor(10*Functions.wrapAngle(ang));
			return cosValues[i];
		}catch(Exception e){
			throw e;
		}
	}
	
	public static final double fastSqrt(double val)throws Exception {
		try{
			// Any negative input floors to -1 or below and throws. For example, 2.345 maps to
			// index 234 and gives sqrt(2.34), while 10 and above use Math.sqrt.
			int i = (int)Math.floor(100*val);
			if (i<0){
				throw new Exception("Can't SQRT negative");
			}
			if (i>999){
				return Math.sqrt(val);
			}else{
				return sqrtValues[i];	
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	
	
	
}
