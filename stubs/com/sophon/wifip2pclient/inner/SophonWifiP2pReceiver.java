// Stand-in for the P2P SDK's broadcast receiver (a device part): registers for the Wi-Fi P2P
// broadcasts, keeps the actions it received, and closes the session when Wi-Fi P2P is turned off.
package com.sophon.wifip2pclient.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.P2pSession;

public class SophonWifiP2pReceiver extends BroadcastReceiver {
    private final P2pSession session;
    public final List<String> received = new ArrayList<>();

    public SophonWifiP2pReceiver(P2pSession session) {
        this.session = session;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent.getAction());
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(intent.getAction())
                && intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1) == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
            session.close();
        }
    }
}
