package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private Application app;
    private DriveRecorder recorder;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = AudioTestEnv.setUp();
        recorder = ServiceLocator.getService(DriveRecorder.class);
    }

    private PlayRequest request(String name, int owner) throws Exception {
        String path = AudioTestEnv.mediaFile(app, name + ".mp3", 1000);
        return new PathPlayTask((short) owner, path, 0.5f, 2) {
            @Override public void onStart() { events.add("start " + name); }
            @Override public void finish(int code) { events.add("finish " + name + " " + code); }
        };
    }

    private void playToEnd() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AudioTestEnv.settle();
    }

    @Test
    public void playsInQueueOrderAndStopsByOwner() throws Exception {
        recorder.addPoint(request("a", 1));
        recorder.addPoint(request("b", 2));
        recorder.addPoint(request("c", 1));
        AudioTestEnv.settle();
        playToEnd();
        recorder.setMode((short) 1);
        AudioTestEnv.settle();
        playToEnd();
        assertEquals(Arrays.asList("start a", "finish a 1", "start b", "finish c 0", "finish b 1"), events);
    }

    @Test
    public void aCallPausesPlaybackUntilIdle() throws Exception {
        recorder.addPoint(request("a", 1));
        recorder.addPoint(request("b", 1));
        AudioTestEnv.settle();
        // The focus helper is one per process; make this test's telephony report to its listener.
        PhoneStateListener listener = AudioFocusHelper.getInstance().getPhoneStateListener();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        AudioTestEnv.settle();
        assertEquals(Arrays.asList("start a", "finish a 2"), events);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        AudioTestEnv.settle();
        assertEquals(Arrays.asList("start a", "finish a 2", "start b"), events);
    }
}
