// Stand-in for the location host (the location SDK that loads the gather plug-in): a seen Bluetooth device.
package com.amap.location.support.bean.bluetooth;

public class AmapBluetooth {
    public String name;
    public long mac;
    public int rssi;
    public boolean bonded;
    public boolean connected;
    public long systemUtcTime;
    public long systemTickTime;
}
