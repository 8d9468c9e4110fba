// Stand-in for the location host (the location SDK that loads the gather plug-in): the callback of a new host thread.
package com.amap.location.support.handler;

public interface OnLooperPrepared {
    void onAmapLooperPrepared(AmapLooper looper);
}
