/*
 * Stand-in for the GPS device's satellite part, for Robolectric (not app code). At SDK 35 Robolectric
 * refuses the GpsStatus calls that a phone still serves to an app targeting SDK 22. This shadow keeps
 * the GpsStatus.Listener registrations, answers getGpsStatus from the last satellites it was fed
 * through simulateGnssStatus, and tells the listeners GPS_EVENT_SATELLITE_STATUS on each status.
 * Registered in src/test/resources/robolectric.properties.
 */
package net.minovik.mseasygps;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {

	private final List<GpsStatus.Listener> gpsListeners = new CopyOnWriteArrayList<GpsStatus.Listener>();
	private GnssStatus lastStatus = new GnssStatus.Builder().build();

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return gpsListeners.add(listener);
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		gpsListeners.remove(listener);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners() {
		return gpsListeners;
	}

	/** A new status built from the satellites last fed; the passed status is not reused. */
	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		return GpsStatus.create(lastStatus, 0);
	}

	@Override
	public void simulateGnssStatus(GnssStatus status) {
		lastStatus = status;
		super.simulateGnssStatus(status);
		for (GpsStatus.Listener listener : gpsListeners) {
			listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	}
}
