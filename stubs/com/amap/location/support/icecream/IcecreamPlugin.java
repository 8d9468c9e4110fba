// Stand-in for the location host (the location SDK that loads the gather plug-in): a plug-in it loads: created on the host's plug-in thread with its cloud config, destroyed on unload.
package com.amap.location.support.icecream;

import com.amap.location.support.handler.AmapLooper;

public interface IcecreamPlugin {
    void onCreate(AmapLooper looper, String config);

    void onDestroy();
}
