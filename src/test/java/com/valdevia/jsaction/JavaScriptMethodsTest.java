/*
 * Launches the app, opens a web view page with an H5 config, a transparent flag and a page value,
 * and takes the object registered as "jsInterface" on its current web view. Tests send JSON
 * actions through send. call() reads the reply as the last script the web view evaluated, in the
 * form callback(json). Other actions are checked by what they change: the clipboard, title bar
 * views, dialogs, pages pushed on PageStack, messages posted through Ajx, and uploads reaching the
 * local replacement server. The main looper is idled to run work posted there, and
 * AppLauncher.reset tears everything down after each test.
 */
package com.valdevia.jsaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.location.Address;
import android.net.ConnectivityManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.activity.AppLauncher;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.photograph.LaunchCameraAndGalleryPage;
import com.valdevia.widget.webview.MultiTabWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import localserver.ReplacementServer;

import org.json.JSONObject;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.valdevia.webivew.page.WebViewPage;
import com.valdevia.widget.ui.TitleBar;

import unnamed.Analytics;
import unnamed.Bundle2;
import unnamed.CryptoService;
import unnamed.H5Config;
import unnamed.JsInterface;
import unnamed.ListenerRegistry;
import unnamed.LocationServiceFacade;
import unnamed.LoadingDialog;
import unnamed.MapProvider;
import unnamed.NativeEventBus;
import unnamed.PermissionService2;
import unnamed.PageStack;
import unnamed.ServiceLocator;

/** Each JS action as the page's script calls it through the interface object, read from its callJs reply. */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptMethodsTest {
    /**
     * Numbers each callback ("cb1", "cb2", ...), so an older reply still sitting as the last
     * evaluated script never matches the current call.
     */
    private int calls;
    private NewMapActivity main;
    private WebViewPage page;
    /** The object the page's script calls. */
    private JsInterface jsInterface;
    private MultiTabWebView webView;

    @Before
    public void openPage() {
        AppLauncher.grantStartPermissions();
        main = AppLauncher.launch().get();
        Bundle2 bundle = new Bundle2();
        // These bundle values are what getTransparent and getPageValue answer later.
        bundle.putObject("h5_config", new H5Config("https://h5.example.com/actions.html"));
        bundle.putString("transparent", "1");
        bundle.putObject("value", "v1");
        // The action name resolves to a page class and is started from the current top page; the
        // cast fails if another page type opens.
        page = (WebViewPage) PageStack.getTopPage().startPage(
                ListenerRegistry.getClassResolver().resolve("amap.common.action.webview"), bundle);
        webView = page.webView;
        jsInterface = (JsInterface) shadowOf(webView.getCurrentWebView()).getJavascriptInterface("jsInterface");
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    /** Sends the call with a new callback and waits for the reply the action sends to it. */
    private JSONObject call(String json) throws Exception {
        String callback = "cb" + (++calls);
        // Puts the callback name into the request, replacing any callback it had. The requests use
        // unquoted keys and single quotes, which org.json accepts.
        jsInterface.send(new JSONObject(json).put("callback", callback).toString());
        String script = null;
        // Polls up to 200 times, idling the main looper and sleeping 5 ms each time, until the
        // last evaluated script starts with this call's "cbN(".
        for (int i = 0; i < 200 && (script == null || !script.startsWith(callback + "(")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            script = shadowOf(webView.getCurrentWebView()).getLastEvaluatedJavascript();
        }
        assertTrue(script, script.startsWith(callback + "("));
        // Strips the prefix and the closing parenthesis: "cb3({\"a\":1})" becomes {"a":1}.
        return new JSONObject(script.substring(callback.length() + 1, script.length() - 1));
    }

    @Test
    public void pageAndDeviceActionsAnswer() throws Exception {
        assertEquals(Build.VERSION.SDK_INT, call("{action:'getDeviceInfo'}")
                .getJSONObject("content").getInt("sdk_int"));
        assertEquals("1", call("{action:'getTransparent'}").getString("transparent"));
        assertEquals("v1", call("{action:'getPageValue'}").getString("value"));
        // The params object comes back serialized as the content string.
        assertEquals("{\"a\":1}", call("{action:'getParams',params:{a:1}}").getString("content"));
        assertEquals("0", call("{action:'status',state:2}").getString("result"));
        assertTrue(call("{action:'getSafeArea'}").has("top"));
        // The reply names CAMERA as the rejected permission, with checkPermission as its action.
        JSONObject camera = call("{action:'checkPermission',permission:'" + Manifest.permission.CAMERA + "'}");
        assertEquals("checkPermission", camera.getString("_action"));
        assertEquals(Manifest.permission.CAMERA, camera.getString("rejectPermission"));
    }

    @Test
    public void appInfoTextAndCommandActionsReachTheAppAndItsServer() throws Exception {
        ReplacementServer server = AppLauncher.startServer();
        JSONObject info = call("{action:'getAppInfo'}");
        assertEquals(Analytics.INSTANCE.getSessionId(), info.getString("session_id"));
        assertEquals("10880", info.getString("dibv"));
        assertEquals("ANDH1.0", info.getString("div"));
        // Round trip: text encrypted by the app's crypto service must come back decrypted under
        // result.de. The secret is pasted inside single quotes, so it must contain none.
        String secret = ServiceLocator.get(CryptoService.class).encrypt("plain text");
        assertEquals("plain text", call("{action:'decodeText',text:'" + secret + "'}").getJSONObject("result").getString("de"));

        // A command's body is tracked by the web view's bridge and uploaded when the network comes back.
        jsInterface.send("{action:'command',body:{event:'tap'}}");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Object reports = null;
        // Polls up to 200 times at 10 ms for an entry under "analytics" in the server's "track"
        // table; if none arrives, reports stays null and the cast below fails the test.
        for (int i = 0; i < 200 && reports == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            reports = server.table("track").get("analytics");
        }
        com.alibaba.fastjson.JSONObject upload = (com.alibaba.fastjson.JSONObject) ((java.util.List<?>) reports).get(0);
        assertEquals(Analytics.INSTANCE.getSessionId(), upload.getString("sessionId"));
        assertEquals("{\"event\":\"tap\"}", upload.getJSONArray("events").getJSONObject(0).getString("data"));
    }

    @Test
    public void titleBarActionsChangeThePage() throws Exception {
        TitleBar titleBar = (TitleBar) page.findViewById(com.autonavi.minimap.common.R.id.titleBar);
        // The colour arrives without a leading '#'. The background must become 1A1A1A, and with
        // isNavStyleDark 1 the title text #222222.
        assertEquals("setNavBarColor", call("{action:'setNavBarColor',navBarColor:'1A1A1A',isNavStyleDark:1}").getString("_action"));
        assertEquals(Color.parseColor("#1A1A1A"), ((ColorDrawable) titleBar.getBackground()).getColor());
        assertEquals(Color.parseColor("#222222"), titleBar.getmTitleTView().getCurrentTextColor());
        assertEquals("success", call("{action:'setTitleBarVisibility',hidden:true}").getString("message"));
        assertEquals(View.GONE, titleBar.getVisibility());
    }

    @Test
    public void getLocationAnswersTheDeviceLocationAndTheMapCentre() throws Exception {
        // Sets up three separate sources: a GPS last-known fix, a geocoder result, and the map
        // centre at 30.3, 120.2.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setPostalCode("330100");
        address.setLocality("Hangzhou");
        address.setAddressLine(0, "West Lake");
        shadowOf(LocationServiceFacade.getInstance().geocoder()).setFromLocation(Collections.singletonList(address));
        ServiceLocator.get(MapProvider.class).getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.3, 120.2)));

        // The reply mixes all three: lon 120.17 from the fix, cityName from the geocoder, and
        // view_y 30.3 from the map centre.
        JSONObject reply = call("{action:'getLocation'}");
        assertEquals(true, reply.getBoolean("hasPermission"));
        assertEquals(120.17, reply.getDouble("lon"), 1e-9);
        assertEquals("Hangzhou", reply.getString("cityName"));
        assertEquals(30.3, reply.getDouble("view_y"), 1e-9);
        // Once the start permissions are denied, the same action must report hasPermission false.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionService2.START_PERMISSIONS);
        assertEquals(false, call("{action:'getLocation'}").getBoolean("hasPermission"));
    }

    @Test
    public void cameraPermissionOpensThePhotoPageWhosePhotoReachesTheScript() throws Exception {
        // CAMERA is granted, so the action opens the photo page instead of rejecting the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 20x10 JPEG, so that the picked file decodes as an image.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Sent directly with the fixed callback 'cam', because the reply only comes after a
        // gallery result.
        jsInterface.send("{action:'cameraPermission',callback:'cam'}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PageStack.getTopPage() instanceof LaunchCameraAndGalleryPage);

        PageStack.getTopPage().getView().findViewById(com.autonavi.minimap.common.R.id.gallery_item).performClick();
        // The gallery item starts an activity for result from the main activity; that request is
        // answered with RESULT_OK and the photo's file URI.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String script = null;
        // Up to 500 rounds of 10 ms, longer than call() allows, because the photo is processed
        // before the reply.
        for (int i = 0; i < 500 && (script == null || !script.startsWith("cam(")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            script = shadowOf(webView.getCurrentWebView()).getLastEvaluatedJavascript();
        }
        assertTrue(script, script.startsWith("cam({"));
    }

    @Test
    public void clipboardFileAndUrlActionsWorkOnTheDevice() throws Exception {
        // Type 1 writes the content to the system clipboard, and type 2 reads it back in the
        // reply.
        jsInterface.send("{action:'clipboard',type:1,content:'copied'}");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copied", call("{action:'clipboard',type:2}").getString("content"));
        assertTrue(call("{action:'clipboardStatus',channelId:1}").getBoolean("result"));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
        Files.write(file.toPath(), "hi".getBytes());
        // The reply content is the file's two bytes "hi", Base64-encoded.
        assertEquals("aGk=", call("{action:'readFile',filePath:'file://" + file.getPath() + "'}").getString("content"));
        // The harmless mistake: no path answers -1, a missing file 0.
        assertEquals(-1, call("{action:'readFile'}").getInt("result"));
        assertEquals(0, call("{action:'readFile',filePath:'/no/such'}").getInt("result"));

        ReplacementServer server = ReplacementServer.start();
        // The path is registered in the server's packages table, so checkUrl must answer 1 for its
        // URL.
        server.table("packages").put("/packages/h5.html", new byte[]{1});
        assertEquals(1, call("{action:'checkUrl',url:'" + server.url() + "/packages/h5.html'}").getInt("result"));
    }

    @Test
    public void rightButtonWithShortHexColourStillShows() {
        TextView rightButton = (TextView) page.findViewById(com.autonavi.minimap.common.R.id.title_action_text);
        // A three-digit hex colour must still leave the button visible with its text.
        jsInterface.send("{action:'setRightButton',buttonText:'Done',textColor:'#fff'}");
        assertEquals("Done", rightButton.getText().toString());
        assertEquals(android.view.View.VISIBLE, rightButton.getVisibility());
    }

    @Test
    public void buttonLoadingAndReceiverActionsReachThePageAndItsScript() throws Exception {
        TextView rightButton = (TextView) page.findViewById(com.autonavi.minimap.common.R.id.title_action_text);
        // A button carrying a function runs that nested action on click and sends its reply to the
        // f1 callback.
        jsInterface.send("{action:'setRightButton',callback:'f1',buttonText:'Done',function:{action:'status',state:1}}");
        assertEquals("Done", rightButton.getText().toString());
        rightButton.performClick();
        assertEquals("f1({\"_action\":\"status\",\"result\":\"0\"})",
                shadowOf(webView.getCurrentWebView()).getLastEvaluatedJavascript());
        // Without a callback or a function, a click is instead posted to scripts as
        // h5NavRightButtonClick.
        jsInterface.send("{action:'setRightButton',buttonText:'Go'}");
        rightButton.performClick();
        String[] event = Ajx.getInstance().postedMessages.get(Ajx.getInstance().postedMessages.size() - 1);
        assertEquals("h5NavRightButtonClick {\"_action\":\"setRightButton\"}", event[0] + " " + event[1]);

        // Type 1 shows a loading dialog with the given text, and type 0 hides that same dialog.
        jsInterface.send("{action:'loading',type:1,text:'Wait'}");
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wait", dialog.getText().toString());
        jsInterface.send("{action:'loading',type:0}");
        assertTrue(!dialog.isShowing());

        // Registers a receiver for app.PING under callback r1. Posting that intent evaluates r1
        // with no looper idle in between, so delivery must be synchronous.
        jsInterface.send("{action:'broadcastReceiver',callback:'r1',key:'app.PING',intent:'addReceiver',hash:'h'}");
        NativeEventBus.getInstance().post(new Intent("app.PING"));
        assertTrue(shadowOf(webView.getCurrentWebView()).getLastEvaluatedJavascript().startsWith("r1({"));
    }
}
