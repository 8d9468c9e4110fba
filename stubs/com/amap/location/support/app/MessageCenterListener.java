// Stand-in for the location host (the location SDK that loads the gather plug-in): a listener of app state (1 foreground, 2 scene, 4 navigation).
package com.amap.location.support.app;

public interface MessageCenterListener {
    void onChange(int type);

    long getAction();
}
