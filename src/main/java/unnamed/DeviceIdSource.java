/*
 * A one-method contract for fetching an OAID given the application context.
 */
package unnamed;

import android.content.Context;

/**
 * A source of the device's advertising id (OAID).
 */
public interface DeviceIdSource {
    String getOaid(Context applicationContext);
}
