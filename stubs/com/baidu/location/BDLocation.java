// Stand-in for Baidu Location SDK's BDLocation, written for this project: one position fix.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private double altitude;
    private float radius;
    private String city;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** The city name, or null when no address was asked for or none is known. */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
