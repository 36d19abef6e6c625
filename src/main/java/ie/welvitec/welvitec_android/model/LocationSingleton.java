/*
 * A process-wide holder of the user's location. init must run first, because mContext and
 * mLocationManager are used without checks. addLocationListener registers a listener and answers
 * it at once with the custom location, a permission or service failure, or the best known fix. It
 * also starts GPS and network updates once. The singleton is itself the LocationManager's
 * listener: it caches each fix in mLocation and passes it to every registered listener, and it
 * stops updates when the last listener is removed. knownLocation prefers the custom location, then
 * the cached fix, then the newest last-known fix.
 */
package ie.welvitec.welvitec_android.model;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's location for the screens that listen to it: the device's fixes from the GPS and network
 * providers while listeners exist, or the custom location of the developer options when it is on
 */
public class LocationSingleton implements LocationListener {
    private static final String CUSTOM_PROVIDER = "custom";
    /**
     * Both providers are asked for updates. In knownLocation, the newer fix wins; on equal times
     * GPS is kept, because the comparison is strictly greater.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static LocationSingleton sInstance;

    private Context mContext;
    private LocationManager mLocationManager;
    private final List<FlipLocationListener> mListeners = new ArrayList<>();
    private Location mLocation;
    /**
     * Makes sure updates are registered only once. init and the removal of the last listener reset
     * it.
     */
    private boolean mUpdatesRequested;

    public static LocationSingleton getInstance() {
        if (sInstance == null) {
            synchronized (LocationSingleton.class) {
                if (sInstance == null) {
                    sInstance = new LocationSingleton();
                }
            }
        }
        return sInstance;
    }

    /**
     * Location comes from Android's LocationManager: there is no Google Play services client to check
     */
    public static boolean checkPlayServices(Activity activity) {
        return true;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mListeners.clear();
        mLocation = null;
        mUpdatesRequested = false;
    }

    public void addLocationListener(FlipLocationListener listener) {
        // A listener added twice is stored once, but it still gets the immediate callback on every
        // call.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }

        // A custom location is delivered directly: no permission check, no request for updates.
        Location customLocation = customLocation();
        if (customLocation != null) {
            listener.onLocationChanged(customLocation);
        } else if (!isPermissionEnabled()) {
            listener.onLocationConnectFailed(Error.ERROR_LOCATION_PERMITS_NOT_INCLUDED);
        } else {
            // Updates are requested even when both providers are off. Turning one on later reaches
            // the listeners through onProviderEnabled.
            requestUpdates();
            if (!isLocationServiceEnabled()) {
                listener.onLocationConnectFailed(Error.ERROR_LOCATION_NOT_AVAILABLE);
            } else {
                Location knownLocation = knownLocation();
                // With no known fix there is no callback now; the listener waits for the first
                // onLocationChanged.
                if (knownLocation != null) {
                    listener.onLocationChanged(knownLocation);
                }
            }
        }
    }

    public void deleteListener(FlipLocationListener listener) {
        mListeners.remove(listener);
        // Updates stop only when the last listener leaves; earlier removals leave them running.
        if (mListeners.isEmpty() && mUpdatesRequested) {
            mLocationManager.removeUpdates(this);
            mUpdatesRequested = false;
        }
    }

    /**
     * The last known location, Dublin when none is known
     */
    @NonNull
    public Location getLocation() {
        Location location = knownLocation();
        // Never returns null: without a fix it returns the Dublin stub from AppSettings.
        return location != null ? location : AppSettings.DUBLIN_LOCATION_STUB;
    }

    public boolean isGPSLocationExist() {
        return knownLocation() != null;
    }

    public boolean isPermissionEnabled() {
        // Either the fine or the coarse permission is enough.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isLocationServiceEnabled() {
        for (String provider : PROVIDERS) {
            if (mLocationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    // region LocationListener
    @Override
    public void onLocationChanged(@NonNull Location location) {
        mLocation = location;
        // The loop walks a copy, so a listener may add or remove itself during the callback
        // without a ConcurrentModificationException.
        for (FlipLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        for (FlipLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onLocationConnectResumed();
        }
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        // When one provider turns off but the other is still on, for example GPS off and network
        // on, no failure is reported.
        if (isLocationServiceEnabled()) {
            return;
        }
        for (FlipLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onLocationConnectFailed(Error.ERROR_LOCATION_NOT_AVAILABLE);
        }
    }
    // endregion

    @SuppressLint("MissingPermission")
    private void requestUpdates() {
        if (mUpdatesRequested) {
            return;
        }
        for (String provider : PROVIDERS) {
            // Only providers that the device has are registered: a device without GPS gets network
            // updates only.
            if (mLocationManager.getAllProviders().contains(provider)) {
                // A minimum time and distance of zero delivers every fix. The main looper makes
                // every callback run on the UI thread.
                mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        }
        // This is set even if neither provider exists, so later calls do not try again until it is
        // reset.
        mUpdatesRequested = true;
    }

    /**
     * The custom location of the developer options, or the latest device fix, or null
     */
    @SuppressLint("MissingPermission")
    private Location knownLocation() {
        Location customLocation = customLocation();
        if (customLocation != null) {
            return customLocation;
        }
        // A cached fix always wins. Without permission the method returns the cache, possibly
        // null, and never calls getLastKnownLocation.
        if (mLocation != null || !isPermissionEnabled()) {
            return mLocation;
        }
        Location lastKnown = null;
        for (String provider : PROVIDERS) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            // Keeps the newest fix. For example, GPS at time 1000 and network at 2000 gives the
            // network fix.
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        return lastKnown;
    }

    private Location customLocation() {
        DeveloperOptions developerOptions = AppSettings.getInstance().getDeveloperOptions();
        if (developerOptions == null || !developerOptions.isCustomLocationEnable()) {
            return null;
        }
        Location location = new Location(CUSTOM_PROVIDER);
        location.setLatitude(developerOptions.getLatitude());
        location.setLongitude(developerOptions.getLongitude());
        // Stamped with the current time on each call, so the custom location always counts as a
        // new fix.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public enum Error {
        ERROR_LOCATION_NOT_AVAILABLE,
        ERROR_GOOGLE_CLIENT_CONNECTION_FAILED,
        ERROR_LOCATION_PERMITS_NOT_INCLUDED
    }

    /**
     * Listeners are called on the main thread: from addLocationListener's caller, or from the
     * LocationManager callbacks on the main looper.
     */
    public interface FlipLocationListener {
        void onLocationChanged(Location location);

        void onLocationConnectFailed(Error error);

        void onLocationConnectResumed();
    }
}
