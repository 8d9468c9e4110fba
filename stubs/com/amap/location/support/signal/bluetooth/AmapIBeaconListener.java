// Stand-in for the location host (the location SDK that loads the gather plug-in): a listener of iBeacon scans.
package com.amap.location.support.signal.bluetooth;

import com.amap.location.support.bean.bluetooth.AmapBluetooth;

import java.util.List;

public interface AmapIBeaconListener {
    long getInterval();

    int getBluetoothType();

    void onBluetoothChanged(int type, List<AmapBluetooth> data);
}
