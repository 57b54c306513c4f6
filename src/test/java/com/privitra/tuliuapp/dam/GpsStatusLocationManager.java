/*
 * Robolectric shadow of LocationManager. addGpsStatusListener refuses a listener with
 * UnsupportedOperationException when the app's targetSdkVersion is above 30, and otherwise keeps
 * it in this shadow's own set; removeGpsStatusListener takes it out of that set. Adding the same
 * listener twice stores it once, and the second add returns false.
 */
package com.privitra.tuliuapp.dam;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The host's LocationManager as Android 15 treats this app: GpsStatus listeners are refused only
 * to apps that target an SDK above 30. Robolectric's own shadow refuses them by API level alone.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {
	private final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<GpsStatus.Listener>();

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		// For example, a target of 30 is accepted, while 31 throws.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 30) {
			throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
		}
		return gpsStatusListeners.add(listener);
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		gpsStatusListeners.remove(listener);
	}
}
