// Stand-in for Baidu Map SDK's MapStatusUpdateFactory, written for this project. Zoom stays
// within 3..21.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(s -> new MapStatus(s.zoom, latLng));
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(s -> new MapStatus(clamp(zoom), s.target));
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(s -> new MapStatus(clamp(s.zoom + 1), s.target));
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(s -> new MapStatus(clamp(s.zoom - 1), s.target));
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
