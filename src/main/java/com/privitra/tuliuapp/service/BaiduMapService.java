/*
 * Starts a Baidu location client with GPS on, bd09ll coordinates and a 1000 ms scan interval, and
 * exposes a smoothed location through BaiduMapBinder or the static getBDLocation. getBDLocation
 * calls updateData, which works on a static ring of five cached BDLocation entries. It first uses
 * the newest entry when no location is held yet, then averages longitude, latitude and altitude
 * across the ring into bdLocation. gpsTune chooses between two android Location fixes using
 * distance, combined accuracy, altitude change and speed. The cache, counter and current location
 * are static and shared by all callers.
 */
package com.privitra.tuliuapp.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.privitra.tuliuapp.util.ACalculator;
import com.privitra.tuliuapp.util.LogUtil;

public class BaiduMapService extends Service {

    public static final String TAG = "com.privitra.tuliuapp.dam.services.BaiduMapService";
    /**
     * Base tolerance in metres, the unit of Location.getAccuracy, used by gpsTune.
     */
    public static final float MIN_ACCURACY = 20.0f;

    private static LocationClient mLocClient;
    private static MyLocationListener myListener;
    private static boolean hasRecievedSignal;
    private static final int CACHE_NUMBER = 5;
    /**
     * Last index of the ACalculator.getScales() array, passed to aAverage for longitude and
     * latitude.
     */
    private static final int SCALE = ACalculator.getScales().length - 1;

    public class BaiduMapBinder extends Binder {
        public BDLocation getLocation() {
            return getBDLocation();
        }
    }

    private static int cachedCounter = 0;
    private static int currentStatus = 0;
    /**
     * cachedCounter is the index into this ring. updateData treats the slot before it as the
     * newest entry.
     */
    private static BDLocation[] cachedValues = new BDLocation[CACHE_NUMBER];
    private static BDLocation bdLocation;

    private boolean isDebugMode = false;

    private BaiduMapBinder mBinder = new BaiduMapBinder();

    /**
     * Returns null while bdLocation has never been set.
     */
    public static BDLocation getBDLocation() {
        final long start = System.nanoTime();
        updateData();
        final long end = System.nanoTime();
        LogUtil.log(TAG, "GPSService costs " + (end - start));
        return bdLocation;
    }

    /**
     * 位置监听，收到的位置不做处理
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        }
    }

    @Override
    public void onCreate() {
        mLocClient = new LocationClient(getApplicationContext());
        myListener = new MyLocationListener();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        LogUtil.log(TAG, "GPS Service Created!");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mLocClient.stop();
        super.onDestroy();
    }

    private static void updateData() {
        double[] longtitude = new double[CACHE_NUMBER];
        double[] latitude = new double[CACHE_NUMBER];
        double[] altitude = new double[CACHE_NUMBER];
        // fall back to the most recently cached location
        if (bdLocation == null) {
            // The slot before cachedCounter, wrapping around. For example, counter 0 gives (0 + 5
            // - 1) % 5 = 4.
            BDLocation lastLocation = cachedValues[(cachedCounter + CACHE_NUMBER - 1) % CACHE_NUMBER];
            if (lastLocation != null) {
                bdLocation = lastLocation;
            }
        }
        // Averaging only proceeds once the slot at cachedCounter holds a location. Otherwise
        // bdLocation keeps only what the fallback above gave it.
        if (cachedValues[cachedCounter] == null) {
            return;
        }
        for (int i = 0; i < CACHE_NUMBER; i++) {
            BDLocation tmp = cachedValues[i];
            // Null slots leave 0.0 in the arrays, and those zeros are passed into the averages.
            if (tmp != null) {
                longtitude[i] = tmp.getLongitude();
                latitude[i] = tmp.getLatitude();
                altitude[i] = tmp.getAltitude();
            }
        }
        double aveLon = ACalculator.aAverage(longtitude, SCALE);
        double aveLat = ACalculator.aAverage(latitude, SCALE);
        // Altitude uses CACHE_NUMBER - 1, which is 4, as its second argument instead of SCALE.
        double aveAlt = ACalculator.aAverage(altitude, CACHE_NUMBER - 1);
        // bdLocation can be the same object as a cached entry, because the fallback assigns the
        // reference, so this also changes that cache slot.
        if (bdLocation != null) {
            bdLocation.setLongitude(aveLon);
            bdLocation.setLatitude(aveLat);
            bdLocation.setAltitude(aveAlt);
        }
        hasRecievedSignal = true;
    }

    /**
     * 根据速度/精度/高度 调整位置
     *
     * @param last    Location
     * @param current Location
     * @return {@link android.location.Location}
     */
    private static Location gpsTune(Location last, Location current) {
        if (last != null) {
            double lastAltitude = last.getAltitude();
            float lastSpeed = last.getSpeed();
            float lastAccuracy = last.getAccuracy();
            float distance = last.distanceTo(current);
            double currentAltitude = current.getAltitude();
            float currentSpeed = current.getSpeed();
            float currentAccuracy = current.getAccuracy();
            double deltaAltitude = Math.abs(currentAltitude - lastAltitude);
            float totalAccuracy = lastAccuracy + currentAccuracy;
            // For example, accuracies 5 and 5 give 10, which becomes 20 + (20 - 10) / 2 = 25. A
            // sum of 50 is capped at 40, and sums from 20 to 40 stay as they are.
            if (totalAccuracy < MIN_ACCURACY) {
                totalAccuracy = MIN_ACCURACY + (MIN_ACCURACY - totalAccuracy) / 2;
            } else if (totalAccuracy > MIN_ACCURACY * 2) {
                totalAccuracy = MIN_ACCURACY * 2;
            }
            // The new fix wins when it lies beyond the accuracy tolerance or farther away than the
            // altitude change.
            if (distance > totalAccuracy || distance > deltaAltitude) {
                return current;
            } else {
                // Both speeds under 0.5 m/s keep the previous fix. A jump from under 4 m/s to over
                // 4 m/s also keeps the previous fix.
                if (currentSpeed < 0.5 && lastSpeed < 0.5) {
                    return last;
                } else if (currentSpeed > 4 && lastSpeed < 4) {
                    return last;
                } else {
                    return current;
                }
            }
        }
        // With no previous fix, the current one is returned unchanged.
        return current;
    }
}
