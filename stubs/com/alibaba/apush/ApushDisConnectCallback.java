// Stand-in for the push SDK's disconnect callback.
package com.alibaba.apush;

public interface ApushDisConnectCallback {
    void onDisConnect(ApushClient client);
}
