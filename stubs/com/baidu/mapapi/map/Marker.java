// Stand-in for Baidu Map SDK's Marker, written for this project: keeps what its MarkerOptions set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    /**
     * Final here, so it can't move; Baidu's Marker can with setPosition.
     */
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final int zIndex;
    private final boolean draggable;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map);
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.zIndex = options.getZIndex();
        this.draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getZIndex() {
        return zIndex;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
