// Stand-in for the push SDK's connect callback.
package com.alibaba.apush;

public interface ApushConnectCallback {
    void onConnectCompleted(ApushClient client, String sid, int code);
}
