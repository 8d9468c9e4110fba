// Stand-in for the security-defence SDK (a device/server SDK): its lifecycle callback (load, start, stop, error).
package com.sophon.securitydefence.service;

public class SecurityDefenceCallback {
    public void onLoad() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onError(int code, String message) {
    }
}
