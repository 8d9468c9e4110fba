// Stand-in for the location host (the location SDK that loads the gather plug-in): a device sensor description.
package com.amap.location.support.bean.sensor;

public class AmapSensor {
    public int type;
    public String name;
    public String vendor;
    public int version;
    public float resolution;
}
