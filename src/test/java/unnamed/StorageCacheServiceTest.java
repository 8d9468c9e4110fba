/*
 * Robolectric tests drive the storage provider, which downloads a package URL from a local
 * replacement server and reports each state as a JSON string into a queue. Setup starts the server
 * and the app with the network and cache services, registers a fixed device identity, mounts
 * external storage and gives every advertised component the created activity. Each test sets the
 * simulated network type, calls loadValue, then reads the outcome through lastState. Teardown
 * stops the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import localserver.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StorageCacheServiceTest {
    private ReplacementServer server;
    private Activity activity;
    /**
     * Collects the state strings that loadValue's callback delivers, in order; a test that loads
     * twice reads both results from this one queue.
     */
    private final BlockingQueue<String> states = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        AppContext app = TestApp.start(server.url(), NativeNetworkService.class, StorageCacheService.class);
        app.getConfig().setValue("sdRoot", "driver");
        // Fixed identity; the first test checks that the MAC returned here reaches the server as
        // the Mac request header.
        ServiceLocator.registerInstance(DeviceIdProvider.class, new DeviceIdProvider() {
            public String getDeviceIdentifier() { return "diu"; }
            public String getAdiu() { return "adiu"; }
            public String getDiu() { return "diu"; }
            public String getMacAddress() { return "02:00:00:00:00:00"; }
            public String buildInfoString() { return ""; }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Components get a supplier of this activity, whose shadow later shows the install intent
        // they start.
        for (AdvertisedComponentB component : ServiceLocator.getAll(AdvertisedComponentB.class)) {
            component.onMainViewCreate(() -> activity);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Replaces the active network with a connected one of the given type, so the provider sees
     * Wi-Fi or mobile.
     */
    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Skips progress states, meaning any starting with "down" except "downFinish", and returns the
     * first other one; each poll waits at most 20 seconds.
     */
    private JSONObject lastState() throws Exception {
        JSONObject state;
        do {
            state = new JSONObject(states.poll(20, TimeUnit.SECONDS));
        } while (state.getString("state").startsWith("down") && !state.getString("state").equals("downFinish"));
        return state;
    }

    @Test
    public void aPackageIsDownloadedOnWifiAndHandedToTheInstaller() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // 21 * 1024 * 1024 = 22020096 zero bytes, compared with the stored file's length below.
        server.table("packages").put("/packages/driver.apk", new byte[21 * 1024 * 1024]);
        String url = server.url() + "/packages/driver.apk";
        StorageProvider provider = ServiceLocator.getService(StorageProvider.class);

        provider.loadValue(url, states::add);

        JSONObject done = lastState();
        assertEquals("downFinish", done.getString("state"));
        String path = provider.getValue(url);
        assertEquals(done.getString("downloadDir"), path);
        assertEquals(21 * 1024 * 1024, new File(path).length());
        assertEquals("02:00:00:00:00:00", server.requests().get(0).header("Mac"));

        // Removing the downloaded path is what makes the provider start the install activity
        // checked next.
        provider.removeValue(path);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Another app gets it through the file provider (a file URI would throw from Android 7 on).
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().endsWith(new File(path).getName()));
    }

    @Test
    public void noDownloadOffWifiAndAMissingPackageFails() throws Exception {
        StorageProvider provider = ServiceLocator.getService(StorageProvider.class);
        network(ConnectivityManager.TYPE_MOBILE);
        provider.loadValue(server.url() + "/packages/none.apk", states::add);
        // On mobile the provider reports "other" without contacting the server, so no request is
        // recorded.
        assertEquals("other", lastState().getString("state"));
        assertTrue(server.requests().isEmpty());

        network(ConnectivityManager.TYPE_WIFI);
        // Once on Wi-Fi the request is made, and the missing file ends in "fail".
        provider.loadValue(server.url() + "/packages/none.apk", states::add);
        assertEquals("fail", lastState().getString("state"));
    }
}

