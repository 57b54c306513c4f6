/*
 * Shared region level codes, running from ALL at 10 down to District at 5, with negative codes for
 * entries that are not a region level.
 */
package com.privitra.tuliuapp.model;

public class RegionLevel {
	public static int ALL = 10;
	public static int Continents = 9;
	public static int Nation = 8;
	public static int Province = 7;
	public static int City = 6;
	public static int District = 5;
	public static int GroupTitle = -1;
	public static int GpsCity = -2;
}
