/*
 * A mutable planar point in metres, used for polygon vertices.
 */
package com.privitra.tuliuapp.dam.geometry;

/**
 * 平面坐标点（单位米）：x 向东，y 向北，原点为测量起点
 */
public class Coordinate {
	private double x;
	private double y;

	public Coordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	/**
	 * The setters change the point in place, so every holder of the object sees the change.
	 */
	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
