/*
 * Reads the active network from ConnectivityManager and reduces it to simple answers: connected or
 * not, Wi-Fi or not, or a code 0 to 4 that getNetworkTypeName turns into a label. Every query goes
 * through getActiveNetworkInfo, which turns a failure into null, and null counts as no network.
 * The methods without a Context parameter get the app context from ServiceLocator.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Exceptions, including a null context, are printed and yield null, as does a missing
     * ConnectivityManager, so callers treat null as disconnected.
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

    /** 0 none, 1 2G, 2 3G, 3 4G (and newer), 4 Wi-Fi. */
    public static int getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        // Only connected non-Wi-Fi networks reach here. Listed older subtypes map to 1 or 2;
        // anything else, including LTE, newer generations and unknown subtypes, falls to 3.
        // Example: NETWORK_TYPE_LTE gives 3, which getNetworkTypeName shows as 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            default:
                return 3;
        }
    }

    public static String getNetworkTypeName(Context context) {
        // Indexes a five-entry array by getNetType, whose range 0 to 4 matches it; Wi-Fi gives
        // index 4, "wifi".
        return new String[]{"none", "2G", "3G", "4G", "wifi"}[getNetType(context)];
    }

    /** The type name of the app's current network. */
    public static String getNetworkType() {
        return getNetworkTypeName(appContext());
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Uses the app context rather than an Activity; the toast text comes from the
     * network_unavailable string resource.
     */
    public static void showNetworkError() {
        Context context = appContext();
        Toast.makeText(context, context.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
    }

    private static Context appContext() {
        return ServiceLocator.getService(AppInitContext.class).getAppInfo().getContext();
    }
}
