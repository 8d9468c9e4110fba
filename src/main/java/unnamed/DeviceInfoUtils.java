/*
 * Reads device identifiers: country and network codes from the operator string, IMSI, IMEI and the
 * WLAN MAC address. Results are kept in static fields, so repeated calls skip system queries. The
 * IMSI, IMEI and MAC lookups return "" until the AppInitContext config reports privacy agreement.
 * IMSI and IMEI also need READ_PHONE_STATE and return "" from Android Q on. The MAC is also saved
 * in the "SharedPreferences" key-value store under "user_mac", so it survives restarts.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.autonavi.utils.device.HardwareUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;

public class DeviceInfoUtils {

    /**
     * An empty cache value counts as not cached, so a lookup that returned "" is retried on the
     * next call.
     */
    public static String cachedImsi;
    public static String cachedImei = "";
    public static String cachedMacAddress;

    /**
     * These stay at their defaults until an operator string is parsed.
     */
    public static int mobileCountryCode = 460;
    public static int mobileNetworkCode = 0;

    @Deprecated
    public static int getMobileCountryCode(Context context) {
        String networkOperator =
                ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkOperator();
        // The operator string is split as three digits of country code, then the network code, so
        // "46001" gives 460 and 1.
        if (networkOperator != null && !"null".equals(networkOperator) && networkOperator.length() >= 3) {
            try {
                mobileCountryCode = Integer.parseInt(networkOperator.substring(0, 3));
                // With exactly three characters the substring is empty and parseInt throws after
                // the country code was already stored. The error is reported and the network code
                // keeps its old value.
                mobileNetworkCode = Integer.parseInt(networkOperator.substring(3));
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return mobileCountryCode;
    }

    @Deprecated
    public static int getMobileNetworkCode(Context context) {
        // Zero doubles as "not read yet", so a real network code of 0 triggers a fresh read on
        // every call.
        if (mobileNetworkCode != 0) {
            return mobileNetworkCode;
        }
        String networkOperator =
                ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkOperator();
        if (networkOperator != null && !"null".equals(networkOperator) && networkOperator.length() >= 3) {
            try {
                mobileNetworkCode = Integer.parseInt(networkOperator.substring(3));
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return mobileNetworkCode;
    }

    public static String getImsi(Context context) {
        if (!TextUtils.isEmpty(cachedImsi)) {
            return cachedImsi;
        }
        if (!ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig()
                .isPrivacyAgreed()) {
            return "";
        }
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The IMSI is read only when DownloadService reports network type 4 and the SIM is ready;
        // otherwise the result is "".
        if (isCdmaNetwork() && telephonyManager != null && telephonyManager.getSimState()
                == TelephonyManager.SIM_STATE_READY) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // the subscriber id is not read from Android Q on
                    return "";
                }
                cachedImsi = telephonyManager.getSubscriberId();
            }
        }
        return !TextUtils.isEmpty(cachedImsi) ? cachedImsi : "";
    }

    public static boolean isCdmaNetwork() {
        return ServiceLocator
                .getService(DownloadService.class)
                .getNetworkType() == 4;
    }

    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        if (!ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig()
                .isPrivacyAgreed()) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        // Without the permission nothing is read, and the still-empty cache is returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == 0) {
            cachedImei = DeviceIdProvider2.getDeviceId(context);
        }
        return cachedImei;
    }

    /**
     * Scans the network interfaces for "wlan0", case-insensitively, and formats its hardware
     * address as upper-case hex pairs joined by colons, e.g. bytes 0x0A,0xFF give "0A:FF".
     * Interfaces without a name or address are skipped.
     */
    public static String getWlanMacAddress() {
        try {
            Iterator<NetworkInterface> interfacesList =
                    Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (interfacesList.hasNext()) {
                NetworkInterface networkInterface = interfacesList.next();
                if (networkInterface == null || TextUtils.isEmpty(networkInterface.getName())) {
                    continue;
                }
                if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null || macBytes.length <= 0) {
                        continue;
                    }
                    StringBuilder result = new StringBuilder();
                    for (byte macByte : macBytes) {
                        result.append(String.format("%02X:", macByte));
                    }
                    // Each pair is written with a trailing colon, so the last character is
                    // dropped.
                    if (result.length() > 0) {
                        result.deleteCharAt(result.length() - 1);
                    }
                    return result.toString();
                }
            }
        } catch (SocketException e) {
            ErrorReporter.report(e);
        }
        // Returned when no wlan0 address is found or the interface scan throws.
        return "02:00:00:00:00:00";
    }

    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }
        if (!ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig()
                .isPrivacyAgreed()) {
            return "";
        }
        String mac = "";
        KeyValueStore keyValueStore = ServiceLocator
                .getService(StoreProvider.class).get("SharedPreferences");
        boolean isAddressCached = false;
        String cacheMac = keyValueStore.getString("user_mac", "");
        // A stored placeholder is accepted below Android M, but from M on it forces a fresh
        // lookup.
        if (!TextUtils.isEmpty(cacheMac)) {
            // from Android M on the placeholder address is not a usable cached value
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || !"02:00:00:00:00:00".equals(cacheMac)) {
                isAddressCached = true;
            }
        }
        if (isAddressCached) {
            mac = cacheMac;
        } else {
            // From M on the interface scan is used; older versions use HardwareUtil.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mac = getWlanMacAddress();
            } else {
                mac = HardwareUtil.getLocalMacAddress(context);
            }
            // The placeholder from getWlanMacAddress is stored as well, but later reads on M and
            // above skip it and look again.
            if (!TextUtils.isEmpty(mac)) {
                keyValueStore.putString("user_mac", mac);
            }
        }
        // Saved in memory even when empty; an empty value does not stop later calls from looking
        // again.
        cachedMacAddress = mac;
        return mac;
    }
}
