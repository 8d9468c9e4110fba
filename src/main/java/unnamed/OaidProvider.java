/*
 * Returns the OAID from OaidSdk for a non-null context, logging whether the SDK reports support
 * and returning null when it does not.
 */
package unnamed;

import android.content.Context;

public class OaidProvider implements DeviceIdSource {
    @Override
    public String getOaid(Context applicationContext) {
        if (applicationContext == null) return null;

		boolean isSupported = OaidSdk.isSupported();
		OaidLog.log("getOAID", "isSupported", isSupported);
		if (!isSupported) return null;

        return OaidSdk.getOaid(applicationContext);
    }
}
