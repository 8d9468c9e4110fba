// Stand-in for the location host (the location SDK that loads the gather plug-in): the device signals the plug-in reads.
package com.amap.location.support.signal;

import android.content.Context;

import com.amap.location.support.signal.bluetooth.AmapBluetoothManager;
import com.amap.location.support.signal.gnss.AmapGnssManager;
import com.amap.location.support.signal.sensor.AmapSensorManager;
import com.amap.location.support.signal.status.AmapPhoneStat;
import com.amap.location.support.signal.telephony.AmapTelephony;
import com.amap.location.support.signal.wifi.AmapWifi;

public class SignalManager {
    private final AmapSensorManager sensor;
    private final AmapGnssManager gnss;
    private final AmapBluetoothManager bluetooth;
    private final AmapPhoneStat phoneStat;
    private final AmapTelephony telephony;
    private final AmapWifi wifi;

    public SignalManager(Context context) {
        sensor = new AmapSensorManager(context);
        gnss = new AmapGnssManager(context);
        bluetooth = new AmapBluetoothManager(context);
        phoneStat = new AmapPhoneStat(context);
        telephony = new AmapTelephony(context);
        wifi = new AmapWifi(context);
    }

    public AmapSensorManager getSensor() { return sensor; }
    public AmapGnssManager getGnss() { return gnss; }
    public AmapBluetoothManager getBluetooth() { return bluetooth; }
    public AmapPhoneStat getPhoneStat() { return phoneStat; }
    public AmapTelephony getTelephony() { return telephony; }
    public AmapWifi getWifi() { return wifi; }
}
