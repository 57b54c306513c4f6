// Stand-in for Baidu Map SDK's Polyline, written for this project: keeps what its PolylineOptions set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int width;
    private final int color;

    Polyline(BaiduMap map, PolylineOptions options) {
        super(map);
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
