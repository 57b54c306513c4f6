// Stand-in for Baidu Map SDK's OverlayOptions, written for this project: the base of the option
// builders, each of which makes its overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
