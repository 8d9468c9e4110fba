/*
 * Launches the app and checks that start-up wires in several components: the patch installer and
 * its result service, CRO, the order monitor and web URL policy fed by synced settings, CRO and
 * security defence after login, signed requests, and foreground tracking. Components are driven as
 * the page script would drive them, through ActivityLifecycleDelegate.onPluginEvent, and effects
 * are read back from singletons, posted AJX messages or the requests ReplacementServer recorded.
 * Work finished on other threads is awaited by polling up to 200 times at 25 ms, so a wait gives
 * up after about five seconds and the assertions that follow report the failure.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.autonavi.minimap.ajx3.Ajx;
import com.sophon.securitydefence.service.SecurityDefenceService;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.valdevia.webivew.page.WebViewPage;

import unnamed.ActivityLifecycleDelegate;
import unnamed.AjxUpdateManager;
import unnamed.AppConfig;
import unnamed.AppInitContext;
import unnamed.AppLoadReporter;
import unnamed.CroHost;
import unnamed.CroManager;
import unnamed.CryptoService;
import unnamed.KeyValueStore3;
import unnamed.LocationService2;
import unnamed.OrderStateMonitor;
import unnamed.RestartHelper;
import unnamed.SecurityManager;
import unnamed.ServiceLocator;
import unnamed.StorageType;

import localserver.ReplacementServer;
import tinker.service.SampleResultService;

/** Parts of the app that its start now sets going, read back after a launch from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartJoinsTest {
    @Before
    public void setUp() {
        AppLauncher.grantStartPermissions();
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void patchingIsInstalledByTheApplicationWithNoPatchLoaded() {
        AppLauncher.launch();
        Tinker tinker = Tinker.with(RuntimeEnvironment.getApplication());
        assertTrue(Tinker.isTinkerInstalled());
        assertTrue(tinker.getLoadReporter() instanceof AppLoadReporter);
        assertFalse(tinker.isTinkerLoaded());
        // No patch has been loaded, so the load code must differ from ERROR_LOAD_OK.
        assertTrue(tinker.getTinkerLoadResultIfPresent().loadCode != ShareConstants.ERROR_LOAD_OK);

        // A patch that applied comes back through Tinker's result service: restart on next start.
        Application app = RuntimeEnvironment.getApplication();
        PatchResult result = new PatchResult();
        result.isSuccess = true;
        // runResultService only records a service start under Robolectric, so the started intent
        // is taken back and handled by hand below.
        AbstractResultService.runResultService(app, result, SampleResultService.class.getName());
        Robolectric.buildIntentService(SampleResultService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        assertTrue(RestartHelper.getInstance(app).needsRestart());
        // The helper outlives this app: a later launch would restart (and exit) the process.
        RestartHelper.getInstance(app).setNeedsRestart(false);
    }

    @Test
    public void croIsAttachedToTheAppByItsComponentAtAppCreate() {
        AppLauncher.launch();
        // The Application has started this test's app: CRO is attached to it.
        assertSame(RuntimeEnvironment.getApplication(), CroManager.getInstance().context);
        assertTrue(CroManager.getInstance().getLocationInfo() instanceof CroHost);
    }

    private static boolean posted(String event, String... parts) {
        // True when any posted message has the event name in slot 0 and slot-1 text containing
        // every part; parts are plain substrings, so JSON fragments must match the app's output
        // exactly, quotes included.
        return Ajx.getInstance().postedMessages.stream().anyMatch(m -> event.equals(m[0])
                && java.util.Arrays.stream(parts).allMatch(m[1]::contains));
    }

    /** An action as the page's script sends it through the components (the dispatcher fans it out). */
    private static void action(String name, String key, String value) {
        Bundle data = new Bundle();
        data.putString("key", key);
        data.putString("value", value);
        // The page argument is null because these events come from no page.
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onPluginEvent(null, name, data);
    }

    @Test
    public void syncedServerSettingsReachTheOrderMonitorAndTheWebPagesUrlPolicy() {
        AppLauncher.launch();
        // nativeDepend carries plain JSON settings; enabling orderStateMonitorSwitch must switch
        // the monitor on.
        action("syncCloudConfig", "nativeDepend", "{\"orderStateMonitorSwitch\":{\"enabled\":true}}");
        // safeUrlControl is a JSON string nested inside the outer JSON, so the web page receives
        // the inner text as given rather than parsed.
        action("syncCloudConfig", "nativeCloud", "{\"safeUrlControl\":\"{\\\"type\\\":2}\"}");
        assertTrue(OrderStateMonitor.getOrderMonitorConfig().isEnabled());
        assertEquals("{\"type\":2}", WebViewPage.getSafeUrlControl());
    }

    @Test
    public void afterLoginCroAndSecurityStartAsTheSyncedSettingsSayAndSecurityTakesTheDevicesFixes() throws Exception {
        // A zip holding one empty model.bin entry is what the server hands out as the security
        // model.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("model.bin"));
        }
        localserver.ReplacementServer server = AppLauncher.startServer();
        // The server's security table answers config and model requests; this config text is what
        // loadedConfig must equal after security initialises.
        server.table("security").put("config", "{\"rules\":[1]}".getBytes());
        server.table("security").put("model", zip.toByteArray());
        AppLauncher.launch();
        // Both flags set to 1 let CRO and security start on the next login event.
        action("syncCloudConfig", "nativeDepend", "{\"croEnable\":1,\"securityEnable\":1}");
        // No login saved: no city, so neither initialises (both report init status 2).
        action("onLogin", null, null);
        // Waits until both init reports with status 2 have been posted, since they arrive from
        // other threads.
        for (int i = 0; i < 200 && !(posted("croReport", "\"code\":\"2\"") && posted("securityDefence", "\"status\":\"2\"")); i++) {
            Thread.sleep(25);
        }
        assertTrue(posted("croReport", "\"action\":\"init\"", "\"code\":\"2\""));
        assertTrue(posted("securityDefence", "\"action\":\"init\"", "\"status\":\"2\""));
        // A failed init leaves CRO uninitialised and security with no config.
        assertFalse(CroManager.getInstance().hasInited);
        assertEquals(null, SecurityDefenceService.getInstance().loadedConfig);

        // A saved login token with an ad code supplies the city; 330100 must come back as the
        // security city code.
        ServiceLocator.getService(KeyValueStore3.class).get(StorageType.SharedPreferences.toString())
                .putString("login_token_key", "{\"token\":\"tk1\",\"userAdCode\":\"330100\"}");
        action("onLogin", null, null);
        // This time waits for CRO to initialise and for security to post a getConfig report with
        // status 0.
        for (int i = 0; i < 200 && !(CroManager.getInstance().hasInited
                && posted("securityDefence", "\"action\":\"getConfig\"", "\"status\":\"0\"")); i++) {
            Thread.sleep(25);
        }
        assertTrue(CroManager.getInstance().hasInited);
        assertEquals("330100", SecurityManager.getInstance().getCityInfo().getCityCode());
        assertEquals("{\"rules\":[1]}", SecurityDefenceService.getInstance().loadedConfig);

        // Security is activated and location started, then the looper runs for two seconds before
        // a fix is simulated.
        SecurityManager.getInstance().activate();
        ServiceLocator.getService(LocationService2.class).startLocation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setTime(System.currentTimeMillis());
        // The fix carries the current wall and elapsed times, as a real GPS fix would.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The first line fed to security defence must start with the GPS latitude, showing device
        // fixes reach it after activation.
        assertTrue(SecurityDefenceService.getInstance().feeds.get(0).startsWith("gps lat=39.9"));
    }

    @Test
    public void credentialsRefreshAndBundleCheckGoOutSignedOverTheirNamedParams() throws Exception {
        ReplacementServer server = AppLauncher.startServer();
        AppLauncher.launch();
        ReplacementServer.Exchange sts = null, update = null;
        // Polls the server's request log until both the credentials request and the bundle update
        // check have been seen.
        for (int i = 0; i < 200 && (sts == null || update == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            for (ReplacementServer.Exchange seen : server.requests()) {
                if (seen.path.endsWith("/getCredentials")) sts = seen;
                if (seen.path.endsWith("/ajx/update/web")) update = seen;
            }
        }
        CryptoService crypto = ServiceLocator.getService(CryptoService.class);
        // Decrypting _yy_sign must give the signed parameters as key=value pairs joined by &:
        // _yy_eid from the header, then channel from the query.
        assertEquals("_yy_eid=" + sts.header("_yy_eid") + "&channel=" + sts.query.get("channel"),
                crypto.decrypt(sts.header("_yy_sign")));
        // The update check also signs _yy_ts, placed between _yy_eid and channel.
        assertEquals("_yy_eid=" + update.header("_yy_eid") + "&_yy_ts=" + update.header("_yy_ts") + "&channel="
                + update.query.get("channel"), crypto.decrypt(update.header("_yy_sign")));
    }

    @Test
    public void theAppGoingToTheBackgroundAndBackReachesTheComponents() {
        ActivityController<NewMapActivity> main = AppLauncher.launch();
        AppConfig config = ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig();
        // Pausing and stopping the only activity sends the app to the background; a second of
        // looper time lets the posted background work run.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", config.getValue("isAppInForeground"));
        // Going to the background sets the AJX update manager's cancelled flag.
        assertTrue(AjxUpdateManager.getInstance().cancelledFlag);

        // No idling follows restart and resume, so the foreground value and the cleared flag are
        // both set during these calls.
        main.restart().resume();
        assertEquals("1", config.getValue("isAppInForeground"));
        assertFalse(AjxUpdateManager.getInstance().cancelledFlag);
    }
}
