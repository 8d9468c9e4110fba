// Stand-in for the location host (the location SDK that loads the gather plug-in): Bluetooth of the device: iBeacons found by the platform BLE scanner.
package com.amap.location.support.signal.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.SystemClock;

import com.amap.location.support.bean.bluetooth.AmapBluetooth;
import com.amap.location.support.bean.bluetooth.AmapBluetoothIBeacon;
import com.amap.location.support.handler.AmapLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AmapBluetoothManager {
    private final BluetoothAdapter adapter;
    private final Map<AmapIBeaconListener, ScanCallback> scans = new HashMap<>();

    public AmapBluetoothManager(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothEnable() {
        return adapter != null && adapter.isEnabled();
    }

    /** The paired devices (none without Bluetooth or its permission). */
    public Set<BluetoothDevice> getBondedDevices() {
        try {
            return adapter == null ? Collections.<BluetoothDevice>emptySet() : adapter.getBondedDevices();
        } catch (SecurityException e) {
            return Collections.emptySet();
        }
    }

    public synchronized void requestIBeaconUpdate(final AmapIBeaconListener l, AmapLooper looper) {
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null || scans.containsKey(l)) return;
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                AmapBluetoothIBeacon beacon = toBeacon(result);
                if (beacon != null) {
                    l.onBluetoothChanged(l.getBluetoothType(), Collections.<AmapBluetooth>singletonList(beacon));
                }
            }
        };
        scans.put(l, callback);
        scanner.startScan(callback);
    }

    public synchronized void removeIBeaconUpdate(AmapIBeaconListener l) {
        ScanCallback callback = scans.remove(l);
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (callback != null && scanner != null) scanner.stopScan(callback);
    }

    /** An iBeacon advertisement: Apple's company id 0x004C with the 0x02 0x15 prefix. */
    static AmapBluetoothIBeacon toBeacon(ScanResult result) {
        byte[] d = result.getScanRecord() == null ? null : result.getScanRecord().getManufacturerSpecificData(0x004C);
        if (d == null || d.length < 23 || d[0] != 0x02 || d[1] != 0x15) return null;
        AmapBluetoothIBeacon b = new AmapBluetoothIBeacon();
        StringBuilder uuid = new StringBuilder();
        for (int i = 2; i < 18; i++) uuid.append(String.format("%02x", d[i]));
        b.uuid = uuid.toString();
        b.major = ((d[18] & 0xff) << 8) | (d[19] & 0xff);
        b.minor = ((d[20] & 0xff) << 8) | (d[21] & 0xff);
        b.txPower = d[22];
        b.rssi = result.getRssi();
        b.name = result.getDevice().getName();
        b.mac = Long.parseLong(result.getDevice().getAddress().replace(":", ""), 16);
        b.distance = Math.pow(10, (b.txPower - b.rssi) / 20.0);
        b.systemUtcTime = System.currentTimeMillis();
        b.systemTickTime = SystemClock.elapsedRealtime();
        return b;
    }
}
