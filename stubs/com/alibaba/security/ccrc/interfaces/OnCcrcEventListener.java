// Stand-in for the content-risk (CRO) audio SDK (a device/server SDK): the app's listener of its events (JSON).
package com.alibaba.security.ccrc.interfaces;

public interface OnCcrcEventListener {
    void onEvent(String json);
}
