// Stand-in for Baidu Map SDK's BitmapDescriptor, written for this project: a marker icon handle
// that remembers only its drawable resource id (0 when made from a View).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
        recycled = true;
    }

    public boolean isRecycled() {
        return recycled;
    }
}
