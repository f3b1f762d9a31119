/*
 * Obtains the device location through the Play services fused location API and reports it to a
 * LocationChangeListener. start arms a 15-second timeout, warns the listener when both GPS and
 * network providers are off, and connects the client. Once connected it reports the last known
 * location if that is at most two minutes old, then requests high-accuracy updates. Each reported
 * location is kept on this instance and in a static field read by getStaticLocation; if none
 * arrives before the timeout, or the connection fails, the listener is told, and stop disconnects,
 * forgets this instance's location and cancels the timeout.
 */
package no.evralia.chargeo.util.location;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import no.evralia.chargeo.util.ChargeoLog;

public class LocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Shared by all instances and not cleared by stop, so getStaticLocation can return the latest
	 * fix while it is still fresh.
	 */
	private static Location staticLocation;
	private final LocationChangeListener locationChangeListener;
	private final ChargeoLog logger;
    private LocationManager locationManager;
    private GoogleApiClient googleApiClient;
    private Handler timeoutHandler;
    /**
     * Cleared on stop; the timeout checks it to tell whether any location arrived during the
     * current run.
     */
    private Location lastLocation;

	public LocationProvider(Context context, LocationChangeListener locationChangeListener) {
		this.locationChangeListener = locationChangeListener;
		createLocationManager(context);
		createLocationClient(context);
		logger = new ChargeoLog();
	}

	private void createLocationManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void createLocationClient(Context context) {
		googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	public void start() {
		fireTimeoutCall();
		logger.d("Starting location services");
		// Disabled providers are reported, but the client still connects, so a cached location or
		// later updates can still reach the listener.
		if (servicesAreDisabled()) {
			if (locationChangeListener != null) {
				locationChangeListener.onLocationServicesDisabled();
			}
			logger.d("Location not available");
		}
		googleApiClient.connect();
	}

	private boolean servicesAreDisabled() {
		boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return !gps_enabled && !network_enabled;
	}

	public void stop() {
		logger.d("Stopping location services");
		googleApiClient.disconnect();
		lastLocation = null;
		stopTimeoutCallback();
	}

	private void stopTimeoutCallback() {
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		logger.d(String.format(Locale.getDefault(), "Received new location: %f, %f", location.getLatitude(), location.getLongitude()));
		onLocationUpdate(location);
		// The timeout can stop, since this method is usually called if the location could be found
		stopTimeoutCallback();
	}

	@Override
	@SuppressLint("MissingPermission")
    public void onConnected(Bundle bundle) {
		// assume we are holding permissions
		logger.d("GoogleApiClient.onConnected");
		// Reporting a fresh cached fix first gives the listener a location at once, before the
		// first requested update arrives.
		setLatestKnownLocation();
		LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, createLocationRequest(), this);
	}

	@SuppressLint("MissingPermission")
    // assume we are holding permissions
	private void setLatestKnownLocation() {
		Location latestLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		if (isValidLocation(latestLocation)) {
			logger.d(String.format(Locale.getDefault(), "Found last known location: %f, %f", latestLocation.getLatitude(), latestLocation.getLongitude()));
			onLocationUpdate(latestLocation);
		}
	}

	private void onLocationUpdate(Location location) {
		lastLocation = location;
		staticLocation = location;

		if (locationChangeListener != null) {
			locationChangeListener.onLocationChanged(location);
		}
	}

	public static Location getStaticLocation() {
		return isValidLocation(staticLocation) ? staticLocation : null;
	}

	/**
	 * Example: a fix taken 179,000 ms ago truncates to 2 minutes and is still valid, while one
	 * taken 180,000 ms ago is 3 minutes and is rejected.
	 */
	private static boolean isValidLocation(Location location) {
		boolean valid = false;
		if (location != null) {
			long locationAgeInMillis = getLocationAgeMillis(location);
			long locationAgeInMinutes = TimeUnit.MILLISECONDS.toMinutes(locationAgeInMillis);
			valid = locationAgeInMinutes <= 2;
		}
		return valid;
	}

	private static long getLocationAgeMillis(Location location) {
		// From API 17 the age uses elapsed-realtime nanoseconds, which do not jump when the wall
		// clock is changed; older versions compare wall-clock times.
		return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ?
				getLocationAgeMillisPreApi17(location) : getLocationAgeMillisApi17(location);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static long getLocationAgeMillisApi17(Location location) {
		long locationElapsedNanos = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
		return TimeUnit.NANOSECONDS.toMillis(locationElapsedNanos);
	}

	private static long getLocationAgeMillisPreApi17(Location location) {
		return System.currentTimeMillis() - location.getTime();
	}

	private void fireTimeoutCall() {
		// The no-argument Handler binds to the calling thread's Looper, so start must run on a
		// thread that has one.
		timeoutHandler = new Handler();
		timeoutHandler.postDelayed(() -> {
			// After stop or a failed connection the client is neither connected nor connecting, so
			// no timeout alert is sent; onConnectionFailed has already reported a failure.
			if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
				alertListenerIfNoLocation();
			}
		}, TimeUnit.SECONDS.toMillis(15));
	}

	private void alertListenerIfNoLocation() {
		// Any reported fix, including the cached one from onConnected, sets lastLocation and so
		// suppresses the alert.
		if(lastLocation == null && locationChangeListener != null) {
			locationChangeListener.onLocationFailed();
		}
	}

	private LocationRequest createLocationRequest() {
		LocationRequest request = LocationRequest.create();
		// Request a location with a high degree of accuracy
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Request location updates about every 10 seconds
		request.setInterval(TimeUnit.SECONDS.toMillis(10));
		// Updates also require a move of at least 50 metres, so a device that stays still may get
		// no further updates after the first.
		request.setSmallestDisplacement(50);
		return request;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		logger.d("GoogleApiClient.onConnectionSuspended");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		logger.d("GoogleApiClient.onConnectionFailed");
		if (locationChangeListener != null) {
			// Codes meaning Play services are missing, outdated, disabled or invalid go to
			// onLocationServicesUnavailable; any other code, or a null result, is reported as a
			// plain location failure.
			if (isServiceUnavailableError(result)) {
				locationChangeListener.onLocationServicesUnavailable();
			} else {
				locationChangeListener.onLocationFailed();
			}
		}
	}

	private boolean isServiceUnavailableError(ConnectionResult result) {
		if (result != null) {
			int errorCode = result.getErrorCode();
			return errorCode == ConnectionResult.SERVICE_MISSING ||
					errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
					errorCode == ConnectionResult.SERVICE_DISABLED ||
					errorCode == ConnectionResult.SERVICE_INVALID;
		}
		return false;
	}
}
