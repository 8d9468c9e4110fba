// Stand-in for the location host (the location SDK that loads the gather plug-in): a host thread with a looper; the callback runs on it once the looper is ready.
package com.amap.location.support.handler;

import android.os.HandlerThread;

public class AmapHandlerThread extends HandlerThread {
    private final OnLooperPrepared prepared;

    public AmapHandlerThread(String name, int priority, OnLooperPrepared prepared) {
        super(name, priority);
        this.prepared = prepared;
    }

    @Override
    protected void onLooperPrepared() {
        if (prepared != null) prepared.onAmapLooperPrepared(new AmapLooper(getLooper()));
    }

    public void quitThread() {
        quitSafely();
    }
}
