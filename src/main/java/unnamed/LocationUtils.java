/*
 * Checks whether a Location's coordinates make a usable fix.
 */
package unnamed;

import android.location.Location;

/** Location checks. */
public final class LocationUtils {

    /** A fix with coordinates in range and not exactly 0,0. */
    public static boolean isValid(Location loc) {
        // Exactly 0,0 counts as no fix. Latitude 91 or longitude -180.5 fails the range test,
        // while exactly 90 or 180 passes.
        return loc != null && Math.abs(loc.getLatitude()) <= 90 && Math.abs(loc.getLongitude()) <= 180
                && !(loc.getLatitude() == 0 && loc.getLongitude() == 0);
    }
}
