/*
 * Runs location tracking as a service and serves a smoothed fix. onCreate prepares a fine,
 * high-power Criteria and a satellite-status listener. onStartCommand subscribes to the best
 * enabled provider, or shows a system dialog that leads to location settings when there is none.
 * Each fix passes through gpsTune, which may keep the previous fix instead, and then goes into a
 * ring buffer of CACHE_NUMBER slots. getGpsLocation copies the newest entry and fills it with
 * averaged coordinates. State is static, so the static getters and GPSBinder read the same values.
 */
package com.privitra.tuliuapp.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.dam.global.MeasureStatus;
import com.privitra.tuliuapp.util.ACalculator;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.Iterator;

public class GPSService extends Service {

	public static final String TAG = "com.privitra.tuliuapp.dam.services.GPSService";

	/**
	 * In meters, like Location.getAccuracy; gpsTune keeps the combined accuracy of two fixes
	 * between this value and twice it.
	 */
	public static final float MIN_ACCURACY = 20;

	private static LocationManager locationManager;
	private Criteria criteria;
	private static GPSLocationListener gpsLocationListener;
	private static GpsStatus.Listener gpsStatusListener;

	private static final int SCALE = ACalculator.getScales().length-1;

	/**
	 * With the default of one slot, the buffer holds only the newest fix.
	 */
	private static int CACHE_NUMBER = 1;
	private static int cachedCounter = 0;

	private static int currentStatus = LocationProvider.OUT_OF_SERVICE;
	private static int numSatellites = 0;
	private static float gpsAccuracy = 0;
	private static boolean hasRecievedSignal;

	private static Location gpsLocation;

	private AlertDialog alertDialog;
	private boolean isDebugMode = false;

	private static Location[] cachedValues = new Location[CACHE_NUMBER];


	private GPSBinder mBinder = new GPSBinder();

	public class GPSBinder extends Binder{
		public Location getLocation() {
			return getGpsLocation();
		}
		
		public boolean isHasRecievedSignal() {
			return GPSService.isHasRecievedSignal();
		}
	}

	/**
	 * Replaces the buffer with an empty one, dropping every cached fix.
	 */
	public static final void setCACHE_NUMBER(int cACHE_NUMBER) {
		CACHE_NUMBER = cACHE_NUMBER;
		cachedValues = new Location[CACHE_NUMBER];
	}

	public static final int getCACHE_NUMBER() {
		return CACHE_NUMBER;
	}

	private static void setGPSStatus() {
		final float SIGNAL_CHECK_MIN_ACCURACY = 40;
		final int SIGNAL_CHECK_MIN_SATELLITES_NUM = 4;
		// True when at least four satellites are used or the accuracy is at most about 40 m,
		// allowing for the 0.01 margin. Three satellites at 35 m gives true; three at 50 m gives
		// false. gpsAccuracy starts at 0, so the accuracy test passes before any fix.
		MeasureStatus.setGPSStatus(numSatellites >= SIGNAL_CHECK_MIN_SATELLITES_NUM || !(gpsAccuracy - SIGNAL_CHECK_MIN_ACCURACY > 0.01f));
	}

	public static int getStatus() {
		return currentStatus;
	}

	public static int getNumSatellites() {
		return numSatellites;
	}

	public static float getGpsAccuracy() {
		return gpsAccuracy;
	}

	public static boolean isHasRecievedSignal() {
		return hasRecievedSignal;
	}

	public static Location getGpsLocation() {
		long start = System.nanoTime();
		updateData();
		long end = System.nanoTime();		
		LogUtil.log(TAG, "GPSService costs "+(end-start));
		return gpsLocation;
	}

	@Override
	public void onCreate() {
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		gpsLocationListener = new GPSLocationListener();
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		criteria.setCostAllowed(true);
		gpsStatusListener = new GPSStatusListener();
		locationManager.addGpsStatusListener(gpsStatusListener);
		LogUtil.log(TAG, "GPS Service Created!");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Passing true limits the choice to enabled providers, and null means none fits. Time and
		// distance thresholds of 0 ask for every update.
		String provider = locationManager.getBestProvider(criteria,true);
		if(provider != null) {
			locationManager.requestLocationUpdates(provider, 0, 0, gpsLocationListener);  
		}
		else {
			showGPSDialog();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void showGPSDialog() {
		if(alertDialog != null){
			EventHandler.allowDialogDismissed(alertDialog, true);
			alertDialog.dismiss();
			alertDialog = null;
		}
		alertDialog = new AlertDialog.Builder(this).create();
		View v =View.inflate(this, R.layout.gps_dialog, null);
		Button updateOk = (Button)v.findViewById(R.id.update_ok);
		Button updateCancel = (Button)v.findViewById(R.id.update_cancel);
		alertDialog.setView(v);
		// A Service has no activity window, so the dialog needs a system-alert window type to
		// appear.
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);   
		alertDialog.show();
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); 
		if(display.getHeight() > display.getWidth()) {
			lp.width = (int)(display.getWidth() * 1.0);
		}else {
			lp.width = (int)(display.getWidth() * 0.5);
		}
		alertDialog.getWindow().setAttributes(lp);
		EventHandler.allowDialogDismissed(alertDialog, false);

		updateOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventHandler.allowDialogDismissed(alertDialog, true);
				alertDialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intent);			
			}
		});

		updateCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventHandler.allowDialogDismissed(alertDialog, true);
				alertDialog.dismiss();
				// Declining stops the service, and its onDestroy then removes both listeners.
				GPSService.this.stopSelf();			
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(gpsLocationListener);
		locationManager.removeGpsStatusListener(gpsStatusListener);
		gpsLocationListener = null;
		gpsStatusListener = null;
		super.onDestroy();
	}

	private static void updateData() {

		double[] longtitude = new double[CACHE_NUMBER];
		double[] latitude = new double[CACHE_NUMBER];
		double[] altitude = new double[CACHE_NUMBER];

		// (counter + N - 1) % N is the slot written most recently; with N=1 it is always slot 0.
		// A copy is taken, so the averages below leave the cached fix as it came.
		Location lastLocation = cachedValues[(cachedCounter+CACHE_NUMBER-1)%CACHE_NUMBER];
		if (lastLocation != null) gpsLocation = new Location(lastLocation);

		// The slot to be written next is non-null only after every slot has been filled once.
		// Until then, the copied fix keeps its raw coordinates and hasRecievedSignal stays false.
		// With one slot, a single fix is enough.
		if(cachedValues[cachedCounter] != null){

			for(int i=0; i<CACHE_NUMBER; i++) {
				Location tmp;
				if((tmp = cachedValues[i])!=null){
					longtitude[i] = tmp.getLongitude();
					latitude[i] = tmp.getLatitude();
					altitude[i] = tmp.getAltitude();
				}
			}	

			double aveLon = ACalculator.aAverage(longtitude, SCALE);
			double aveLat = ACalculator.aAverage(latitude, SCALE);
			double aveAlt = ACalculator.aAverage(altitude, 4);	
			// gpsLocation is a copy of the newest fix, so these setters leave the cache alone.
			if (gpsLocation!=null) {
				gpsLocation.setLongitude(aveLon);
				gpsLocation.setLatitude(aveLat);
				gpsLocation.setAltitude(aveAlt);
			}	
			hasRecievedSignal = true;

		}

	}

	/**
	 * Returns the previous fix in place of the new one when the move looks like noise. That needs
	 * the distance to be within both the combined accuracy and the altitude change, plus either
	 * both speeds under 0.5 or a jump from under 4 to over 4. Example: accuracies 8 and 6 sum to
	 * 14, which is raised to 20+3=23. A 5 m move with a 10 m altitude change and speeds 0.2 and
	 * 0.3 then returns last. With no previous fix, the new one is used.
	 */
	private static Location gpsTune(Location last, Location current) {

		if(last != null){
			double lastAltitude = last.getAltitude();
			float lastSpeed = last.getSpeed();
			float lastAccuracy = last.getAccuracy();
			float distance = last.distanceTo(current);

			double currentAltitude = current.getAltitude();
			float currentSpeed = current.getSpeed();
			float currentAccuracy = current.getAccuracy();

			double deltaAltitude = Math.abs(currentAltitude-lastAltitude);		
			float totalAccuracy = lastAccuracy + currentAccuracy;

			if(totalAccuracy<MIN_ACCURACY) totalAccuracy = MIN_ACCURACY+(MIN_ACCURACY-totalAccuracy)/2;
			else if(totalAccuracy>(MIN_ACCURACY*2)) totalAccuracy = MIN_ACCURACY*2;
			if(distance>totalAccuracy||distance>deltaAltitude){
				//DO NOTHING
			}
			else if(currentSpeed<0.5&&lastSpeed<0.5){
				current = last;
			}else if(currentSpeed>4.0&&lastSpeed<4.0){
				current = last;
			}
		}

		return current;
	}



	private class GPSLocationListener implements LocationListener{

		public GPSLocationListener() {
			// Created in each onCreate, so a new service instance starts with hasRecievedSignal
			// false.
			hasRecievedSignal = false;
		}

		public void onLocationChanged(Location location) {

			Location lastLocation = cachedValues[(cachedCounter+CACHE_NUMBER-1)%CACHE_NUMBER];
			// Tuning compares against the newest cached fix and may return that same object, so
			// one Location can sit in two slots.
			Location currentLocation = gpsTune(lastLocation, location);
			cachedValues[cachedCounter] = currentLocation;
			cachedCounter = (++cachedCounter)%CACHE_NUMBER;
			// Accuracy comes from the stored fix, which after tuning may be the previous one.
			gpsAccuracy = currentLocation.getAccuracy();
			setGPSStatus();
		}

		public void onProviderEnabled(String provider) {	
		}

		public void onProviderDisabled(String provider) {			
		}


		public void onStatusChanged(String provider, int status, Bundle extras) {
			currentStatus = status;
		}
	}

	private class GPSStatusListener implements GpsStatus.Listener{

		public void onGpsStatusChanged(int event) {
			switch (event) {
			// This flags MeasureStatus directly; the service's own hasRecievedSignal is set only
			// by updateData.
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				MeasureStatus.setHasRecievedSignal(true);
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// Reset on each event, then counts only satellites used in the fix; the loop also
				// stops once the count passes getMaxSatellites.
				numSatellites = 0;
				GpsStatus gpsStatus = locationManager.getGpsStatus(null); 				
				int maxSatellites = gpsStatus.getMaxSatellites(); 
				Iterator<GpsSatellite> numSatelliteList = gpsStatus.getSatellites().iterator(); 
				while (numSatelliteList.hasNext() && numSatellites<=maxSatellites) { 
					GpsSatellite s = numSatelliteList.next();
					if(s.usedInFix()) numSatellites++;
				}
				setGPSStatus();
				break;
			}

		}

	}

}
