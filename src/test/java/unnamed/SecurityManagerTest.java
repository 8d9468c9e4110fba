/*
 * Starts the app against a local server that holds a security config, a zipped model and an
 * openASR flag, then initialises SecurityManager with a SecurityHost. Proxies stand in for the
 * tracking, remote config and SDK bridge services, recording the calls they get. Once loading is
 * seen through the messages posted on the "securityDefence" channel, a recording session is played
 * through the host's GPS provider. The test then checks the order of the forwarded feeds, the
 * tracked event, the deactivate message, the disabled record config and the order of the bridge's
 * listener calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.autonavi.minimap.ajx3.Ajx;
import com.sophon.securitydefence.service.SecurityDefenceService;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {

    @Test
    public void loadsModelFromTheServerAndTakesTheTripFeeds() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            // Closing the stream before toByteArray writes the zip's end records; reading the
            // bytes inside the try would give a broken archive.
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("model.bin"));
                out.write(new byte[]{1, 2, 3});
            }
            server.table("security").put("config", "{\"rules\":[1]}".getBytes());
            server.table("security").put("model", zip.toByteArray());
            server.table("security").put("openASR", true);
            AppContext app = TestApp.start(server.url(), NativeNetworkService.class);
            ServiceLocator.registerInstance(JsBridge.class, JsBridge.getInstance());
            List<String> tracked = new ArrayList<>();
            // Records each call as the method name and its first argument, e.g. "trackEvent
            // securityActiveSucc".
            ServiceLocator.registerInstance(WebTrackService.class, (WebTrackService) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebTrackService.class}, (p, m, a) -> tracked.add(m.getName() + " " + a[0])));
            // Answers {"securityEnable":1} for key ajx_cloud_nativeDepend and echoes back its
            // second argument for any other key.
            ServiceLocator.registerInstance(RemoteConfig.class, (RemoteConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{RemoteConfig.class}, (p, m, a) -> "ajx_cloud_nativeDepend".equals(a[0]) ? "{\"securityEnable\":1}" : a[1]));
            List<String> bridge = new ArrayList<>();
            // Only method names are kept, so the order of listener calls can be asserted.
            ServiceLocator.registerInstance(SdkBridge.class, (SdkBridge) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{SdkBridge.class}, (p, m, a) -> bridge.add(m.getName())));
            SecurityHost host = new SecurityHost(app);
            // Login state, the stored token with userAdCode, and the order id and state are set
            // before init. The first feed reports "orderId=o1 state=3" from these values.
            host.loginReady = true;
            ServiceLocator.get(KeyValueStore3.class).get(StorageType.SharedPreferences.toString())
                    .putString("login_token_key", "{\"userAdCode\":\"110000\"}");
            host.orderId = "o1";
            host.orderState = 3;

            SecurityManager.getInstance().init(RuntimeEnvironment.getApplication(), host);
            // Loaded: reported, and the trip feeds' listener and module attached (after the report).
            await(() -> posted("\"action\":\"getConfig\"", "\"status\":\"0\"")
                    && org.robolectric.util.ReflectionHelpers.getField(SecurityManager.getInstance(), "securityModule") != null);
            assertEquals("{\"rules\":[1]}", SecurityDefenceService.getInstance().loadedConfig);
            assertTrue(posted("\"action\":\"init\"", "\"status\":\"0\""));

            // One session: start, one fix, one 160-sample chunk, stop. The chunk yields two feeds,
            // audio and asrSample, after the order and gps feeds.
            host.getGpsProvider().onRecordStart("o1");
            Location fix = new Location("gps");
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            host.getGpsProvider().onLocationChanged(fix);
            AudioChunk chunk = new AudioChunk();
            chunk.samples = new short[160];
            chunk.sampleCount = 160;
            host.getGpsProvider().onAudio(chunk);
            host.getGpsProvider().onRecordStop("o1");

            List<String> feeds = SecurityDefenceService.getInstance().feeds;
            assertEquals("order orderId=o1 state=3", feeds.get(0));
            assertTrue(feeds.get(1).startsWith("gps lat=39.9 lon=116.4"));
            assertTrue(feeds.get(2).startsWith("audio samples=160"));
            assertTrue(feeds.get(3).startsWith("asrSample samples=160"));
            assertEquals("[trackEvent securityActiveSucc]", tracked.toString());
            assertTrue(posted("\"action\":\"security_service_deactive\""));
            assertEquals(false, host.getRecordConfig().enabled);
            assertEquals("[removeListener, addListener]", bridge.toString());
        } finally {
            // The server is stopped even when an assertion fails, so the next test can start its
            // own.
            server.stop();
        }
    }

    /**
     * True if some message on channel "securityDefence" contains every part. `all` starts false
     * for other channels, and &= can only keep it false. With no parts, any securityDefence
     * message matches.
     */
    private static boolean posted(String... parts) {
        for (String[] m : Ajx.getInstance().postedMessages) {
            boolean all = "securityDefence".equals(m[0]);
            for (String part : parts) all &= m[1].contains(part);
            if (all) return true;
        }
        return false;
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), and idles the main looper each round so
     * posted results land. The final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
