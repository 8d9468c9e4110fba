/*
 * Extends LocationService with alias defaults: getLastLocation and getLatestLocation both call
 * getLocation with the same flag, and register and unregister call addCallback and removeCallback.
 * The remaining methods, including the one-shot locate with its LocateCallback, are left to the
 * implementation.
 */
package unnamed;

import android.location.Location;

/**
 * The location service (LocationService) under the names part of the app's code asks it by.
 */
public interface LocationService2 extends LocationService {
    /**
     * Both names return the same getLocation result and add no caching of their own.
     */
    default Location getLastLocation(boolean allowCache) {
        return getLocation(allowCache);
    }

    default Location getLatestLocation(boolean allowCache) {
        return getLocation(allowCache);
    }

    Location transformLocation(Location location);

    String getAdiu();

    int getGpsNum();

    /** Called once with a fresh location (null when none could be had). */
    interface LocateCallback {
        void onLocated(Location location);
    }

    /** The address of the current location; null when it is not known. */
    AddressInfo getAddressInfo(boolean allowCache);

    /** Asks for one fresh location. */
    void locate(LocateCallback callback);

    default void register(LocationListener3 listener) {
        addCallback(listener);
    }

    default void unregister(LocationListener3 listener) {
        removeCallback(listener);
    }
}
