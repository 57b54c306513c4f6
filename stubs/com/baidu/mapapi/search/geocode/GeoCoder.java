// Stand-in for Baidu Map SDK's GeoCoder, written for this project. geocode() hands the option's
// address to the device's android.location.Geocoder (with the context SDKInitializer was given) and
// answers, later on the main thread, with NO_ERROR and the first place found, or RESULT_NOT_FOUND
// when the device's geocoder finds nothing.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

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
        // Only the address goes to the lookup; the option's city is never read, whereas Baidu's
        // geocoder uses it to narrow the search.
        final String address = option != null ? option.getAddress() : null;
        mainHandler.post(() -> {
            OnGetGeoCoderResultListener l = listener;
            if (!destroyed && l != null) {
                LatLng found = lookUp(address);
                l.onGetGeoCodeResult(new GeoCodeResult(found != null ? SearchResult.ERRORNO.NO_ERROR
                        : SearchResult.ERRORNO.RESULT_NOT_FOUND, address, found));
            }
        });
        return true;
    }

    @SuppressWarnings("deprecation")
    private static LatLng lookUp(String address) {
        Context context = SDKInitializer.getContext();
        try {
            if (address == null || context == null || !Geocoder.isPresent()) {
                return null;
            }
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
            return found == null || found.isEmpty() ? null
                    : new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
        } catch (Exception e) {
            return null;
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
