// Stand-in for Baidu Location SDK's LocationClient, written for this project. Fixes come from
// Android's own LocationManager (GPS provider), on the main thread, at most once per scanSpan ms.
// Coordinates are passed on unchanged; the city comes from android.location.Geocoder when an
// address was asked for and a Geocoder is present.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener systemListener = this::onSystemLocation;
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private BDLocation lastLocation;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager lm = locationManager();
        if (lm == null) {
            return;
        }
        try {
            // The openGps option is ignored and GPS is always asked. A scanSpan below 1000 gives
            // updates with no minimum gap, whereas Baidu's client makes a single fix for such a
            // span.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, option.getScanSpan()), 0f,
                    systemListener, Looper.getMainLooper());
            Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                lastLocation = convert(last);
                postDelivery(lastLocation);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no GPS provider: no fixes
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationManager lm = locationManager();
        if (lm != null) {
            try {
                lm.removeUpdates(systemListener);
            } catch (SecurityException | IllegalArgumentException e) {
                // nothing to undo
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Delivers the last fix again; returns 0 when there was one to deliver, 1 otherwise. */
    public int requestLocation() {
        BDLocation last = lastLocation;
        if (!started || last == null) {
            return 1;
        }
        postDelivery(last);
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    private void onSystemLocation(Location location) {
        if (!started || location == null) {
            return;
        }
        lastLocation = convert(location);
        deliver(lastLocation);
    }

    private void postDelivery(BDLocation location) {
        mainHandler.post(() -> deliver(location));
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener l : listeners) {
            if (!started) {
                return;
            }
            l.onReceiveLocation(location);
        }
    }

    private BDLocation convert(Location location) {
        BDLocation bd = new BDLocation();
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.setAltitude(location.getAltitude());
        bd.setRadius(location.getAccuracy());
        if (option.isNeedAddress()) {
            bd.setCity(lookUpCity(location));
        }
        return bd;
    }

    @SuppressWarnings("deprecation")
    private String lookUpCity(Location location) {
        try {
            if (!Geocoder.isPresent()) {
                return null;
            }
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }

    private LocationManager locationManager() {
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
