/*
 * Runs the accelerometer while bound and keeps its last five readings in a shared static ring
 * buffer. The sensor listener, registered in onCreate, overwrites one slot per event and records
 * the latest x value. getSlope, also reachable through SlopeBinder, recomputes the tilt in degrees
 * from the cached y column each time it is called. All state is static, so values stay readable
 * through the static getters, and onDestroy unregisters the listener.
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

public class AccelerometerService extends Service {

    /**
     * The binder only forwards to the static getters, so bound clients and static callers see the
     * same state.
     */
    public class SlopeBinder extends Binder {
        public float getSlope() {
            return AccelerometerService.getSlope();
        }

        public float getxDirection() {
            return AccelerometerService.getxDirection();
        }
    }

    private static final float GRAVITY_EARTH = 9.80665F;
    private final SlopeBinder mBind = new SlopeBinder();

    private static SensorEventListener mSensorListener;
    private static SensorManager sensorManager;
    private static Sensor sensor;
    /**
     * Holds only the raw x acceleration of the latest event, not averaged.
     */
    private static float xDirection;
    private static final String TAG = "com.privitra.tuliuapp.dam.services.AccelerometerService";
    private static final int CACHE_NUMBER = 5;

    // degrees per unit of acceleration: 90 / g
    private static final float FACTOR_DG = ACalculator.div(90.0f, GRAVITY_EARTH);

    /**
     * Five rows of x, y and z values. The rows stay 0 until that many events have arrived.
     */
    private static float[][] cachedValues = new float[CACHE_NUMBER][3];
    private static float slope = 0.0f;

    @Override
    public IBinder onBind(Intent intent) {
        return mBind;
    }

    public static float getSlope() {
        final long start = System.nanoTime();
        // The slope is recomputed from the cache on every call, not when events arrive.
        updateData();
        final long end = System.nanoTime();
        LogUtil.log(TAG, "AccService costs " + (end - start));
        return slope;
    }

    public static float getxDirection() {
        return xDirection;
    }

    private static void updateData() {
        float valueY = ACalculator.averageCol(cachedValues, 1);
        // The mapping is linear, not trigonometric. A combined y of 4.903 gives about 45 degrees,
        // a full 9.80665 gives 90, and the sign is dropped by abs.
        slope = Math.abs(valueY) * FACTOR_DG;
    }

    @Override
    public void onCreate() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorListener = new SensorEventListener() {
            private int accCounter = 0;

            public void onSensorChanged(SensorEvent event) {
                cachedValues[accCounter][0] = event.values[0];
                cachedValues[accCounter][1] = event.values[1];
                cachedValues[accCounter][2] = event.values[2];
                // The counter wraps from 4 back to 0, so the oldest row is overwritten next.
                accCounter = ++accCounter % CACHE_NUMBER;
                xDirection = event.values[0];
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        LogUtil.log(TAG, "Accelerometer Service Created!");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The buffer and xDirection keep their last values after the listener is removed.
        sensorManager.unregisterListener(mSensorListener);
        mSensorListener = null;
        super.onDestroy();
    }
}
