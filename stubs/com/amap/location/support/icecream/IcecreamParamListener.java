// Stand-in for the location host (the location SDK that loads the gather plug-in): a listener of the host's parameters (JSON).
package com.amap.location.support.icecream;

public interface IcecreamParamListener {
    void onParamChanged(String json);
}
