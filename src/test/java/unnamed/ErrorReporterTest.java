/*
 * Checks that exceptions handed to ErrorReporter are kept in a persistent store and later sent to
 * the server as a single upload. The test boots the app against a local ReplacementServer and
 * reports twenty exceptions. It then polls until a request has arrived and the store has drained,
 * and inspects the first error in the JSON body.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import localserver.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {
    private ReplacementServer server;

    @After
    public void tearDown() {
        // server is only assigned inside the test, so this relies on every test in the class
        // starting one.
        server.stop();
    }

    @Test
    public void twentyReportedExceptionsAreUploadedAsOneBatchAndLeaveTheStore() throws Exception {
        server = ReplacementServer.start();
        TestApp.start(server.url(), NativeNetworkService.class, ErrorReporter.class);
        // Only a registered MainLauncher is needed; this one launches nothing and reports no
        // current page.
        ServiceLocator.registerInstance(MainLauncher.class, new MainLauncher() {
            public void launch(android.app.Activity from, android.os.Bundle extras) { }
            public PageContext getCurrentPage() { return null; }
        });

        for (int i = 0; i < 20; i++) {
            ErrorReporter.report(new IllegalStateException("broken " + i), "csp", "k" + i);
        }

        ConfigStore store = ServiceLocator.getService(KeyValueStore3.class).get("monitor_collect_data");
        // Polls up to 100 times at 100 ms, about ten seconds, and stops once at least one request
        // exists and the store is empty; the assertions below catch a timeout.
        for (int i = 0; i < 100 && (server.requests().isEmpty() || !store.getAll().isEmpty()); i++) {
            Thread.sleep(100);
        }
        assertTrue(store.getAll().isEmpty());
        ReplacementServer.Exchange upload = server.requests().get(0);
        assertEquals("/api/v1/monitor/error/upload", upload.path);
        // Counting after the first request confirms the twenty reports went out in one request
        // rather than twenty.
        assertEquals(1, server.requests().size());
        JSONObject error = new JSONObject(upload.text()).getJSONArray("errors").getJSONObject(0);
        // metricName joins the two report arguments with an underscore, so "csp" and "k0" give
        // "csp_k0".
        assertEquals("csp_k0", error.getString("metricName"));
        assertEquals("IllegalStateException", error.getString("errorType"));
        assertTrue(error.getString("errorInfo").contains("broken 0"));
    }
}

