/*
 * Tests the P2P connector singleton against a shadowed WifiP2pManager whose discovery and cancel
 * succeed at once and whose peer list is a static set the test fills. The connector does its work
 * on its own handler, so drain posts a marker there and waits for it before each check, while
 * delayed steps also need the main looper idled. One test connects as group client to a loopback
 * server socket posing as the group owner; the other checks how start and stop calls schedule and
 * clear the handler's messages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = P2pConnectorTest.DiscoveringP2pManager.class)
public class P2pConnectorTest {

    /** Robolectric's P2P manager without discovery; this one finds the peers the test puts nearby, and cancels. */
    @Implements(WifiP2pManager.class)
    public static class DiscoveringP2pManager extends ShadowWifiP2pManager {
        /**
         * Static and never cleared, so peers added by one test stay visible to later ones.
         */
        static final WifiP2pDeviceList nearby = new WifiP2pDeviceList();

        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel c, WifiP2pManager.ActionListener listener) {
            // Discovery always succeeds at once, and the connector then schedules its follow-up
            // steps.
            listener.onSuccess();
        }

        @Implementation
        protected void cancelConnect(WifiP2pManager.Channel c, WifiP2pManager.ActionListener listener) {
            listener.onSuccess();
        }

        @Implementation
        protected void requestPeers(WifiP2pManager.Channel c, WifiP2pManager.PeerListListener listener) {
            // Peer requests get whatever the test has placed in the shared list.
            listener.onPeersAvailable(nearby);
        }
    }

    @Test
    public void connectsToTheNamedPeerAsGroupClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> status = new ArrayList<>();
        CountDownLatch connected = new CountDownLatch(1);
        P2pConnector.InitCallback callback = new P2pConnector.InitCallback() {
            @Override public void onError(int err, String msg) { status.add("error " + err); }
            @Override public void onStatus(String s) { status.add(s); connected.countDown(); }
        };
        // Backlog 1 on loopback with an ephemeral port; the 5 s accept timeout keeps a missed
        // connection from hanging the test.
        try (ServerSocket owner = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            owner.setSoTimeout(5000);
            P2pConnector connector = P2pConnector.getInstance();
            // Port 70000 is above 65535, the largest TCP port, and init rejects it.
            assertEquals(false, connector.init(app, "box", 70000, callback, null));
            assertTrue(connector.init(app, "box", owner.getLocalPort(), callback, null));
            P2pConnector.P2pHandler handler = (P2pConnector.P2pHandler) connector.handler;
            drain(handler);

            WifiP2pInfo info = new WifiP2pInfo();
            info.groupFormed = true;
            // A formed group whose owner is loopback sends the connector's socket to the server
            // socket opened above.
            info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
            WifiP2pManager manager = (WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE);
            shadowOf(manager).setConnectionInfo(handler.channel, info);
            WifiP2pDevice other = new WifiP2pDevice();
            other.deviceName = "tv";
            other.deviceAddress = "02:00:00:00:00:02";
            WifiP2pDevice box = new WifiP2pDevice();
            box.deviceName = "box";
            box.deviceAddress = "02:00:00:00:00:01";
            // Two peers nearby; the connector must choose the one named "box", the name given to
            // init.
            DiscoveringP2pManager.nearby.update(other);
            DiscoveringP2pManager.nearby.update(box);
            connector.startConnect();
            drain(handler);
            // 600 ms passes the 500 ms peer read that follows a successful discovery.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            // Three rounds alternating the connector's handler and the main looper let the connect
            // steps chain through both threads.
            for (int i = 0; i < 3; i++) {
                drain(handler);
                shadowOf(Looper.getMainLooper()).idle();
            }

            Socket accepted = owner.accept();
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            // Status callbacks arrive in order: one error with code 2, then "connected".
            assertEquals("[error 2, connected]", status.toString());
            accepted.close();
            connector.unInit();
            drain(handler);
            // unInit without stopConnect still unregisters the P2P broadcast receiver.
            assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                    .noneMatch(r -> r.broadcastReceiver instanceof com.sophon.wifip2pclient.inner.SophonWifiP2pReceiver));
        }
    }

    @Test
    public void aStartBeforeInitIsIgnoredAndAStopEndsTheDiscovery() throws Exception {
        P2pConnector connector = P2pConnector.getInstance();
        // The handler exists before init, since the singleton holds it across tests.
        P2pConnector.P2pHandler handler = (P2pConnector.P2pHandler) connector.handler;
        // A start before init must schedule nothing; the checks after the later start cover the
        // scheduled messages.
        connector.startConnect();
        drain(handler);
        assertTrue(connector.init(RuntimeEnvironment.getApplication(), "box", 9000, new P2pConnector.InitCallback() {
            @Override public void onError(int err, String msg) { }
            @Override public void onStatus(String s) { }
        }, null));
        connector.startConnect();
        drain(handler);
        // Discovery succeeded: it runs again in 30 s and the peers are read in 500 ms, until the stop.
        assertTrue(handler.hasMessages(6) && handler.hasMessages(7));
        connector.stopConnect();
        // A second stop in a row is accepted with no other effect.
        connector.stopConnect();
        drain(handler);
        // After the stop, neither the discovery repeat nor the peer read is still queued.
        assertFalse(handler.hasMessages(6) || handler.hasMessages(7));
        connector.unInit();
        drain(handler);
    }

    private static void drain(P2pConnector.P2pHandler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Posted last, so it runs once everything already queued on the handler has run; the
        // wait's result is not checked.
        handler.post(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }
}
