// Stand-in for Baidu Map SDK's Overlay, written for this project: something drawn on a BaiduMap.
// Equality is identity.
package com.baidu.mapapi.map;

public abstract class Overlay {
    private BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        if (map != null) {
            BaiduMap m = map;
            map = null;
            m.removeOverlay(this);
        }
    }

    public boolean isRemoved() {
        return map == null;
    }
}
