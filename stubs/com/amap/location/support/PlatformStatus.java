// Stand-in for the location host (the location SDK that loads the gather plug-in): the device clocks.
package com.amap.location.support;

import android.os.SystemClock;

public class PlatformStatus {
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
