// Stand-in for the location host (the location SDK that loads the gather plug-in): loads plug-ins on its plug-in thread and relays to them its locations (the device's GPS fixes), parameters and system signals; each relay is also a call a run can make.
package com.amap.location.support.icecream;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.gnss.AmapLocationListener;

import java.util.concurrent.CopyOnWriteArrayList;

public final class IcecreamHostUtils {
    private static final CopyOnWriteArrayList<AmapLocationListener> locationListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<IcecreamParamListener> paramListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<IcecreamSignalListener> signalListeners = new CopyOnWriteArrayList<>();
    private static HandlerThread thread;
    private static IcecreamPlugin plugin;
    private static final LocationListener gps = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            dispatchLocation(new AmapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** Starts the host on the device and creates the plug-in on the host's plug-in thread. */
    public static synchronized AmapLooper loadPlugin(Context context, final IcecreamPlugin p, final String config) {
        AmapContext.init(context);
        thread = new HandlerThread("icecream");
        thread.start();
        final AmapLooper looper = new AmapLooper(thread.getLooper());
        plugin = p;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gps, thread.getLooper());
        new Handler(thread.getLooper()).post(() -> p.onCreate(looper, config));
        return looper;
    }

    public static synchronized void unloadPlugin() {
        if (plugin == null) return;
        ((LocationManager) AmapContext.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gps);
        final IcecreamPlugin p = plugin;
        final HandlerThread t = thread;
        new Handler(t.getLooper()).post(() -> {
            p.onDestroy();
            t.quitSafely();
        });
        plugin = null;
        thread = null;
    }

    public static void addLocationListener(AmapLocationListener l) { locationListeners.addIfAbsent(l); }
    public static void removeLocationListener(AmapLocationListener l) { locationListeners.remove(l); }
    public static void addParamListener(IcecreamParamListener l) { paramListeners.addIfAbsent(l); }
    public static void removeParamListener(IcecreamParamListener l) { paramListeners.remove(l); }
    public static void addSystemSignalListener(IcecreamSignalListener l) { signalListeners.addIfAbsent(l); }
    public static void removeSystemSignalListener(IcecreamSignalListener l) { signalListeners.remove(l); }

    public static void dispatchLocation(AmapLocation location) {
        for (AmapLocationListener l : locationListeners) l.onLocationChanged(location);
    }

    public static void dispatchParam(String json) {
        for (IcecreamParamListener l : paramListeners) l.onParamChanged(json);
    }

    public static void dispatchSystemSignal(long type, Object... params) {
        for (IcecreamSignalListener l : signalListeners) {
            if (l.getType() == type) l.onSignalReceive(System.currentTimeMillis(), params);
        }
    }
}
