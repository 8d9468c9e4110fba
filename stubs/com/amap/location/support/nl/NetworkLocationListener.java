// Stand-in for the location host (the location SDK that loads the gather plug-in): a listener of network location fixes.
package com.amap.location.support.nl;

import com.amap.location.support.bean.AmapFps;
import com.amap.location.support.bean.location.AmapLocationNetwork;

public abstract class NetworkLocationListener {
    public final int type;
    public long interval;
    public boolean onlyOnline;

    public NetworkLocationListener(int type) {
        this.type = type;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setOnlayOnline(boolean onlyOnline) {
        this.onlyOnline = onlyOnline;
    }

    public abstract void onLocationChanged(AmapLocationNetwork location, AmapFps fps);
}
