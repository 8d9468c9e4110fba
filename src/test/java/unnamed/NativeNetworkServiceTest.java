/*
 * Exercises the network service against a local replacement server. A JSON request description
 * goes to DownloadService.post, whose asynchronous answer is turned into a blocking wait. The
 * tests check the headers the server receives, the parsed answer, Brotli switched on and off by a
 * cloud-config action, URL registration only for answering URLs, and a status of -1 when the
 * server is gone or the body is cut short.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import localserver.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeNetworkServiceTest {
    private ReplacementServer server;
    private AppContext app;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        app = TestApp.start(server.url(), NativeNetworkService.class);
    }

    @After
    public void tearDown() {
        server.stop();
        // The Brotli switch is static, so it is turned off again to keep one test's cloud config
        // out of the next.
        NetworkConfig.brEncodingEnabled = false;
    }

    /**
     * Describes a POST as JSON: url on the configured host, method, and a body with the operation
     * ID and business type 11.
     */
    private String operationReport(long operationId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("url", app.getConfig().getDefaultServerHost() + "/api/v1/marketing/driver/operation/dataReturn");
        json.put("method", "post");
        json.put("body", new JSONObject().put("operationId", operationId).put("businessType", 11));
        return json.toString();
    }

    private NetworkResponse post(String request) throws Exception {
        BlockingQueue<NetworkResponse> answers = new ArrayBlockingQueue<>(1);
        // The callback may run on another thread; a queue of capacity one carries its single
        // answer back.
        ServiceLocator.getService(DownloadService.class).post(request, new DownloadCallback() {
            @Override
            public void onResponse(NetworkResponse response) {
                answers.add(response);
            }
        });
        // Waits up to 10 s and returns null if no answer comes.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void postReachesTheServerWithDeviceHeadersAndTheAnswerComesBackParsed() throws Exception {
        post(operationReport(7));
        // The same report goes out twice, and the second answer's count of 2 shows the server
        // counted both.
        NetworkResponse response = post(operationReport(7));

        assertEquals(200, response.getStatusCode());
        JSONObject body = new JSONObject(response.getBody());
        assertEquals(1, body.getInt("code"));
        assertEquals(2, body.getJSONObject("data").getInt("count"));
        ReplacementServer.Exchange seen = server.requests().get(1);
        assertEquals("POST", seen.method);
        assertEquals("2", seen.header("pf"));
        assertEquals("ANDH1.0", seen.header("div"));
        // A plain post carries the device headers pf and div but no _yy_sign.
        assertNull(seen.header("_yy_sign"));
    }

    @Test
    public void brotliIsAskedForOnlyWhenTheCloudConfigTurnsItOn() throws Exception {
        Bundle config = new Bundle();
        config.putString("key", "nativeDepend");
        config.putString("value", "{\"brEncodingEnable\":\"1\"}");
        NativeNetworkService service = (NativeNetworkService) ServiceLocator.getService(DownloadService.class);
        // The cloud config arrives as a component action keyed nativeDepend, its value a JSON text
        // with brEncodingEnable.
        service.onComponentAction(null, "syncCloudConfig", config);
        NetworkResponse on = post(operationReport(1));

        config.putString("value", "{\"brEncodingEnable\":\"0\"}");
        service.onComponentAction(null, "syncCloudConfig", config);
        post(operationReport(1));

        // With the switch on the request offers br,gzip, and the Brotli answer still parses to
        // code 1; with it off only gzip is offered.
        assertEquals("br,gzip", server.requests().get(0).header("Accept-Encoding"));
        assertEquals(1, new JSONObject(on.getBody()).getInt("code"));
        assertEquals("gzip", server.requests().get(1).header("Accept-Encoding"));
    }

    @Test
    public void checkUrlRegistersOnlyAUrlThatAnswers() {
        // Only page.html is served; missing.html gets no answer.
        server.table("packages").put("/packages/page.html", new byte[]{1});
        DownloadService service = ServiceLocator.getService(DownloadService.class);
        service.checkUrl(server.url() + "/packages/page.html");
        service.checkUrl(server.url() + "/packages/missing.html");

        assertTrue(UrlRegistry.urls.containsKey(server.url() + "/packages/page.html"));
        assertTrue(!UrlRegistry.urls.containsKey(server.url() + "/packages/missing.html"));
    }

    @Test
    public void aFailedRequestAnswersWithoutABody() throws Exception {
        server.stop();
        NetworkResponse response = post(operationReport(1));
        assertEquals(-1, response.getStatusCode());
        assertEquals(null, response.getBody());
        // With the server stopped, no request is recorded and the answer has status -1 and no
        // body.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void anAnswerCutOffInItsBodyAnswersAsAFailure() throws Exception {
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    s.getInputStream().read(new byte[8192]);
                    // The header promises 100 body bytes, but only 7 are sent before the socket
                    // closes, so the read ends early and the service answers -1.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\"".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            NetworkResponse response = post(new JSONObject().put("url", "http://127.0.0.1:" + cut.getLocalPort() + "/x").toString());
            assertEquals(-1, response.getStatusCode());
        }
    }
}
