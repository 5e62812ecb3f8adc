package co.ralvenor.mobile.host;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

/**
 * A plain stand-in for Google Play services' fused location, a host program that Robolectric
 * lacks: the two calls the app makes are answered from Android's own last known location (the one
 * Robolectric's LocationManager holds), "not available" when it holds none. Registered for the
 * start and the tests in robolectric.properties.
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

    /** Play services' location status codes: below 1000 the location is available. */
    private static final int LOCATION_AVAILABLE = 0;
    private static final int LOCATION_UNAVAILABLE = 1000;

    @Implementation
    public Task<LocationAvailability> getLocationAvailability() {
        int status = lastKnownLocation() == null ? LOCATION_UNAVAILABLE : LOCATION_AVAILABLE;
        try {
            // the library makes its availability only from Play services' parcels: its one constructor
            // takes the location, cell and Wi-Fi statuses, the time and the batched statuses
            Constructor<?> constructor = LocationAvailability.class.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            return Tasks.forResult((LocationAvailability) constructor.newInstance(status, status, status,
                    SystemClock.elapsedRealtimeNanos(), null));
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
    }

    @Implementation
    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastKnownLocation());
    }

    /** The newest location that any of Android's providers last reported, or null. */
    private static Location lastKnownLocation() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
