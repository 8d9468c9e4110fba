// Stand-in for the content-risk (CRO) audio SDK (a device/server SDK): its global context: the app context and the app's event listener.
package com.alibaba.security.ccrc.service;

import android.content.Context;

import com.alibaba.security.ccrc.interfaces.OnCcrcEventListener;

public final class CcrcContext {
    static Context context;
    static OnCcrcEventListener listener;
    static boolean logEnable;

    public static void init(Context ctx, OnCcrcEventListener l) {
        context = ctx;
        listener = l;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
