// Stand-in for the location host (the location SDK that loads the gather plug-in): GNSS fixes of the device (the platform LocationManager), here passive ones.
package com.amap.location.support.signal.gnss;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;

import java.util.HashMap;
import java.util.Map;

public class AmapGnssManager {
    private final LocationManager manager;
    private final Map<AmapLocationListener, LocationListener> listeners = new HashMap<>();

    public AmapGnssManager(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized void requestPassiveUpdates(final AmapLocationListener l, AmapLooper looper) {
        if (listeners.containsKey(l)) return;
        LocationListener wrapper = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                l.onLocationChanged(new AmapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                l.onStatusChanged(provider, status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                l.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                l.onProviderDisabled(provider);
            }
        };
        listeners.put(l, wrapper);
        manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, wrapper, looper.getLooper());
    }

    public synchronized void removePassiveUpdates(AmapLocationListener l) {
        LocationListener wrapper = listeners.remove(l);
        if (wrapper != null) manager.removeUpdates(wrapper);
    }
}
