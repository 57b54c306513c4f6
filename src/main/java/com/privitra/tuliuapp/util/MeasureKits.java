/*
 * Turns GPS fixes into flat x/y points and collects them in a shared polygon, from which a plot's
 * length, area and altitude are read. All state is static. setOrigo(Location) projects each fix
 * onto east/north axes taken from the polygon's first vertex and stores the result in the shared
 * coordinate. It then appends that point as a vertex through importFromGPS and moves origo to it.
 * Fixes are ignored until MeasureStatus reports started, and formatSize turns a bit count into a
 * readable size.
 */
package com.privitra.tuliuapp.util;

import android.location.Location;

import com.privitra.tuliuapp.dam.geometry.Coordinate;
import com.privitra.tuliuapp.dam.geometry.GPSCoordinate;
import com.privitra.tuliuapp.dam.geometry.Polygon;
import com.privitra.tuliuapp.dam.global.MeasureStatus;

public class MeasureKits {
	private static final String TAG = "com.privitra.tuliuapp.dam.MeasureKits";

	/**
	 * Equatorial Earth radius in meters; the Earth is treated as a sphere and the fix's altitude
	 * is added to it.
	 */
	private static final int radiusEarth = 6378137;

	private static Location gpsLocation;

	public MeasureKits() {}

	public static void setCoordinate(Coordinate coordinate) {
		MeasureKits.coordinate = coordinate;
	}

	public static void setGpsLocation(Location gpsLocation) {
		MeasureKits.gpsLocation = gpsLocation;
	}

	// unit vectors of the local flat map plane
	private static double flatXUnitX;
	private static double flatXUnitY;
	private static double flatXUnitZ;

	private static double flatYUnitX;
	private static double flatYUnitY;
	private static double flatYUnitZ;

	private static Polygon polygon = new Polygon();
	private static Coordinate origo = new Coordinate(0.0d, 0.0d);
	public static Coordinate coordinate = new Coordinate(0.0d, 0.0d);

	private static double longitude = 0;
	private static double latitude = 0;
	private static double altitude = 0;

	/**
	 * Hands origo to the polygon only once; the MeasureStatus flag keeps later calls from
	 * replacing it.
	 */
	public static void ensureOrigoIsFixed()
	{
		if (!MeasureStatus.isOrigoFixed())
		{
			// first time set origo to its "startup" coordinated
			polygon.setOrigo(origo);
			MeasureStatus.setOrigoFixed(true);
		}
	}

	public static void setOrigo(Location location)
	{
		if (MeasureStatus.isStarted())
		{
			MeasureKits.longitude = location.getLongitude();
			MeasureKits.latitude = location.getLatitude();
			MeasureKits.altitude = location.getAltitude() ;
			
			double r = radiusEarth + altitude;
			
			double sinlat = Math.sin(latitude*Math.PI/180);
			double coslat = Math.cos(latitude*Math.PI/180);
			double sinlon = Math.sin(longitude*Math.PI/180);
			double coslon = Math.cos(longitude*Math.PI/180);

			// Earth-centered Cartesian position of the fix; e.g. at latitude 0 and longitude 0
			// this is (r, 0, 0).
			double vx = r*coslat*coslon;
			double vy = r*coslat*sinlon;
			double vz = r*sinlat;
			
			// The axes are taken from the polygon's first fix only, so that fix maps to (0,0).
			if (getPolygon().getNumVertices() == 0)
			{
				// first time compute map neutral point
				flatXUnitX = -sinlon;
				flatXUnitY = coslon;
				flatXUnitZ = 0;

				flatYUnitX = -coslon*sinlat;
				flatYUnitY = -sinlon*sinlat;
				flatYUnitZ = coslat;

				coordinate.setX(0.0d);
				coordinate.setY(0.0d);
			}
			else
			{
				// Dot products with the east and north axes give the fix's offset in meters east
				// and north on the flat plane.
				coordinate.setX(flatXUnitX*vx + flatXUnitY*vy + flatXUnitZ*vz);
				coordinate.setY(flatYUnitX*vx + flatYUnitY*vy + flatYUnitZ*vz);
			}

			if (MeasureStatus.isStarted())
			{
				importFromGPS();
			}
			setOrigo(coordinate.getX(), coordinate.getY());
		}
	}

	public static void setPolygon(Polygon polygon) {
		MeasureKits.polygon = polygon;
		origo = MeasureKits.polygon.getOrigo();
	}

	public static Polygon getPolygon() {
		return polygon;
	}

	public static void moveOrigo(double x, double y) {
		// Shifts origo by minus the given offset: origo (10, 5) moved by (3, 2) becomes (7, 3).
		origo.setX(origo.getX() - x);
		origo.setY(origo.getY() - y);
	}

	public static void setOrigo(double x, double y) {
		origo.setX(x);
		origo.setY(y);
	}

	public static double getAltitude() {
		return getPolygon().getAltitude();
	}

	public static double getLength() {
		return getPolygon().getLength();
	}

	public static double getArea() {
		return getPolygon().getArea();
	}

	public static double getAreaMu() {
		// For example, 1333.33 square meters gives about 2 mu.
		final double mu = 666.6667; //1mu=666.6667 square meter
		double squareMeter = getPolygon().getArea();
		double sizeMu = squareMeter / mu;

		return sizeMu;
	}

	public static void importFromGPS() {
		ensureOrigoIsFixed();
		// Copies coordinate's x and y into a new Coordinate, so later fixes, which overwrite the
		// shared coordinate, leave stored vertices unchanged.
		getPolygon().addVertex(
				new Coordinate(coordinate.getX(), coordinate.getY()),
				new GPSCoordinate(latitude,longitude,altitude));
	}
	
	public static String formatSize(double sizeofBit) {

		// values above this are shown in the next larger unit
		int MAX = 512;
		String[] unit = { "bit", "Kb", "Mb", "Gb", "Pb" };
		StringBuffer sb = new StringBuffer();
		int counter = 0;
		// Each step divides by 1024 and moves one unit up: 2048 becomes 2.0 Kb and 600 becomes
		// 0.5859375 Kb, while values of 512 or less, including negatives, stay in bit.
		while (sizeofBit > MAX) {
			sizeofBit /= 1024;
			counter++;
		}
		sb.append(sizeofBit).append(" ").append(unit[counter]);
		return sb.toString();
	}
}
