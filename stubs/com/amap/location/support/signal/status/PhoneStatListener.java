// Stand-in for the location host (the location SDK that loads the gather plug-in): a listener of phone state changes (bits: 1 location, 2 airplane, 4 network, 8 Wi-Fi, 32 screen, 128 scan).
package com.amap.location.support.signal.status;

import org.json.JSONObject;

public interface PhoneStatListener {
    void onChange(long action, JSONObject data);

    long getAction();
}
