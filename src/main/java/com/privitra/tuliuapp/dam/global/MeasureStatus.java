/*
 * Keeps process-wide measurement and signal state in static flags that callers read and change
 * through static getters and setters, with no instance ever created. Paused is not stored on its
 * own, since isPaused and setPaused work through the inverse of isStarted. Readiness is recomputed
 * from hasRecievedSignal on every read of isReady. toStr builds multi-line text from part of the
 * flags.
 */
package com.privitra.tuliuapp.dam.global;

public class MeasureStatus {
	
	/**
	 * Counter raised by setDefaultStats and also writable directly through setSliceNum.
	 */
	private static int sliceNum = 0;

	// gps status
	private static boolean hasOrientationSensor = false;
	/**
	 * Only a cache, because isReady() overwrites it from hasRecievedSignal before returning it.
	 */
	private static boolean isReady = false;
	
	public static final int AutoMode = 0; 
	public static final int ManualMode = 1;
	/**
	 * Holds AutoMode or ManualMode, starting in AutoMode. setMeasureMode stores any int without
	 * checking it.
	 */
	private static int MeasureMode = MeasureStatus.AutoMode; 

	private static boolean isNetworkOK = false;
	private static boolean isGPSGood = false;
	private static boolean hasRecievedSignal = false;

	// measure status
	private static boolean isStarted = false;
	/**
	 * Kept apart from isStarted and changed only by its own setter, so both can be true at once.
	 */
	private static boolean isStop = true;
	
	private static boolean isFirstLoc = true;
	private static boolean isOrigoFixed = false;
	
	private static boolean isLeaveingOrigo = false;
	
	private static boolean isPicking = false;
	
	private MeasureStatus(){}
	
	/**
	 * Only increments sliceNum and leaves every other flag as it is; starting from 0, two calls
	 * give 2.
	 */
	public static void setDefaultStats(){
		sliceNum++;
	}
	
	/**
	 * Leaves out isReady, isGPSGood, isStop, MeasureMode, isLeaveingOrigo and isPicking, and the
	 * last line has no trailing newline.
	 */
	public static String toStr(){
		StringBuffer b = new StringBuffer();
		
		b.append("\nMeasureStatus:\n");
		b.append("sliceNum = ");
		b.append(sliceNum);
		b.append("\n");
		
		b.append("hasOrientationSensor = ");
		b.append(hasOrientationSensor);
		b.append("\n");
		
		b.append("isNetworkOK = ");
		b.append(isNetworkOK);
		b.append("\n");
		
		b.append("hasRecievedSignal = ");
		b.append(hasRecievedSignal);
		b.append("\n");
		
		b.append("isStarted = ");
		b.append(isStarted);
		b.append("\n");
		
		b.append("isFirstLoc = ");
		b.append(isFirstLoc);
		b.append("\n");
		
		b.append("isOrigoFixed = ");
		b.append(isOrigoFixed);
		
		return b.toString();
	}

	/**
	 * Derived rather than stored, so setStarted(true) makes this return false.
	 */
	public static boolean isPaused() {
		return !isStarted();
	}

	/**
	 * setPaused(true) becomes setStarted(false).
	 */
	public static final void setPaused(boolean isPaused) {
		setStarted(!isPaused);
	}
	
	public static final int getSliceNum() {
		return sliceNum;
	}

	public static final void setSliceNum(int sliceNum) {
		MeasureStatus.sliceNum = sliceNum;
	}

	public static final boolean isNetworkOK() {
		return isNetworkOK;
	}

	public static final void setNetworkOK(boolean isNetworkOK) {
		MeasureStatus.isNetworkOK = isNetworkOK;
	}

	public static final boolean isGPSGood() {
		return isGPSGood;
	}

	public static final void setGPSStatus(boolean isGPSGood) {
		MeasureStatus.isGPSGood = isGPSGood;
	}

	public static final boolean hasRecievedSignal() {
		return hasRecievedSignal;
	}

	public static final void setHasRecievedSignal(boolean hasRecievedSignal) {
		MeasureStatus.hasRecievedSignal = hasRecievedSignal;
	}

	public static final boolean isStarted() {
		return isStarted;
	}

	public static final void setStarted(boolean isStarted) {
		MeasureStatus.isStarted = isStarted;
	}

	public static final void setStop(boolean isStop) {
		MeasureStatus.isStop = isStop;
	}

	public static final boolean isStop() {
		return isStop;
	}

	public static final boolean isFirstLoc() {
		return isFirstLoc;
	}

	public static final void setFirstLoc(boolean isFirstLoc) {
		MeasureStatus.isFirstLoc = isFirstLoc;
	}

	public static final boolean isOrigoFixed() {
		return isOrigoFixed;
	}

	public static final void setOrigoFixed(boolean isOrigoFixed) {
		MeasureStatus.isOrigoFixed = isOrigoFixed;
	}

	public static final boolean hasOrientationSensor() {
		return hasOrientationSensor;
	}
	
	public static final void setHasOrientationSensor(boolean hasOrientationSen) {
		MeasureStatus.hasOrientationSensor = hasOrientationSen;
	}

	/**
	 * Reading has a side effect: after setReady(true) with no signal received, this still returns
	 * false, because the flag is first overwritten.
	 */
	public static final boolean isReady() {
		setReady(hasRecievedSignal());
		return isReady;
	}
	
	public static final void setReady(boolean isReady) {
		MeasureStatus.isReady = isReady;
	}

	public static final int getMeasureMode() {
		return MeasureMode;
	}

	public static final void setMeasureMode(int measureMode) {
		MeasureMode = measureMode;
	}

	public static final boolean isPicking() {
		return isPicking;
	}

	public static final void setPicking(boolean isPicking) {
		MeasureStatus.isPicking = isPicking;
	}

	public static final boolean isLeaveingOrigo() {
		return isLeaveingOrigo;
	}

	public static final void setLeaveingOrigo(boolean isLeaveingOrigo) {
		MeasureStatus.isLeaveingOrigo = isLeaveingOrigo;
	}

}
