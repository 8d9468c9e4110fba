/*
 * Runs the long-connection client end to end against the replacement server's WebSocket endpoint.
 * The test app starts on the server, and a client is built with the socket URL, an app token and a
 * user id. A listener turns every callback into a string in a blocking queue. The test reads the
 * queue in order, so each step's event must arrive before the next step's. next() returns null
 * after 10 s, which fails the following assertEquals.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import com.amap.websocket.client.MessageInfo;

import localserver.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AmapWebSocketClientTest {
    private ReplacementServer server;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        server.stop();
    }

    private String next() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void theLongConnectionOpensSendsReceivesAndCloses() throws Exception {
        server = ReplacementServer.start();
        TestApp.start(server.url());
        // The user id is what the server's handshake record holds under key, as asserted after
        // connecting.
        ConnectConfig config = new ConnectConfig().setServerUrl(server.webSocket.url()).setAppToken("driver").setUserId("u1");
        AmapWebSocketClient client = new AmapWebSocketClient(RuntimeEnvironment.getApplication(), config);
        client.addListener(new ClientListener() {
            public void onConnected() { events.add("connected"); }
            public void onDisConnected(int code, String reason, boolean remote) { events.add("closed " + code); }
            public void onError(Exception e) { events.add("error " + e); }
            public void onSendMsgFail(int reason, MessageInfo message) { events.add("failed " + reason + " " + message.getMessageId()); }
            public void onSendMsgSuccess(MessageInfo message) { events.add("sent " + message.getMessageId()); }
            public void onReceiveMsg(MessageInfo message) { events.add("received " + message.getContent()); }
        });

        client.connect();
        assertEquals("connected", next());
        assertEquals("u1", server.webSocket.handshakes.get(0).get("key"));
        assertNotNull(server.webSocket.handshakes.get(0).get("scode"));

        String messageId = client.sendMessage(7, "hello");
        assertEquals("sent " + messageId, next());
        // An empty message is not sent: onSendMsgFail reports reason 1 with the id that
        // sendMessage still returned.
        String empty = client.sendMessage(7, "");
        assertEquals("failed 1 " + empty, next());

        String rpcId = server.webSocket.push(7, "order changed");
        assertEquals("received order changed", next());
        // The client acknowledges the pushed message by its rpcId.
        boolean acked = false;
        // Polls the server's received frames up to 50 times at 100 ms. The list is copied each
        // round because the socket thread may still append to it.
        for (int i = 0; i < 50 && !acked; i++) {
            for (com.alibaba.fastjson.JSONObject sent : new java.util.ArrayList<>(server.webSocket.received)) {
                acked |= rpcId.equals(sent.getString("rpcId"));
            }
            if (!acked) {
                Thread.sleep(100);
            }
        }
        assertTrue(acked);
        client.disconnectNormally();
        // A normal disconnect is reported with code 1000, the WebSocket normal-closure code.
        assertEquals("closed 1000", next());
    }
}
