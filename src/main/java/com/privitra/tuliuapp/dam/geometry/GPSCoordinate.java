/*
 * An immutable GPS fix with latitude, longitude and altitude.
 */
package com.privitra.tuliuapp.dam.geometry;

/**
 * GPS（WGS-84）坐标点：纬度、经度（度），海拔（米）
 */
public class GPSCoordinate {
	/**
	 * The final fields make instances immutable, so a polygon's stored fixes cannot change after
	 * they are added.
	 */
	private final double latitude;
	private final double longitude;
	private final double altitude;

	public GPSCoordinate(double latitude, double longitude, double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}
}
