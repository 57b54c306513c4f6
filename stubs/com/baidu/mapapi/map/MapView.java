// Stand-in for Baidu Map SDK's MapView, written for this project: a plain FrameLayout that owns
// one BaiduMap and a ZoomControls child; it draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

@SuppressWarnings("deprecation")
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private final ZoomControls zoomControls;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(v -> map.setMapStatus(MapStatusUpdateFactory.zoomIn()));
        zoomControls.setOnZoomOutClickListener(v -> map.setMapStatus(MapStatusUpdateFactory.zoomOut()));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    /** Always the same instance for this view. */
    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * These three calls do nothing here, whereas Baidu's MapView resumes, pauses and releases its
     * map rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
