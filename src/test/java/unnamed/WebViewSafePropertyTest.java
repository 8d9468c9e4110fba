/*
 * Seeds two key-value stores with URL rules, has the AJX engine create a webview element for a
 * page, sets its src three times and checks each result through the WebView's Robolectric shadow,
 * the page's JS events and the engine's posted messages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.valdevia.ajx3.views.Ajx3WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AJX web view element (created as the script does) and its src under the URL policy: allowed, refused, and off the white list (reported). */
@RunWith(RobolectricTestRunner.class)
public class WebViewSafePropertyTest {
    @Test
    public void srcFollowsTheUrlPolicy() {
        KeyValueStore3 stores = ServiceLocator.getService(KeyValueStore3.class);
        // The safeUrlControl value is a JSON string nested inside JSON, hence the double escaping;
        // it gives ok.example.com state 1 and bad.example.com state 0.
        stores.get("remote_config").putString("ajx_cloud_nativeCloud", "{\"safeUrlControl\":\"{\\\"type\\\":2,"
                + "\\\"whiteList\\\":[{\\\"url\\\":\\\"https://ok.example.com\\\",\\\"state\\\":1},{\\\"url\\\":\\\"https://bad.example.com\\\",\\\"state\\\":0}]}\"}");
        stores.get(MonitorStoreKey.safe_url_white_list.toString()).putString("white_list",
                "[{\"url\":\"https://listed.example.com\",\"level\":0,\"effectFlag\":1}]");
        // The page's script creates a "webview" element and sets its src.
        AjxContext page = new AjxContext(RuntimeEnvironment.getApplication(), "path://web.page.js");
        Ajx3WebView view = (Ajx3WebView) Ajx.getInstance().createView(page, "webview");

        Ajx.getInstance().updateAttribute(view, "src", "https://bad.example.com/a");
        // A refused URL never reaches the WebView, so the shadow has no loaded URL yet.
        assertNull(shadowOf(view.getCurrentWebView()).getLastLoadedUrl());
        assertEquals("error|" + view.getProperty().getNodeId(), page.jsEvents.get(0));

        Ajx.getInstance().updateAttribute(view, "src", "https://ok.example.com/b");
        assertEquals("https://ok.example.com/b", shadowOf(view.getCurrentWebView()).getLastLoadedUrl());

        // This host is on neither list, yet it still loads; the report is the last posted message,
        // whose second field is checked.
        Ajx.getInstance().updateAttribute(view, "src", "https://other.example.com/c");
        assertEquals("https://other.example.com/c", shadowOf(view.getCurrentWebView()).getLastLoadedUrl());
        assertTrue(lastEvent()[1].contains("safeControlInvaildUrl"));
    }

    /**
     * Assumes a message was posted; an empty list makes get(-1) throw.
     */
    private static String[] lastEvent() {
        return Ajx.getInstance().postedMessages.get(Ajx.getInstance().postedMessages.size() - 1);
    }
}
