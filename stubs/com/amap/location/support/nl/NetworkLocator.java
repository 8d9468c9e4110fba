// Stand-in for the location host (the location SDK that loads the gather plug-in): network location of the device (the platform network provider).
package com.amap.location.support.nl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.location.support.bean.location.AmapLocationNetwork;
import com.amap.location.support.handler.AmapLooper;

import java.util.HashMap;
import java.util.Map;

public class NetworkLocator {
    private final LocationManager manager;
    private final Map<NetworkLocationListener, LocationListener> listeners = new HashMap<>();

    public NetworkLocator(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(NetworkLocationListener l, boolean single, AmapLooper looper) {
        requestLocationUpdates(l, single, looper.getLooper());
    }

    public synchronized void requestLocationUpdates(final NetworkLocationListener l, boolean single, Looper looper) {
        if (listeners.containsKey(l)) return;
        LocationListener wrapper = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                l.onLocationChanged(new AmapLocationNetwork(location), null);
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
        listeners.put(l, wrapper);
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, l.interval, 0, wrapper, looper);
    }

    public synchronized void removeUpdates(NetworkLocationListener l) {
        LocationListener wrapper = listeners.remove(l);
        if (wrapper != null) manager.removeUpdates(wrapper);
    }
}
