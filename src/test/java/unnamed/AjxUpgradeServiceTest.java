/*
 * Robolectric tests of the AJX bundle update flow against a local replacement server. setUp clears
 * the shared AjxUpdateManager and rebuilds the app's services, so each test starts like a new
 * process. Each test then publishes, withdraws or removes patches on the server and drives the
 * flow through the lifecycle delegate's onResume or the AppInfoService. Results are read from
 * messages posted to the Ajx instance, the manager's BundleInfo, the files it writes and the
 * requests the server logged. Downloads finish off the test thread, so helpers poll with short
 * sleeps or idle the main looper, giving up after about 200 rounds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.Ajx;

import localserver.ReplacementServer;
import localserver.UpdateEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AjxUpgradeServiceTest {
    private static final String BUNDLE = "ajx_bundle_driver_resource";
    /**
     * The version a bundle reports as current while no patch is applied, as
     * nothingToUpdateDownloadsNothing checks.
     */
    private static final String BASE = "ajx_bundle_driver_resource.ajx";
    private ReplacementServer server;
    private AjxUpdateManager manager;
    private ActivityLifecycleDelegate components;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // The update stack is one per process: a new process starts with none of its state.
        manager = AjxUpdateManager.getInstance();
        manager.initialized = false;
        manager.bundleNames.clear();
        manager.bundleInfos.clear();
        manager.cachePublishId = null;
        // Clearing the sender keeps one installed by an earlier test, as in the withdrawn-patch
        // test, from receiving this test's messages.
        manager.messageSender = null;
        components = startApp(server.url());
    }

    /** The app's start (its registrations, the components' onAppCreate, the crypto component), on this server. */
    static ActivityLifecycleDelegate startApp(String serverUrl) {
        // Services and the Ajx singleton are reset first, so registerServices starts from an empty
        // locator instead of one a previous test filled.
        ServiceLocator.reset();
        Ajx.reset();
        PageManager.current = null;
        tinker.ApplicationLike.registerServices();
        ActivityLifecycleDelegate components = ServiceLocator.getService(ActivityLifecycleDelegate.class);
        components.onAppInit(RuntimeEnvironment.getApplication(), com.valdevia.activity.SplashActivity.class,
                com.valdevia.activity.NewMapActivity.class);
        // The host is set after onAppInit and before any resume, so the update checks made later
        // go to this test's server.
        ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig().setValue("defaultServerHost", serverUrl);
        // Registered after the app's own registrations and init, so CryptoService resolves to this
        // provider built on the same app info.
        ServiceLocator.registerInstance(CryptoService.class, new StsCredentialsProvider(ServiceLocator.getService(AppInitContext.class).getAppInfo(), null));
        return components;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The download state posted to the AJX side ({type, downloadVersion}), waiting for it. */
    private JSONObject downloadState() throws Exception {
        // Each round moves the main looper's clock 10 s ahead so delayed posts run, then scans
        // every posted message. The first download_patch_state found is returned, so if several
        // were posted only the earliest is seen.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            for (String[] message : Ajx.getInstance().postedMessages) {
                if ("download_patch_state".equals(message[0])) {
                    return new JSONObject(message[1]);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no download state");
    }

    @Test
    public void onResumeAnUpdateIsDownloadedAndTheNextEngineStartRunsIt() throws Exception {
        byte[] patch = "patch 2".getBytes(StandardCharsets.UTF_8);
        UpdateEndpoints.publish(server, BUNDLE, BASE, "driver_2.patch", patch);
        // The engine is started before any patch exists and must already report success, so the
        // later start shows the downloaded patch being picked up.
        startEngine();

        components.onResume();

        JSONObject state = downloadState();
        // The three tests show three type values: 2 after a patch was downloaded, 0 when nothing
        // was offered and 1 when a download failed.
        assertEquals("2", state.getString("type"));
        assertEquals(BUNDLE + ":1;", state.getString("downloadVersion"));
        BundleInfo info = manager.getBundleInfo(BUNDLE);
        assertEquals("driver_2.patch", info.getCurrentVersion());
        // The downloaded file holds exactly the published bytes, read from the path the BundleInfo
        // records.
        assertEquals("patch 2", new String(java.nio.file.Files.readAllBytes(new File(info.patchPath).toPath()), StandardCharsets.UTF_8));
        // The next start of the engine runs the bundle with the patch.
        startEngine();
        assertEquals("driver_2.patch", AjxFileInfo.getLoadedDiffAjxFileVersion(BUNDLE));
    }

    /** The engine start the upgrade service runs on preload: the stored bundles, patches included. */
    private void startEngine() {
        // Outcomes are collected in a list, so the assert for exactly [ok] also requires start to
        // call back once, before it returns.
        java.util.List<String> result = new java.util.ArrayList<>();
        manager.start(false, false, new AjxUpdateManager.LoadCallback() {
            public void onFailed() {
                result.add("failed");
            }

            public void onSuccess() {
                result.add("ok");
            }
        }, false);
        assertEquals("[ok]", result.toString());
    }

    @Test
    public void nothingToUpdateDownloadsNothing() throws Exception {
        components.onResume();

        assertEquals("0", downloadState().getString("type"));
        assertEquals(BASE, manager.getBundleInfo(BUNDLE).getCurrentVersion());
        // No request under /packages/ means no package download was attempted after the check
        // found nothing.
        assertTrue(server.requests().stream().noneMatch(request -> request.path.startsWith("/packages/")));
    }

    @Test
    public void aWithdrawnPatchIsRolledBackToTheOneBeforeAndTheAjxSideIsTold() throws Exception {
        UpdateEndpoints.publish(server, BUNDLE, BASE, "driver_1.patch", "patch 1".getBytes(StandardCharsets.UTF_8));
        // Both patches are published in order, so the first resume makes driver_2.patch current,
        // as the type 2 state shows.
        UpdateEndpoints.publish(server, BUNDLE, BASE, "driver_2.patch", "patch 2".getBytes(StandardCharsets.UTF_8));
        components.onResume();
        assertEquals("2", downloadState().getString("type"));
        java.util.List<String> told = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The sender is installed after the first download, so only messages from the rollback are
        // captured. The list is copy-on-write because the test thread polls it while it is filled.
        manager.setMessageSender(told::add);

        UpdateEndpoints.withdraw(server, BUNDLE, "driver_2.patch");
        // The next resume checks again once the least time between timed checks has passed.
        AppConfig.INSTANCE.setValue("ajxCheckInterval", "0");
        components.onResume();

        // Waits about 4 s at most for the first message; if none came, told.get(0) fails the test
        // below.
        for (int i = 0; i < 200 && told.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("driver_1.patch", manager.getBundleInfo(BUNDLE).getCurrentVersion());
        // The version rolled back to still has its patch file on disk.
        assertTrue(new File(manager.getBundleInfo(BUNDLE).patchPath).isFile());
        assertTrue(told.get(0).contains("driver_2.patch"));
    }

    private static Object[] waitForCall(com.autonavi.minimap.ajx3.core.JsFunctionCallback callback) throws Exception {
        // Polls about 4 s at most for a first call, then returns the arguments of the callback's
        // latest call.
        for (int i = 0; i < 200 && callback.calls.isEmpty(); i++) {
            Thread.sleep(20);
        }
        return callback.lastArgs();
    }

    @Test
    public void theAjxSideSwitchesTenantWithTheServersTenantConfig() throws Exception {
        UpdateEndpoints.addTenant(server, "t2", "Tenant 2");
        com.autonavi.minimap.ajx3.core.JsFunctionCallback callback = new com.autonavi.minimap.ajx3.core.JsFunctionCallback();

        AppInfoService service = ServiceLocator.getService(AppInfoService.class);
        service.setEngineProperty("t2", callback);

        // The callback is checked only after the service's cache version reaches 1.
        for (int i = 0; i < 200 && service.getCacheVersion() != 1; i++) {
            Thread.sleep(20);
        }
        assertEquals("{\"state\":\"1\"}", waitForCall(callback)[0]);
        assertEquals("t2", AppConfig.getTenantId());
        // Switching tenant stops exactly one AJX service, globalService.
        assertEquals("[globalService]", Ajx.getInstance().stoppedServices.toString());
        assertEquals(1, service.getBundleVersion("t2"));
    }

    @Test
    public void anEmptyTenantIdIsRefusedWithoutAskingTheServer() throws Exception {
        com.autonavi.minimap.ajx3.core.JsFunctionCallback callback = new com.autonavi.minimap.ajx3.core.JsFunctionCallback();

        ServiceLocator.getService(AppInfoService.class).setEngineProperty("", callback);
        // A fixed sleep instead of polling, because the asserts include that nothing happens (no
        // request, no stopped service), which polling could not wait for.
        Thread.sleep(200);

        // One call with -1, and the server log still empty, shows the empty id is answered before
        // any request is made.
        assertEquals(1, callback.calls.size());
        assertEquals("-1", callback.lastArgs()[0]);
        assertTrue(server.requests().isEmpty());
        assertTrue(Ajx.getInstance().stoppedServices.isEmpty());
    }

    @Test
    public void onlyLoadShowsTheDownloadPageReloadsTheBundlesAndTheUpgradeClosesThePage() {
        // A real activity and container host a PageManager whose first page is the driver bundle's
        // main page, so the only-load flow has a page stack to push onto.
        androidx.fragment.app.FragmentActivity activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        container.setId(android.view.View.generateViewId());
        activity.setContentView(container);
        PageManager pages = new PageManager(activity, container, PageStackEntry.class, null);
        Bundle2 main = new Bundle2();
        main.putString("url", "path://ajx_bundle_driver_resource/src/Main.page.js");
        pages.startPage(com.valdevia.ajx3.Ajx3Page.class, main);
        AppInfoService service = ServiceLocator.getService(AppInfoService.class);

        service.startOnlyLoad();

        // startOnlyLoad pushes the native download page on top and loads the bundle into the base
        // Ajx. Then upgradeIfNeeded(false) returns true and empties the stack, main page included.
        assertTrue(PageStack.getTopPage() instanceof com.valdevia.ajx3.upgrade.NativeDownLoadPage);
        assertTrue(Ajx.getInstance().baseAjx.bundleInfo.contains(BUNDLE));
        assertTrue(service.upgradeIfNeeded(false));
        assertEquals(0, pages.getPageStack().size());
    }

    @Test
    public void aPatchThatFailsToDownloadEndsTheBatchAndTheNextResumeAsksAgain() throws Exception {
        UpdateEndpoints.publish(server, BUNDLE, BASE, "driver_3.patch", "patch 3".getBytes(StandardCharsets.UTF_8));
        // The package is removed after publishing, so the update check still offers driver_3.patch
        // but its download fails.
        server.table("packages").remove("/packages/ajx/driver_3.patch");

        components.onResume();

        assertEquals("1", downloadState().getString("type"));
        AppConfig.INSTANCE.setValue("ajxCheckInterval", "0");
        components.onResume();
        // Polls until the server has logged two update checks, showing the failed download did not
        // stop a later resume from checking.
        for (int i = 0; i < 200 && updateChecks() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, updateChecks());
    }

    private long updateChecks() {
        // Counts logged requests to the update-check path; each resume that checks adds one.
        return server.requests().stream().filter(request -> request.path.endsWith("/ajx/update/web")).count();
    }
}
