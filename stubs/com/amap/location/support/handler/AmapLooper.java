// Stand-in for the location host (the location SDK that loads the gather plug-in): a looper of the host (quit ends it).
package com.amap.location.support.handler;

import android.os.Looper;

public class AmapLooper {
    private final Looper looper;

    public AmapLooper(Looper looper) {
        this.looper = looper;
    }

    public Looper getLooper() {
        return looper;
    }

    public void quit() {
        looper.quit();
    }
}
