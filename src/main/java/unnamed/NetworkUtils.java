package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * False when there is no active network, it is not connected, or it is not Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns null when the service is unavailable or the lookup throws, so callers must handle
     * null.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) return null;

            return manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
