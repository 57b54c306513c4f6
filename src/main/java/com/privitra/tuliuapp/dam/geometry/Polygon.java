/*
 * Holds a measured polygon as two parallel lists, planar vertices and their GPS fixes, filled
 * together by addVertex. Perimeter, area and distance come from the planar vertices only, while
 * altitude and the per-vertex GPS getters read the GPS list. The ToStr methods format these values
 * as text for debugging.
 */
package com.privitra.tuliuapp.dam.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量的多边形：按行走顺序记录的顶点（平面坐标，米）及其 GPS 坐标。
 * 面积按鞋带公式计算（平方米），周长为各边之和并含终点回到起点的边（米）。
 */
public class Polygon {
	/**
	 * Index i in both lists refers to the same vertex, because addVertex is the only place either
	 * list grows.
	 */
	private final List<Coordinate> vertices = new ArrayList<Coordinate>();
	private final List<GPSCoordinate> gpsnates = new ArrayList<GPSCoordinate>();
	/**
	 * Held only for callers; none of the measurement methods read it.
	 */
	private Coordinate origo = new Coordinate(0.0d, 0.0d);

	public Polygon() {
	}

	public Coordinate getOrigo() {
		return origo;
	}

	public void setOrigo(Coordinate origo) {
		this.origo = origo;
	}

	public void addVertex(Coordinate vertex, GPSCoordinate gpsnate) {
		vertices.add(vertex);
		gpsnates.add(gpsnate);
	}

	public int getNumVertices() {
		return vertices.size();
	}

	/** 周长：相邻顶点间距离之和，含最后一点回到第一点的边 */
	public double getLength() {
		int n = vertices.size();
		// With exactly two vertices the loop counts the segment there and back; (0,0) and (3,4)
		// give 10.
		if (n < 2) {
			return 0;
		}
		double length = 0;
		for (int i = 0; i < n; i++) {
			// The modulo wraps the last index to 0, which adds the closing edge.
			length += distance(vertices.get(i), vertices.get((i + 1) % n));
		}
		return length;
	}

	/** 面积：鞋带公式，少于 3 个顶点时为 0 */
	public double getArea() {
		int n = vertices.size();
		if (n < 3) {
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < n; i++) {
			Coordinate a = vertices.get(i);
			Coordinate b = vertices.get((i + 1) % n);
			// For the square (0,0), (10,0), (10,10), (0,10) the terms are 0, 100, 100 and 0, so
			// the area is 200 / 2 = 100 m².
			sum += a.getX() * b.getY() - b.getX() * a.getY();
		}
		// The absolute value makes the result the same whether the vertices run clockwise or
		// anticlockwise.
		return Math.abs(sum) / 2;
	}

	/** 最后一点的海拔，无顶点时为 0 */
	public double getAltitude() {
		return gpsnates.isEmpty() ? 0 : gpsnates.get(gpsnates.size() - 1).getAltitude();
	}

	/** 最后一点到起点（第一个顶点）的距离，无顶点时为 0 */
	public double getLastDistanceToOrigo() {
		if (vertices.isEmpty()) {
			return 0;
		}
		// With a single vertex the first and last points are the same, so the result is 0.
		return distance(vertices.get(0), vertices.get(vertices.size() - 1));
	}

	/**
	 * i must be below getNumVertices, or List.get throws IndexOutOfBoundsException.
	 */
	public double getVertexLatitude(int i) {
		return gpsnates.get(i).getLatitude();
	}

	public double getVertexLongitude(int i) {
		return gpsnates.get(i).getLongitude();
	}

	public double getVertexAltitude(int i) {
		return gpsnates.get(i).getAltitude();
	}

	public String sumToStr() {
		StringBuffer b = new StringBuffer();
		b.append("\nPolygon:\n");
		b.append("numVertices = ").append(getNumVertices()).append("\n");
		b.append("length = ").append(getLength()).append("\n");
		b.append("area = ").append(getArea()).append("\n");
		b.append("lastDistanceToOrigo = ").append(getLastDistanceToOrigo());
		return b.toString();
	}

	public String vertToStr() {
		StringBuffer b = new StringBuffer();
		b.append("\nVertices (x, y):");
		for (int i = 0; i < vertices.size(); i++) {
			b.append("\n").append(i).append(": ").append(vertices.get(i).getX())
					.append(", ").append(vertices.get(i).getY());
		}
		return b.toString();
	}

	public String gpsnatesToStr() {
		StringBuffer b = new StringBuffer();
		b.append("\nGPS (latitude, longitude, altitude):");
		for (int i = 0; i < gpsnates.size(); i++) {
			GPSCoordinate g = gpsnates.get(i);
			b.append("\n").append(i).append(": ").append(g.getLatitude()).append(", ")
					.append(g.getLongitude()).append(", ").append(g.getAltitude());
		}
		return b.toString();
	}

	/**
	 * The straight-line planar distance, in metres.
	 */
	private static double distance(Coordinate a, Coordinate b) {
		return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
	}
}
