/*
 * Estimates a heading from the magnetic field sensor. onCreate registers a listener that writes
 * each x, y, z reading into a five-row ring buffer. getDirectionInRadians, reached directly or
 * through the CompassBinder from onBind, averages the x and y columns and turns them into an
 * angle. The buffer, the result and the sensor handles are static, so every instance shares them.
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

public class CompassService extends Service {


	private static final String TAG = "com.privitra.tuliuapp.dam.services.CompassService";

	private final CompassBinder mBinder = new CompassBinder();

	private static final int CACHE_NUMBER = 5;
	private static Sensor sensor;
	private static SensorManager sensorManager;

	private static SensorEventListener mSensorEventListener;
	private static float[][] cachedValues = new float[CACHE_NUMBER][3];
	private static float directionInRadians = 0;

	public class CompassBinder extends Binder{
		public double getDirectionInRadians(){
			return CompassService.this.getDirectionInRadians();
		}
	}

	public double getDirectionInRadians() {
		long start = System.nanoTime();
		updateData();
		long end = System.nanoTime();		
		LogUtil.log(TAG, "CompassService costs "+(end-start));
		return directionInRadians;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		mSensorEventListener = new CompassSensorEventListener();
		sensorManager.registerListener(mSensorEventListener,
				sensor, SensorManager.SENSOR_DELAY_GAME);
		LogUtil.log(TAG, "Compass Service Created!");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(mSensorEventListener);
		mSensorEventListener = null;
		super.onDestroy();
	}

	private static void updateData() {
			
		float mx = ACalculator.averageCol(cachedValues, 0);
		float my = ACalculator.averageCol(cachedValues, 1);

		// acos(my/|m|) lies in 0..π, and the sign of mx extends the range to -π..π. mx=1, my=1
		// gives π/4, about 0.785, while mx=-1, my=1 gives -0.785. Before any reading arrives both
		// averages are 0, and 0/0 makes the result NaN.
		directionInRadians = (float) Math.acos(my/Math.sqrt(mx*mx+my*my));
		if (mx < 0) directionInRadians *= -1;

	}

	private class CompassSensorEventListener implements SensorEventListener {
		private int magneticFieldCounter = 0;
		@Override
		public void onSensorChanged(SensorEvent event) {
			cachedValues[magneticFieldCounter][0] = event.values[0];
			cachedValues[magneticFieldCounter][1] = event.values[1];
			cachedValues[magneticFieldCounter][2] = event.values[2];
			// Wraps after slot 4, so once five readings have arrived the buffer holds the latest
			// five.
			if(++magneticFieldCounter == CACHE_NUMBER) magneticFieldCounter = 0;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}		
	}

}
