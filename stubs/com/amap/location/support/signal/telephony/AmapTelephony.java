// Stand-in for the location host (the location SDK that loads the gather plug-in): the device's network kind.
package com.amap.location.support.signal.telephony;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;

public class AmapTelephony {
    private final Context context;

    public AmapTelephony(Context context) {
        this.context = context;
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile, 3 other. */
    public int getNetworkCoarseType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    /** The cells the phone sees (empty without the location permission). */
    public List<CellInfo> getAllCellInfo() {
        try {
            List<CellInfo> cells = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo();
            return cells == null ? Collections.<CellInfo>emptyList() : cells;
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }
}
