/*
 * Tests the CRO manager end to end on a replacement server: each test logs in with CRO enabled,
 * then drives the audio recorder or the app-foreground hook and checks the detections, the ASR
 * messages and the "croReport" messages posted to Ajx. setUp and tearDown clear the singleton's
 * start fields so every test inits it again. loggedIn must run first in each test, because it
 * starts the app, enables CRO through both the server table and a RemoteConfig proxy, and waits
 * until the manager has inited. Asynchronous results are polled with await, which also runs the
 * main looper's pending work.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.security.ccrc.service.CcrcService;
import com.autonavi.minimap.ajx3.Ajx;

import localserver.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CroManagerTest {

    /**
     * A fresh replacement server per test, stopped in tearDown after the manager is reset.
     */
    private ReplacementServer server;

    /** The manager is one per process: a case run before another leaves it started on its app. */
    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // Clearing hasInited and the recorder hooks makes the "onLogin" in loggedIn run a full
        // init instead of reusing the one from an earlier case.
        forgetStart(CroManager.getInstance());
    }

    @After
    public void tearDown() {
        forgetStart(CroManager.getInstance());
        server.stop();
    }

    @Test
    public void checksTheTripAudioOnceTheServerConfigTurnsItOn() throws Exception {
        SdkBridge bridge = loggedIn();
        CroManager cro = CroManager.getInstance();
        List<String> asr = new ArrayList<>();
        // Every JSON string the bridge hands its listeners is kept, in order, so the first ASR
        // result can be parsed below.
        bridge.addListener(json -> asr.add(json));
        CroHost recorder = (CroHost) cro.getAudioRecorder();
        recorder.onRecordStart("o9");
        // 800 samples at amplitude 3000 form a loud chunk; the all-zero chunk after it is silence,
        // so one recording gives two chunks to check.
        short[] loud = new short[800];
        Arrays.fill(loud, (short) 3000);
        recorder.onPcm(loud);
        recorder.onPcm(new short[800]);
        recorder.onRecordStop("o9");

        // Both chunks reach the CCRC service for this scene, so it holds two detections.
        assertEquals(2, CcrcService.getService(cro.sceneCode).detected.size());
        // The listener message is JSON whose "context" field is itself a JSON string, so it is
        // parsed twice to reach "ccrcResults".
        JSONObject first = new JSONObject(new JSONObject(asr.get(0)).getString("context")).getJSONObject("ccrcResults");
        assertEquals("voice", first.getJSONObject("localCroAsr").getJSONObject("asr_res").getString("result"));
        assertEquals(2, asr.size());
        assertTrue(reported("\"action\":\"activateSuccess\"", "\"orderId\":\"o9\""));
        // Stopping the recording leaves the CCRC service inactive.
        assertEquals(false, CcrcService.getService(cro.sceneCode).isActivate());
    }

    @Test
    public void aRecordingStartedOverAnActiveOneReportsItsActivationWithItsOrderId() throws Exception {
        loggedIn();
        CroManager cro = CroManager.getInstance();
        CroHost recorder = (CroHost) cro.getAudioRecorder();
        recorder.onRecordStart("p1");
        // A second start without a stop: the activation report must carry the newer order id, p2.
        recorder.onRecordStart("p2");
        recorder.onRecordStop("p2");

        assertTrue(reported("\"action\":\"activateSuccess\"", "\"orderId\":\"p2\""));
    }

    @Test
    public void aFailedActivationInitsAgainWhenTheAppComesBackAnHourLater() throws Exception {
        SdkBridge bridge = loggedIn();
        CroManager cro = CroManager.getInstance();
        // A state of 0 and a last init two hours back (7,200,000 ms) make the foreground event
        // eligible for a new init.
        cro.activeState.set(0);
        cro.lastInitTime = System.currentTimeMillis() - 2 * 60 * 60 * 1000L;
        ((AppModuleService) bridge).onAppForeground();

        // A lastInitTime within the last minute shows the init ran again just now, not only that
        // the earlier one stands.
        await(() -> cro.hasInited && System.currentTimeMillis() - cro.lastInitTime < 60 * 1000L);
    }

    /** The app started on the server with CRO on and a login saved, then "onLogin": CRO is inited. */
    private SdkBridge loggedIn() throws Exception {
        // The server-side config with croEnable set to 1, read when the app starts.
        server.table("cro").put("config", "{\"croEnable\":1}".getBytes());
        TestApp.start(server.url(), NativeNetworkService.class, AppModuleService.class);
        // A saved login whose token carries a userAdCode, so the "onLogin" action below finds a
        // logged-in user.
        ServiceLocator.get(KeyValueStore3.class).get(StorageType.SharedPreferences.toString())
                .putString("login_token_key", "{\"userAdCode\":\"110000\"}");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceLocator.registerInstance(JsBridge.class, JsBridge.getInstance());
        PermissionServiceRegistrar.registerServices();
        // The proxy returns the CRO-enabled JSON for the "ajx_cloud_nativeDepend" key and
        // otherwise hands back the call's second argument unchanged.
        ServiceLocator.registerInstance(RemoteConfig.class, (RemoteConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RemoteConfig.class}, (p, m, a) -> "ajx_cloud_nativeDepend".equals(a[0]) ? "{\"croEnable\":1}" : a[1]));
        SdkBridge bridge = ServiceLocator.get(SdkBridge.class);
        CroManager cro = CroManager.getInstance();

        // init must come before the "onLogin" component action; the wait then needs both the init
        // and the device-level enable flag.
        bridge.init();
        ((AppModuleService) bridge).onComponentAction(null, "onLogin", null);
        await(() -> cro.hasInited && cro.croEnabledForDevice);
        return bridge;
    }

    /**
     * Clears the fields that mark the singleton as started and holding the recorder's listener and
     * PCM consumer.
     */
    private static void forgetStart(CroManager cro) {
        cro.hasInited = false;
        cro.recordListener = null;
        cro.pcmConsumer = null;
    }

    /**
     * True when any posted Ajx message named "croReport" has a body containing every given part;
     * with no parts, any "croReport" message matches.
     */
    private static boolean reported(String... parts) {
        for (String[] m : Ajx.getInstance().postedMessages) {
            boolean all = "croReport".equals(m[0]);
            for (String part : parts) all &= m[1].contains(part);
            if (all) return true;
        }
        return false;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 checks 25 ms apart, about 5 s, idling the main looper each time so work posted
        // there can finish.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        // The final check makes a timeout a test failure rather than a silent fall-through.
        assertTrue(done.getAsBoolean());
    }
}
