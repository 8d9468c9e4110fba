// Stand-in for the location SDK's AMapLocationClientOption (a device setting): only its location modes.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }
}
