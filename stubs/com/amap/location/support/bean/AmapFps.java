// Stand-in for the location host (the location SDK that loads the gather plug-in): the fingerprint (Wi-Fi/cell scan) behind a network fix.
package com.amap.location.support.bean;

public class AmapFps {
}
