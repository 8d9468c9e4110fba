/*
 * Gives subclasses a static helper for magnetic declination, computed from the location service's
 * last fix.
 */
package unnamed;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Location;

/**
 * Base of the heading sources: magnetic declination at the last known position (0 without one).
 */
public abstract class SensorBase implements SensorListener {
    public static float getDeclination(Context context) {
        LocationService2 service = ServiceLocator.getService(LocationService2.class);
        // With no LocationService2 registered, or no fix, the result is 0.
        Location location = service != null ? service.getLastLocation(true) : null;
        if (location == null) {
            return 0f;
        }
        // Declination in degrees, east positive, for the fix's latitude, longitude and altitude at
        // the current time.
        return new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(),
                (float) location.getAltitude(), System.currentTimeMillis()).getDeclination();
    }
}
