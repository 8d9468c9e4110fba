package unnamed;

import android.location.Location;

/**
 * The device's location as the app's code asks for it.
 */
public interface LocationService2 {
    void init();

    void startLocation();

    void stopLocation();

    void release();

    Location getLocation(boolean allowCache);

    Location getLastLocation(boolean allowCache);

    Location getLatestLocation(boolean allowCache);

    Location transformLocation(Location location);

    String getAdiu();

    String getAdCode();

    String getCityCode();

    int getGpsNum();

    void register(LocationListener3 listener);

    void unregister(LocationListener3 listener);
}
