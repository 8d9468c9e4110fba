/*
 * Starts a face verification through FaceVerifyApi, with the host services replaced by reflection
 * proxies that answer by method name. The tests feed preview frames to the liveness manager's
 * camera and record what the callback and the tracking fake receive in one list. setUp registers
 * the provider and the fakes, then starts a verification for "biz-1". Each test either feeds
 * frames or restarts the verification under a denied permission. The granted flag is read when the
 * permission fake answers, so it must be set before startFaceVerify.
 */
package com.valdevia.face.megvii.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.autonavi.minimap.ajx3.Ajx;
import com.megvii.lv5.sdk.manager.MegLiveManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConnectionState;
import unnamed.FaceVerifyApi;
import unnamed.FaceVerifyCallback;
import unnamed.FaceVerifyProvider;
import unnamed.JsBridge;
import unnamed.PermissionChecker;
import unnamed.PermissionService;
import unnamed.RemoteConfig;
import unnamed.ServiceLocator;
import unnamed.ToastService;
import unnamed.WebTrackService;

@RunWith(RobolectricTestRunner.class)
public class MegviiFaceServiceImplTest {
    /**
     * Callback lines and tracking lines share this list in arrival order, and the asserts below
     * depend on that order.
     */
    private final List<String> results = new ArrayList<>();
    private final List<String> toasts = new ArrayList<>();
    private boolean granted = true;
    private Activity activity;

    private final FaceVerifyCallback callback = new FaceVerifyCallback() {
        @Override
        public void onError(int code) {
            results.add("error " + code);
        }

        @Override
        public void onPreFinish(ConnectionState state) {
            results.add("pre " + state.getCode());
        }

        @Override
        public void onFinish(ConnectionState state) {
            results.add("finish " + state.getCode() + " " + state.getMessage());
        }
    };

    @Before
    public void setUp() {
        // What the app's start registers: the face provider and the host services it calls.
        ServiceLocator.reset();
        ServiceLocator.register(FaceVerifyProvider.class);
        // requestPermission answers at once through callBack with args[0] as the permission;
        // describePermission returns "needs " plus the permission; any other method answers false.
        ServiceLocator.registerInstance(PermissionService.class, fake(PermissionService.class, (m, args) ->
                m.equals("requestPermission") ? callBack((PermissionService.Callback) args[1], (String) args[0])
                        : m.equals("describePermission") ? "needs " + args[0] : false));
        ServiceLocator.registerInstance(WebTrackService.class, fake(WebTrackService.class, (m, args) ->
                results.add(args[0] + " " + args[2])));
        ServiceLocator.registerInstance(ToastService.class, fake(ToastService.class, (m, args) -> toasts.add((String) args[0])));
        // Every config lookup answers its own second argument.
        ServiceLocator.registerInstance(RemoteConfig.class, fake(RemoteConfig.class, (m, args) -> args[1]));
        ServiceLocator.registerInstance(JsBridge.class, JsBridge.getInstance());
        // Clears the posted messages, so lastFaceEvent only sees this test's events.
        Ajx.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.get(FaceVerifyApi.class).startFaceVerify(activity, "biz-1", callback);
    }

    /** A host service answering by method name. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
        // Every method called on the proxy goes to answer with its name and arguments, so
        // overloads with the same name get the same answer.
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    private Object callBack(PermissionService.Callback callback, String permission) {
        // Answers inside requestPermission itself, so a grant or a denial is settled before
        // startFaceVerify returns.
        callback.onResult(new PermissionChecker(permission, granted));
        return null;
    }

    /** The last "ksFace" event the page scripts got. */
    private JSONObject lastFaceEvent() throws Exception {
        List<String[]> posted = Ajx.getInstance().postedMessages;
        // The loop has no lower bound: it returns at the first "ksFace" message from the end, and
        // fails with an index error if none was posted.
        for (int i = posted.size() - 1; ; i--) {
            if (posted.get(i)[0].equals("ksFace")) {
                return new JSONObject(posted.get(i)[1]);
            }
        }
    }

    private void frames(int count, boolean lit) {
        Camera camera = MegLiveManager.getInstance().camera;
        // 320 * 240 * 3 / 2 = 115200 bytes, the size of one 320x240 NV21 preview frame.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Lit frames vary between 30 and 209, and values above 127 wrap to negative bytes;
            // dark frames are uniformly 8.
            frame[i] = (byte) (lit ? 30 + (i * 37) % 180 : 8);
        }
        for (int i = 0; i < count; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
        }
    }

    @Test
    public void darkFramesFailVerificationAndCancelStopsIt() throws Exception {
        frames(3, false);
        // The failure finish is the third entry, and its tracking line follows it.
        assertEquals("finish 1001 LIVENESS_FAILURE", results.get(2));
        assertEquals("faceScanFail 1001", results.get(3));
        assertEquals("biz-1", lastFaceEvent().getString("bizToken"));

        results.clear();
        ServiceLocator.get(FaceVerifyApi.class).startFaceVerify(activity, "biz-2", callback);
        // The activity is finished before any frame arrives, so even lit frames end in the cancel
        // code 1002.
        activity.finish();
        frames(1, true);
        assertEquals("finish 1002 USER_CANCEL", results.get(2));
    }

    @Test
    public void deniedCameraEndsWithPermissionError() {
        // Cleared so that only this attempt's lines remain; the denial must yield one error and
        // one toast with the describePermission text.
        results.clear();
        granted = false;
        ServiceLocator.get(FaceVerifyApi.class).startFaceVerify(activity, "biz-3", callback);
        assertEquals(List.of("error 2"), results);
        assertEquals(List.of("needs android.permission.CAMERA"), toasts);
    }
}
