// Stand-in for the push SDK's reconnect callback.
package com.alibaba.apush;

public interface ApushReConnectCallback {
    void onReConnect(ApushClient client, String sid, int code);
}
