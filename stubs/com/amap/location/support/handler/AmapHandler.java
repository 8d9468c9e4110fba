// Stand-in for the location host (the location SDK that loads the gather plug-in): a handler on a host looper.
package com.amap.location.support.handler;

import android.os.Handler;

public class AmapHandler {
    private final AmapLooper looper;
    private final Handler handler;

    public AmapHandler(AmapLooper looper) {
        this.looper = looper;
        this.handler = new Handler(looper.getLooper());
    }

    public AmapLooper getLooper() {
        return looper;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMs) {
        return handler.postDelayed(r, delayMs);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
