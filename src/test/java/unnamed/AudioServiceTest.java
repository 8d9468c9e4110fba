/*
 * Tests the audio service, obtained as DriveRecorder through the service locator, on an
 * environment that AudioTestEnv builds and tears down. Playback requests are queued PathPlayTasks
 * whose starts and finishes, with their codes, are logged in order; recordings are RecordParams
 * whose callbacks log their start and completion. The tests check queue order, dropping queued
 * requests by owner, recordings holding back playback or pre-empting one another, recorder
 * failures on files that can't be opened, and a phone call pausing playback. The log list is
 * copy-on-write because record callbacks arrive from the record thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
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

    @After
    public void tearDown() {
        AudioTestEnv.tearDown();
    }

    /**
     * Builds a play request for a generated media file (1000 is passed to mediaFile) owned by the
     * given owner, with tag type 2, logging "start name" and "finish name code".
     */
    private PlayRequest request(String name, int owner) throws Exception {
        String path = AudioTestEnv.mediaFile(app, name + ".mp3", 1000);
        return new PathPlayTask((short) owner, path, 0.5f, 2) {
            @Override public void onStart() { events.add("start " + name); }
            @Override public void finish(int code) { events.add("finish " + name + " " + code); }
        };
    }

    /**
     * Advances the main looper by 1000 ms so the current file can play out, then lets the service
     * settle.
     */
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
        // Tag type 2 asks for focus without exclusivity: others may duck.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
                shadowOf(AudioFocusHelper.getInstance().audioManager).getLastAudioFocusRequest().audioFocusRequest.getFocusGain());
        // After a plays out with code 1, b starts.
        playToEnd();
        // Mode 1 drops the queued request of owner 1: c finishes with code 0 without ever
        // starting, while b of owner 2 plays on and finishes with 1.
        recorder.setMode((short) 1);
        AudioTestEnv.settle();
        playToEnd();
        assertEquals(Arrays.asList("start a", "finish a 1", "start b", "finish c 0", "finish b 1"), events);
    }

    @Test
    public void recordsAmrWhilePlaybackWaits() throws Exception {
        recorder.addPoint(request("a", 1));
        recorder.addPoint(request("b", 1));
        AudioTestEnv.settle();
        RecordResult[] result = new RecordResult[1];
        // A recording with priority 1 asked for while a is playing; a finishes with code 4 before
        // the recording starts, and b waits.
        RecordParams params = new RecordParams(1, 1, 1, null, 0, 0) {
            @Override public void onStart() { events.add("record start"); }
            @Override public void onComplete(RecordResult r) { result[0] = r; events.add("record done"); }
        };
        recorder.queryCount(params);
        Thread.sleep(300);
        AudioTestEnv.settle();
        // Stopping the recording by its id releases the recorder, after which b starts.
        recorder.setInterval(params.getId());
        AudioTestEnv.waitFor(() -> result[0] != null && events.size() >= 5);
        // Playback resumes when the recorder is released, while the result comes from the record thread.
        assertEquals(Arrays.asList("start a", "finish a 4", "record start"), events.subList(0, 3));
        assertEquals(new HashSet<>(Arrays.asList("start b", "record done")), new HashSet<>(events.subList(3, 5)));
        // The file is named after the recording's id and begins with the AMR header "#!AMR\n".
        byte[] amr = Files.readAllBytes(new File(result[0].getFilePath()).toPath());
        assertTrue(result[0].getFilePath().endsWith(params.getId() + ".amr"));
        assertEquals("#!AMR\n", new String(amr, 0, 6, "US-ASCII"));
        // 0x3C is the first frame header, the AMR-NB 12.2 kbps mode, whose frames are 32 bytes
        // each.
        assertEquals(0x3C, amr[6]);
        // The duration is 20 ms per 32-byte frame after the 6-byte header; e.g. 326 bytes give
        // (326 - 6) / 32 × 20 = 200 ms. Stop reason 0 is an ordinary stop.
        assertEquals((amr.length - 6) / 32 * 20, result[0].getDuration());
        assertEquals(0, result[0].getStopReason());
    }

    @Test
    public void aPreemptingRecordingCanStillBeStopped() throws Exception {
        RecordResult[] result = new RecordResult[2];
        RecordParams low = new RecordParams(1, 1, 1, null, 0, 0) {
            @Override public void onStart() { events.add("low start"); }
            @Override public void onComplete(RecordResult r) { result[0] = r; }
        };
        RecordParams high = new RecordParams(2, 1, 1, null, 0, 0) {
            @Override public void onStart() { events.add("high start"); }
            @Override public void onComplete(RecordResult r) { result[1] = r; }
        };
        // The low recording runs for a while before a second recording with a higher first
        // argument arrives.
        recorder.queryCount(low);
        AudioTestEnv.waitFor(() -> events.contains("low start"));
        Thread.sleep(300);
        recorder.queryCount(high);
        // The pre-empted recording completes with stop reason 5, and stopping the new one by its
        // id still ends it with reason 0.
        AudioTestEnv.waitFor(() -> result[0] != null && events.contains("high start"));
        Thread.sleep(300);
        recorder.setInterval(high.getId());
        AudioTestEnv.waitFor(() -> result[1] != null);
        assertEquals(5, result[0].getStopReason());
        assertEquals(0, result[1].getStopReason());
    }

    @Test
    public void aRecordingWhoseFileCannotOpenStopsTheMicrophoneAndCanStartAgain() throws Exception {
        // The files directory itself is given as the path, so the recording file can't be opened.
        AudioRecorder audio = ((AudioService) recorder).createRecorder(new RecordParams(1, 1, 1, app.getFilesDir().getPath(), 0, 0));
        audio.setListener(new RecordCallback() {
            @Override public void onStart() { }
            @Override public void onCancel() { }
            @Override public void onComplete(RecordResult result) { }
            @Override public void onError(ErrorCodeException e) { events.add("error " + e.getErrorCode()); }
        });
        audio.prepare();
        audio.start();
        audio.recordThread.join(5000);
        // The failure is reported as error -9, and the microphone is left stopped, so start can be
        // called again and the recorder released.
        assertEquals(Arrays.asList("error -9"), events);
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, audio.audioRecord.getRecordingState());
        audio.start();
        audio.release();

        // During a call the recording goes to the call session's task, whose file can't open either.
        File plain = new File(app.getFilesDir(), "plain");
        assertTrue(plain.createNewFile());
        PhoneCallService call = ServiceLocator.getService(PhoneCallService.class);
        // A session id routes the recording to the call service's task instead of the normal
        // recorder.
        call.sessionId = "call";
        recorder.queryCount(new RecordParams(1, 1, 1, plain.getPath() + "/call.amr", 0, 0) {
            @Override public void onError(ErrorCodeException e) { events.add("call error " + e.getErrorCode()); }
        });
        call.task.thread.join(5000);
        // The task reports -9 through the request's own onError, and its thread ends.
        assertTrue(events.contains("call error -9"));
        assertFalse(call.task.thread.isAlive());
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
        // Ringing ends a with code 2, and b does not start while the call lasts.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        AudioTestEnv.settle();
        assertEquals(Arrays.asList("start a", "finish a 2"), events);
        // Once the line is idle again, the queued b starts.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        AudioTestEnv.settle();
        assertEquals(Arrays.asList("start a", "finish a 2", "start b"), events);
    }
}
