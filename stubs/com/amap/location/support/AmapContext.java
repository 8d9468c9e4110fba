// Stand-in for the location host (the location SDK that loads the gather plug-in): the plug-in's view of the host: context, threads, clock, signals and network location, all backed by the device (Robolectric's shadows in tests).
package com.amap.location.support;

import android.content.Context;

import com.amap.location.support.handler.AmapHandlerThreadManager;
import com.amap.location.support.nl.NetworkLocator;
import com.amap.location.support.signal.SignalManager;

public final class AmapContext {
    private static Context context;
    private static final AmapHandlerThreadManager threads = new AmapHandlerThreadManager();
    private static final PlatformStatus platformStatus = new PlatformStatus();
    private static SignalManager signalManager;
    private static NetworkLocator networkLocator;

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        signalManager = new SignalManager(context);
        networkLocator = new NetworkLocator(context);
    }

    public static Context getContext() {
        return context;
    }

    public static AmapHandlerThreadManager getHandlerThreadManager() {
        return threads;
    }

    public static PlatformStatus getPlatformStatus() {
        return platformStatus;
    }

    public static SignalManager getSignalManager() {
        return signalManager;
    }

    public static NetworkLocator getNetworkLocator() {
        return networkLocator;
    }
}
