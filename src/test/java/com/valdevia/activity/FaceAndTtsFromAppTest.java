/*
 * Runs face verification through two SDKs, and TTS playback, via the services the launched app
 * registers. It feeds the camera shadow generated NV21 preview frames and advances the main
 * looper. It then checks what each callback, the local server and the AJX message channel
 * received. The results list is shared by all callbacks and cleared between phases, so each assert
 * sees only the current phase.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.megvii.lv5.sdk.manager.MegLiveManager;
import com.tencent.face.FaceSdk;
import com.valdevia.tts.core.TtsServiceTest;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConnectionState;
import unnamed.FaceVerifyApi;
import unnamed.FaceVerifyCallback;
import unnamed.FaceVerifyService;
import unnamed.KeyValueStore3;
import unnamed.ResultCallback2;
import unnamed.SdkApi;
import unnamed.SdkItem;
import unnamed.ServiceLocator;
import unnamed.TtsPlaybackManager;
import unnamed.TtsService;

/** The face and TTS services as the running app registers them, each to its callback. */
@RunWith(RobolectricTestRunner.class)
public class FaceAndTtsFromAppTest {
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void faceVerificationAndTtsPlaybackRunFromTheirServices() throws Exception {
        AppLauncher.grantStartPermissions();
        // Face verification also needs CAMERA, on top of the start permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Started before launch, so the app's requests from start-up onward go to it.
        localserver.ReplacementServer server = AppLauncher.startServer();
        NewMapActivity main = AppLauncher.launch().get();

        ServiceLocator.get(FaceVerifyApi.class).startFaceVerify(main, "biz-1", new FaceVerifyCallback() {
            public void onError(int code) { results.add("error " + code); }
            public void onPreFinish(ConnectionState state) { results.add("pre " + state.getCode()); }
            public void onFinish(ConnectionState state) { results.add("finish " + state.getCode()); }
        });
        // Lumas from 30 to 209 across three frames lead to a pre and a finish callback, both with
        // code 1000.
        showFrames(MegLiveManager.getInstance().camera, 30, 180);
        assertEquals(List.of("pre 1000", "finish 1000"), results);
        // The tracking service reported the scan to the app's server, once per answer.
        assertEquals(2, trackedEvents(server, "faceScanSucc"));

        results.clear();
        SdkApi tts = ServiceLocator.get(TtsService.class).createTtsManager();
        // Creating the manager writes the voice config file under the app's files directory.
        assertTrue(new File(main.getFilesDir(), "ali_tts/tts/aijia.cfg").exists());
        // The engine gets a ticket with the STS credentials the app's server gave this device.
        TtsServiceTest.ticket(tts, server);
        // Records each playback callback as the sound text followed by its state code.
        tts.addItem((SdkItem) (sound, state) -> results.add(sound + " " + state));
        JsFunctionCallback script = new JsFunctionCallback();
        // Links the spoken text Turn left now to the key turn left and to a script callback.
        TtsPlaybackManager.getInstance().registerCallback("Turn left now", "turn left", script);
        // Cleared so that the first posted message below is the one playback sends.
        Ajx.getInstance().postedMessages.clear();

        // removeItem takes a JSON array of texts; each text gives states 30000 then 30001, one
        // text after the other.
        tts.removeItem("[\"turn left\",\"go on\"]");
        // Ten seconds of looper time lets both texts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("turn left 30000", "turn left 30001", "go on 30000", "go on 30001"), results);
        // The script callback got the key as its first argument, and playTTS was posted with that
        // value and isCall true.
        assertEquals("turn left", script.lastArgs()[0]);
        String[] event = Ajx.getInstance().postedMessages.get(0);
        assertEquals("playTTS", event[0]);
        JSONObject played = new JSONObject(event[1]);
        assertEquals("turn left", played.getString("value"));
        assertEquals("true", played.getString("isCall"));
        // The navigation service's results include a line joining true, the key, an empty field
        // and the registered text, separated by |.
        assertTrue(SCTXServiceManager.getService(IAMapNaviService.class).soundResults.contains("true|turn left||Turn left now"));

        results.clear();
        // A text loaded and then cleared gives 30000 followed by 30002 rather than 30001.
        tts.load("stop here");
        tts.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("stop here 30000", "stop here 30002"), results);
    }

    @Test
    public void tencentFaceVerificationAnswersOnTheCameraFrames() {
        AppLauncher.grantStartPermissions();
        AppLauncher.launch();
        // The result report URL as the server's settings hold it.
        ServiceLocator.getService(KeyValueStore3.class).get("remote_config").putString("ajx_cloud_nativeDepend",
                "{\"livenessFaceConfig\":{\"android\":{\"report\":\"http://127.0.0.1/face/report\"}}}");
        ResultCallback2 callback = r -> results.add(r.isSuccess() + " " + r.getCode());
        FaceVerifyService service = ServiceLocator.getService(FaceVerifyService.class);
        // The first run sees frames with lumas 30 to 209 and succeeds with code 0; the second sees
        // only lumas 5 to 14 and fails with code 1.
        service.startFaceVerification("front", callback);
        showFrames(FaceSdk.getInstance().camera, 30, 180);
        service.startFaceVerification("front", callback);
        showFrames(FaceSdk.getInstance().camera, 5, 10);
        assertEquals(List.of("true 0", "false 1"), results);
        assertEquals("http://127.0.0.1/face/report", FaceSdk.getInstance().reportUrl);
    }

    /** Three NV21 preview frames of lumas from base up to base+spread on the camera shadow. */
    private static void showFrames(Camera camera, int base, int spread) {
        // A 320 by 240 NV21 frame has 76800 luma bytes plus 38400 interleaved chroma bytes, 115200
        // in all; the pattern fills both planes.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Byte i gets base + (i*37) mod spread, so with base 30 and spread 180, byte 5 is 30 +
            // 185 mod 180 = 35. Values above 127 wrap to negative bytes but keep their unsigned
            // value.
            frame[i] = (byte) (base + (i * 37) % spread);
        }
        for (int i = 0; i < 3; i++) {
            // The same frame is delivered three times to the registered preview callback.
            shadowOf(camera).invokePreviewCallback(frame);
        }
    }

    /** How many tracked events of that name reached the server (waits up to 5 s for the posts). */
    private static long trackedEvents(localserver.ReplacementServer server, String event) throws InterruptedException {
        long count = 0;
        // Polls up to 50 times, 100 ms apart, and stops once at least 2 matching events are seen;
        // it returns the last count found, even if that is lower.
        for (int i = 0; i < 50 && count < 2; i++) {
            // The server keeps tracked events as a list of fastjson objects under the event key of
            // its track table.
            Object reports = server.table("track").get("event");
            count = reports == null ? 0 : ((List<?>) reports).stream()
                    .filter(r -> event.equals(((com.alibaba.fastjson.JSONObject) r).getString("event"))).count();
            Thread.sleep(100);
        }
        return count;
    }
}
