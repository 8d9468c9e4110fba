// Stand-in for the location host (the location SDK that loads the gather plug-in): a listener of the host's system signals of one type.
package com.amap.location.support.icecream;

public interface IcecreamSignalListener {
    long getType();

    void onSignalReceive(long time, Object... params);
}
