// Stand-in for the location host (the location SDK that loads the gather plug-in): makes handlers and threads.
package com.amap.location.support.handler;

public class AmapHandlerThreadManager {
    public AmapHandler createHandler(AmapLooper looper, Object callback) {
        return new AmapHandler(looper);
    }

    public AmapHandlerThread createHandlerThread(String name, int priority, OnLooperPrepared prepared) {
        return new AmapHandlerThread(name, priority, prepared);
    }
}
