/*
 * Runs as a bound service that listens to the orientation sensor at game rate and keeps the last
 * five values[1] (pitch) readings in a static ring buffer, along with the latest values[0].
 * Callers read through the static getters or through the SlopeBinder returned by onBind, and each
 * getSlope call recomputes the outlier-trimmed average of the buffer. The listener is registered
 * in onCreate and removed in onDestroy. Because all the state is static, every caller in the
 * process shares it.
 */
package com.privitra.tuliuapp.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.privitra.tuliuapp.util.ACalculator;
import com.privitra.tuliuapp.util.LogUtil;

/**
 * OrientationService获取坡度值，高速更新
 */
public class OrientationService extends Service {
    private static final String TAG = "com.privitra.tuliuapp.dam.services.OrientationService";
    private static final int CACHE_NUMBER = 5;
    private static SensorManager sensorManager;
    private static SensorEventListener mSensorEventListener;
    private static Sensor sensor;
    /**
     * The buffer starts as all zeros, so until five events have arrived the unfilled slots are
     * averaged in as 0 readings.
     */
    private static float[] cachedValues = new float[CACHE_NUMBER];
    private static float slope = 0.0f;
    private static float xDirection;
    private final SlopeBinder mBind = new SlopeBinder();

    public static float getSlope() {
        // The average is recomputed on each read rather than on each sensor event, so its cost is
        // paid only when a value is requested.
        updateData();
        return slope;
    }

    public static float getxDirection() {
        return xDirection;
    }

    private static void updateData() {
        slope = ACalculator.aAverage(cachedValues);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBind;
    }

    @Override
    public void onCreate() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        mSensorEventListener = new SensorEventListener() {
            private int counter = 0;

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // 环形缓存最近的俯仰角
                cachedValues[counter] = event.values[1];
                // Advances the ring index with wraparound: from 4 it becomes 5 % 5 = 0, so the
                // oldest slot is overwritten next.
                counter = ++counter % CACHE_NUMBER;
                xDirection = event.values[0];
            }
        };
        sensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        LogUtil.log(TAG, "Orientation Service Created!");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops updates, but the static cache and xDirection keep their last values
        // after the service is destroyed.
        sensorManager.unregisterListener(mSensorEventListener);
        mSensorEventListener = null;
        super.onDestroy();
    }

    public class SlopeBinder extends Binder {
        public float getSlope() {
            return OrientationService.getSlope();
        }

        public float getxDirection() {
            return OrientationService.getxDirection();
        }
    }
}
