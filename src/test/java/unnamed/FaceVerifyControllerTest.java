/*
 * Drives the DTF face capture controller directly with camera frames from Robolectric's camera
 * shadow and records every message it posts to a main-looper handler as text "what obj". start
 * installs the app context and a protocol parsed from lenient JSON, opens the camera and starts
 * the provider on the controller; feed then pushes uniform frames and waitFor runs the main looper
 * until an expected message arrives. One test runs three sessions on the same singleton
 * controller, releasing it between them and clearing the message list. The other sends one capture
 * result to the controller with an OSS config pointing at a replacement server and checks the
 * objects stored there.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.dtf.face.config.Protocol;
import com.dtf.toyger.base.algorithm.TGFrame;
import com.dtf.toyger.base.face.ToygerFaceInfo;
import com.dtf.toyger.base.face.ToygerPairFaceInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DTF face capture controller over the camera, straight (nothing in the app starts it): frames
 * from the camera go through the engine to the capture's end (902) or its error (903).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyControllerTest {
    /**
     * Each handler message as its code, followed by a space and the object when there is one;
     * cleared between sessions.
     */
    private final List<String> messages = new ArrayList<>();
    /**
     * A singleton, so tearDown releases it and every session must end in release before the next
     * start.
     */
    private final FaceVerifyController controller = FaceVerifyController.getInstance();
    private Camera camera;

    @After
    public void tearDown() {
        controller.release();
    }

    private void start(String protocolJson) {
        Application app = RuntimeEnvironment.getApplication();
        FaceVerifyManager.getInstance().setAppContext(app);
        // fastjson accepts the tests' unquoted keys and single-quoted strings, so protocols are
        // written inline.
        FaceVerifyManager.getInstance().setProtocol(JSON.parseObject(protocolJson, Protocol.class));
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                messages.add(m.what + (m.obj == null ? "" : " " + m.obj));
            }
        };
        camera = Camera.open();
        CameraProvider provider = new CameraProvider(camera, false);
        // initialize must succeed before the provider starts sending preview frames to the
        // controller.
        assertTrue(controller.initialize(app, handler, provider));
        provider.start(controller);
    }

    private void feed(int brightness, int count) {
        // 320 × 240 × 3 / 2 = 115,200 bytes, the size of one 320×240 YUV 4:2:0 preview frame.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) brightness);
        for (int i = 0; i < count; i++) {
            // Each call hands the same uniform frame to the camera's preview callback.
            shadowOf(camera).invokePreviewCallback(frame);
        }
    }

    private void waitFor(String message) throws InterruptedException {
        // Up to 50 rounds, about 5 s; the main looper is idled first because the handler only
        // records messages there. It returns quietly on timeout, so callers assert afterward.
        for (int i = 0; i < 50 && !messages.contains(message); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void usableFramesEndTheCaptureDarkFramesEndInErrorAndReleaseCancels() throws Exception {
        start("{protocolContent:{token:'t1',androidClientConfig:{upload:{photinusVideo:false}}}}");
        feed(128, 3);
        waitFor("902");
        assertEquals(VerifyState.FACE_COMPLETED, controller.getState());
        // The full message sequence for three usable frames, ending in 902.
        assertEquals(List.of("923", "904", "904", "904", "913", "902"), messages);
        // The session data keeps a byte array exactly one frame long.
        assertEquals(320 * 240 * 3 / 2, controller.getSessionData().j.length);
        controller.release();

        messages.clear();
        start("{protocolContent:{token:'t2',androidClientConfig:{upload:{photinusVideo:false}}}}");
        // Brightness 10 for the engine's own no-face limit of frames, after which the capture ends
        // in "903 noFace".
        feed(10, com.dtf.toyger.base.face.ToygerFaceService.NO_FACE_LIMIT);
        waitFor("903 noFace");
        assertTrue(messages.contains("903 noFace"));
        controller.release();

        // Cancelled: released after two usable frames, the next ones end nothing. This config has
        // no device settings at all.
        messages.clear();
        start("{protocolContent:{token:'t3',androidClientConfig:{deviceSettings:null,upload:{photinusVideo:false}}}}");
        feed(128, 2);
        // Released after two frames: the three frames fed afterward must add no messages.
        controller.release();
        feed(128, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the messages from the two frames before release are recorded, with no end or error.
        assertEquals(List.of("923", "904", "904"), messages);
    }

    @Test
    public void badCaseGoesToTheObjectStore() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            // The bucket "cases" must exist on the server for the upload to land.
            server.table("ossBuckets").put("cases", true);
            start("{protocolContent:{androidClientConfig:{upload:{photinusVideo:false}},dtOSSConfig:{BucketName:'cases',OssEndPoint:'"
                    + server.url() + "/oss',FileNamePrefix:'c/'}}}");
            ToygerFaceInfo info = new ToygerFaceInfo();
            // A 3-byte frame buffer whose contents the test looks for in the stored objects.
            info.frame = new TGFrame(ByteBuffer.wrap(new byte[]{5, 6, 7}), 1, 1, 90, 0, 0);
            ToygerPairFaceInfo pair = new ToygerPairFaceInfo();
            pair.faceInfos = List.of(info);
            Map<String, String> extras = new HashMap<>();
            extras.put("metaInfo", "{\"case\":1}");
            controller.a(100, List.of(pair), extras);
            // Polls for up to about 5 s until the controller's bad-case counter drops back to
            // zero.
            for (int i = 0; i < 50 && controller.badCaseCount.get() > 0; i++) {
                Thread.sleep(100);
            }
            List<String> keys = new ArrayList<>(server.table("ossObjects").keySet());
            // Sorted so the check does not depend on the table's key order; the object holding the
            // frame is expected to sort second.
            java.util.Collections.sort(keys);
            assertEquals(2, keys.size());
            assertTrue(keys.get(0), keys.get(0).startsWith("cases/c/faceCollect_"));
            assertTrue(keys.get(1), keys.get(1).startsWith("cases/c/faceCollect_90_"));
            // The second object holds exactly the frame's bytes.
            assertArrayEquals(new byte[]{5, 6, 7}, (byte[]) server.table("ossObjects").get(keys.get(1)));
        } finally {
            server.stop();
        }
    }
}
