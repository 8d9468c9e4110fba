package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
public class AjxUpdateManagerTest {
    private static final String BUNDLE = "ajx_bundle_driver_resource";
    private static final String BASE = "ajx_bundle_driver_resource.ajx";
    private ReplacementServer server;
    private AjxUpdateManager manager;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        TestApp.start(server.url(), NativeNetworkService.class);
        Ajx.reset();
        manager = AjxUpdateManager.getInstance();
        manager.initialized = false;
        manager.bundleNames.clear();
        manager.bundleInfos.clear();
        manager.cachePublishId = null;
        manager.messageSender = null;
        manager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The download state posted to the AJX side ({type, downloadVersion}), waiting for it. */
    private JSONObject downloadState() throws Exception {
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
    public void anUpdateIsFoundDownloadedAndKeptAsTheBundlesPatch() throws Exception {
        byte[] patch = "patch 2".getBytes(StandardCharsets.UTF_8);
        UpdateEndpoints.publish(server, BUNDLE, BASE, "driver_2.patch", patch);

        manager.checkUpdate("1");

        JSONObject state = downloadState();
        assertEquals("2", state.getString("type"));
        assertEquals(BUNDLE + ":1;", state.getString("downloadVersion"));
        BundleInfo info = manager.getBundleInfo(BUNDLE);
        assertEquals("driver_2.patch", info.getCurrentVersion());
        assertEquals("patch 2", new String(java.nio.file.Files.readAllBytes(new File(info.patchPath).toPath()), StandardCharsets.UTF_8));
        assertTrue(LocalStore.getBundleInfo(RuntimeEnvironment.getApplication()).contains("driver_2.patch"));
    }

    @Test
    public void nothingToUpdateDownloadsNothing() throws Exception {
        manager.checkUpdate("1");

        assertEquals("0", downloadState().getString("type"));
        assertEquals(BASE, manager.getBundleInfo(BUNDLE).getCurrentVersion());
        assertEquals(1, server.requests().size());
    }

    @Test
    public void aWithdrawnPatchIsRolledBackToTheOneBeforeAndTheAjxSideIsTold() throws Exception {
        UpdateEndpoints.publish(server, BUNDLE, BASE, "driver_1.patch", "patch 1".getBytes(StandardCharsets.UTF_8));
        UpdateEndpoints.publish(server, BUNDLE, BASE, "driver_2.patch", "patch 2".getBytes(StandardCharsets.UTF_8));
        manager.checkUpdate("1");
        assertEquals("2", downloadState().getString("type"));
        java.util.List<String> told = new java.util.concurrent.CopyOnWriteArrayList<>();
        manager.setMessageSender(told::add);

        UpdateEndpoints.withdraw(server, BUNDLE, "driver_2.patch");
        manager.checkUpdate("1");

        for (int i = 0; i < 200 && told.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("driver_1.patch", manager.getBundleInfo(BUNDLE).getCurrentVersion());
        assertTrue(new File(manager.getBundleInfo(BUNDLE).patchPath).isFile());
        assertTrue(told.get(0).contains("driver_2.patch"));
    }
}
