// Stand-in for the location host (the location SDK that loads the gather plug-in): the device header of uploads.
package com.amap.location.support.header;

import android.os.Build;

import com.amap.location.support.AmapContext;

public final class HeaderConfig {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static int getSystemVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /** The host's own version. */
    public static String getDiv() {
        return "ANDH" + getProductVersion();
    }

    public static String getProductVersion() {
        try {
            String name = AmapContext.getContext().getPackageManager()
                    .getPackageInfo(AmapContext.getContext().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
