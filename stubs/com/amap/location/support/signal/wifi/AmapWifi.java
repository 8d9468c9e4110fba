// Stand-in for the location host (the location SDK that loads the gather plug-in): Wi-Fi of the device (the platform WifiManager).
package com.amap.location.support.signal.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class AmapWifi {
    private final WifiManager manager;

    public AmapWifi(Context context) {
        manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return manager.isWifiEnabled();
    }

    public boolean isScanAlwaysAvailable() {
        return manager.isScanAlwaysAvailable();
    }

    public List<ScanResult> getScanResults() {
        return manager.getScanResults();
    }
}
