// Stand-in for the location host (the location SDK that loads the gather plug-in): phone state of the device (screen, airplane mode, location, network, Wi-Fi), told through platform broadcasts.
package com.amap.location.support.signal.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;

import com.amap.location.support.handler.AmapLooper;

import java.util.HashMap;
import java.util.Map;

public class AmapPhoneStat {
    private final Context context;
    private final Map<PhoneStatListener, BroadcastReceiver> receivers = new HashMap<>();

    public AmapPhoneStat(Context context) {
        this.context = context;
    }

    public synchronized void addStatusListener(final PhoneStatListener l, AmapLooper looper) {
        if (receivers.containsKey(l)) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                long bit = bitOf(intent.getAction());
                if ((l.getAction() & bit) != 0) l.onChange(bit, null);
            }
        };
        receivers.put(l, receiver);
        context.registerReceiver(receiver, filter, null, new Handler(looper.getLooper()));
    }

    public synchronized void removeStatusListener(PhoneStatListener l) {
        BroadcastReceiver receiver = receivers.remove(l);
        if (receiver != null) context.unregisterReceiver(receiver);
    }

    static long bitOf(String action) {
        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) return 1L;
        if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) return 2L;
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) return 4L;
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) return 8L;
        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) return 32L;
        return 0L;
    }

    public boolean isScreenOn() {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public boolean isAirplaneModeOn() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public boolean isLocationOn() {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
    }
}
