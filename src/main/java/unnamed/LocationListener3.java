/*
 * Callback that the location service calls with each new Location.
 */
package unnamed;

import android.location.Location;

/**
 * Told each new device location by the location service.
 */
public interface LocationListener3 {
    void onLocationChanged(Location location);
}
