// Stand-in for the security-defence SDK (a device/server SDK): the app's network, log and lifecycle delegates.
package com.sophon.securitydefence.service;

import com.sophon.securitydefence.delegate.ILogDelegate;
import com.sophon.securitydefence.delegate.INetworkDelegate;

public class SecurityDefenceDelegate {
    public final INetworkDelegate network;
    public final ILogDelegate log;
    public final SecurityDefenceCallback callback;

    public SecurityDefenceDelegate(INetworkDelegate network, ILogDelegate log, SecurityDefenceCallback callback) {
        this.network = network;
        this.log = log;
        this.callback = callback;
    }
}
