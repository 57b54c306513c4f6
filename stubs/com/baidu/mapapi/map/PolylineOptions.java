// Stand-in for Baidu Map SDK's PolylineOptions, written for this project.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private int width = 5;
    private int color = 0xFF000000;

    public PolylineOptions points(List<LatLng> points) {
        // No check; Baidu throws when the list is null or has under two points.
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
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

    @Override
    Overlay createOverlay(BaiduMap map) {
        return new Polyline(map, this);
    }
}
