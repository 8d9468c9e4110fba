/*
 * Runs the app against a replacement server that publishes offline H5 packages for the driver
 * business, and lets the first resume check them. The test waits until the local version registry
 * shows each expected version. It then publishes a newer order package, runs again and checks the
 * unpacked file, the update log line and the stored app-version record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import localserver.ReplacementServer;
import localserver.UpdateEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OfflineUpdaterTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A run of the app to its main view: the first resume checks the offline packages. */
    private void runApp() throws Exception {
        AjxUpgradeServiceTest.startApp(server.url());
        AppConfig.INSTANCE.setValue("appBusiness", "driver");
        // The offline-package check starts on this resume; appBusiness picks the driver packages
        // published above.
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onResume();
    }

    /**
     * Installation is asynchronous, so this polls up to 200 × 20 ms = 4 s and returns null if the
     * version never shows.
     */
    private String installedVersion(int h5Id, String version) throws Exception {
        for (int i = 0; i < 200; i++) {
            SourceData installed = LocalVersions.getInstance().findById(h5Id);
            if (installed != null && version.equals(installed.getVersion())) {
                return version;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void theNewerPackagesAreInstalledAndTheChangeReported() throws Exception {
        UpdateEndpoints.publishH5(server, "driver", 1, "order", "1.9.0", "order 1.9".getBytes(StandardCharsets.UTF_8));
        UpdateEndpoints.publishH5(server, "driver", 2, "wallet", "1.0.0", "wallet".getBytes(StandardCharsets.UTF_8));
        runApp();
        assertEquals("1.0.0", installedVersion(2, "1.0.0"));
        assertEquals("1.9.0", installedVersion(1, "1.9.0"));

        // 1.10.0 must count as newer than 1.9.0, though as text it sorts before it.
        UpdateEndpoints.publishH5(server, "driver", 1, "order", "1.10.0", "order 1.10".getBytes(StandardCharsets.UTF_8));
        // Clearing the log keeps the first run's messages out of the log check below.
        ShadowLog.clear();
        runApp();

        assertEquals("1.10.0", installedVersion(1, "1.10.0"));
        File order = new File(RuntimeEnvironment.getApplication().getFilesDir(), "h5offline/order.zip");
        assertEquals("order 1.10", new String(Files.readAllBytes(order.toPath()), StandardCharsets.UTF_8));
        assertTrue(ShadowLog.getLogsForTag("h5OfflineUpdate").stream().anyMatch(log -> log.msg.contains("updated:true success:true")));
        String record = ServiceLocator.getService(KeyValueStore3.class).get("SharedPreferences").getString("VERSION_CURVERINFO", "");
        // The stored record must carry the install time, the cpu type "2" and version name "1.0".
        assertEquals(VersionUtils.buildVersionInfo(RuntimeEnvironment.getApplication()).firstInstallTime, AppVersionInfo.fromJson(record).firstInstallTime);
        assertEquals("2", AppVersionInfo.fromJson(record).cpuType);
        assertEquals("1.0", AppVersionInfo.fromJson(record).versionName);
    }
}
