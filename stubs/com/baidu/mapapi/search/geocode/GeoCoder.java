// Stand-in for Baidu Map SDK's GeoCoder, written for this project. There is no geocoding service
// here: every geocode() answers, later on the main thread, with RESULT_NOT_FOUND and no location.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed) {
            return false;
        }
        final String address = option != null ? option.getAddress() : null;
        mainHandler.post(() -> {
            OnGetGeoCoderResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetGeoCodeResult(new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, address, null));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
