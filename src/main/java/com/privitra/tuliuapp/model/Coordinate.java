/*
 * Plain holder for one measured point: id, slope, position, altitude, speed, accuracy and time.
 * All are kept as strings with no parsing, range checks or unit conversion, and every field is
 * null until its setter runs.
 */
package com.privitra.tuliuapp.model;

/**
 * 坐标点实体
 * 
 */
public class Coordinate {
	/**
	 * 测量ID
	 */
	private String mId;
	/**
	 * 坡度
	 */
	private String slope;
	/**
	 * 经度
	 */
	private String longtitude;
	/**
	 * 纬度
	 */
	private String latitude;
	/**
	 * 海拔
	 */
	private String altitude;
	/**
	 * 速度
	 */
	private String speed;
	/**
	 * 精度
	 */
	private String accurate;
	/**
	 * 时间
	 */
	private String time;

	/**
	 * Accessors are final, so a subclass can't change how values are stored or returned.
	 */
	public final String getmId() {
		return mId;
	}

	public final void setmId(String mId) {
		this.mId = mId;
	}

	public final String getSlope() {
		return slope;
	}

	public final void setSlope(String slope) {
		this.slope = slope;
	}

	/**
	 * The field and its accessors are spelled longtitude; code using this class must use that
	 * spelling.
	 */
	public final String getLongtitude() {
		return longtitude;
	}

	public final void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public final String getLatitude() {
		return latitude;
	}

	public final void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public final String getAltitude() {
		return altitude;
	}

	public final void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public final String getSpeed() {
		return speed;
	}

	public final void setSpeed(String speed) {
		this.speed = speed;
	}

	public final String getAccurate() {
		return accurate;
	}

	public final void setAccurate(String accurate) {
		this.accurate = accurate;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

}
