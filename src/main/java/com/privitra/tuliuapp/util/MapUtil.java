/*
 * Thin wrappers over the Baidu map SDK that draw polylines, pan the map and convert GPS
 * coordinates to Baidu's bd09ll system. polylineStartEnd holds the one start-to-end overlay so
 * removeStartEndLine can take it off later.
 */
package com.privitra.tuliuapp.util;

import android.location.Location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class MapUtil{
	private static int lineWidth=4;
	private static Polyline polylineStartEnd=null;
	
	private MapUtil(){
		
	}
	
	/**
	 * Needs at least two points; shorter lists draw nothing.
	 */
	public static void drawPolyline(BaiduMap mBaiduMap, List<LatLng> pts,int lineColor){
		if(pts.size()>1){
			OverlayOptions ooPolyline = new PolylineOptions().points(pts).width(lineWidth).color(lineColor);
			mBaiduMap.addOverlay(ooPolyline);
		}
	}
	
	/**
	 * Draws a straight segment from the first to the last point, only when there are more than two
	 * points. The overlay is saved in polylineStartEnd, replacing any earlier one without removing
	 * it from the map.
	 */
	public static void drawStartEndLine(BaiduMap mBaiduMap, List<LatLng> pts,int lineColor){
		if(pts.size()>2){
			List<LatLng> points = new ArrayList<>();
			points.add(pts.get(0));
			points.add(pts.get(pts.size()-1));
			OverlayOptions ooPolyline = new PolylineOptions().points(points).width(lineWidth).color(lineColor);
			 polylineStartEnd=(Polyline)mBaiduMap.addOverlay(ooPolyline);
		}
		
	}
	
	/**
	 * Removes the last drawn start-to-end line; the field is not cleared, so a second call repeats
	 * remove on the same overlay.
	 */
	public static void removeStartEndLine(){
		if(polylineStartEnd!=null){
			polylineStartEnd.remove();
		}
	}
	

	public static void drawLocation(BaiduMap bdmap,LatLng ll){
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		bdmap.animateMapStatus(u);
	}
	/**
	 * GPS经纬度转度bd09ll09经纬度坐标系
	 */
	public static LatLng gps2bdll09(Location location) {
		// Converts a raw GPS fix into Baidu's coordinate system for use with BaiduMap.
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		// 待转换坐标
		converter.coord(new LatLng(location.getLatitude(),location.getLongitude()));
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}
	
	public static LatLng gps2bdll09(LatLng latlng) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		// 待转换坐标
		converter.coord(latlng);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}
}
