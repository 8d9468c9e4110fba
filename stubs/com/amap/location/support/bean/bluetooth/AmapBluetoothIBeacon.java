// Stand-in for the location host (the location SDK that loads the gather plug-in): a seen iBeacon.
package com.amap.location.support.bean.bluetooth;

public class AmapBluetoothIBeacon extends AmapBluetooth {
    public String uuid;
    public int major;
    public int minor;
    public int txPower;
    public double distance;
    public int type;
    public int mainDeviceType;
    public int subDeviceType;
}
