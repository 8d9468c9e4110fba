/*
 * Drives the "ajx.record" module the way a page script calls it, through Ajx invoke, and checks
 * two things: the answers to isRecording and the "AudioRecord" messages posted to scripts. Each
 * test starts a recording and waits for the start event. It then stops the recording by request or
 * lets a timer end it, and reads the posted-message log to check the order of events, the output
 * file and the end reason. The message log is shared by every call, so the isRecording queries
 * also leave Audio_checkRecording entries in it.
 */
package com.valdevia.business.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AudioTestEnv;

@RunWith(RobolectricTestRunner.class)
public class ModuleAudioRecorderTest {
    private AjxContext page;

    @Before
    public void setUp() {
        // The app has started (MainApplication): ajx.record and the audio services are registered.
        Application app = AudioTestEnv.setUp();
        // Each test gets a new page context bound to the application from AudioTestEnv.setUp, and
        // every invoke below passes it as the calling page.
        page = new AjxContext(app, "path://amap_bundle_driver/src/record.page.js");
    }

    @After
    public void tearDown() {
        AudioTestEnv.tearDown();
    }

    private boolean isRecording() {
        JsFunctionCallback callback = new JsFunctionCallback();
        Ajx.getInstance().invoke(page, "ajx.record", "isRecording", callback);
        // Reads the first argument the callback last received, so the module must answer before
        // invoke returns.
        return (Boolean) callback.lastArgs()[0];
    }

    /** The "AudioRecord" events the scripts got, as "action" or "action:field". */
    private List<String> events(String field) {
        List<String> events = new ArrayList<>();
        // Walks every posted message in order, and fails if one is not on the "AudioRecord"
        // channel; for example a body {"action":"Audio_recordComplete","reason":"1"} read with
        // field "reason" gives "Audio_recordComplete:1".
        for (String[] message : Ajx.getInstance().postedMessages) {
            assertEquals("AudioRecord", message[0]);
            String event = value(message[1], "action");
            String extra = value(message[1], field);
            events.add(extra == null ? event : event + ":" + extra);
        }
        return events;
    }

    private static String value(String json, String key) {
        try {
            // optString with a null fallback returns null for a missing key, so events() leaves
            // the suffix off; malformed JSON fails the test with the raw text as the message.
            return new JSONObject(json).optString(key, null);
        } catch (JSONException e) {
            throw new AssertionError(json, e);
        }
    }

    private boolean recordEnded() {
        // Matches the complete event whatever suffix it carries.
        return events("value").stream().anyMatch(e -> e.startsWith("Audio_recordComplete"));
    }

    @Test
    public void startThenStopRecordLeavesAnAmrFile() throws Exception {
        assertEquals(false, isRecording());
        Ajx.getInstance().invoke(page, "ajx.record", "startRecord", "order-1", 0);
        AudioTestEnv.waitFor(() -> events("value").contains("Audio_recordStart"));
        // Lets the recording run 200 ms before the stop, so the file has content for the length
        // check below.
        Thread.sleep(200);
        assertEquals(true, isRecording());
        Ajx.getInstance().invoke(page, "ajx.record", "stopRecord", "order-1");
        AudioTestEnv.waitFor(this::recordEnded);
        assertEquals(false, isRecording());

        // The list includes the echo of each invoked method ("ajx.startRecord", "ajx.stopRecord")
        // and one Audio_checkRecording per isRecording call, in call order.
        assertEquals(Arrays.asList("Audio_checkRecording:false", "ajx.startRecord", "Audio_recordStart",
                "Audio_checkRecording:true", "ajx.stopRecord", "Audio_recordComplete", "Audio_checkRecording:false"),
                events("value"));
        // Index 5 is the position of Audio_recordComplete in the list above; if events are added
        // before it, this index must move too.
        String completed = Ajx.getInstance().postedMessages.get(5)[1];
        File file = new File(value(completed, "path"));
        assertTrue(file.getName().endsWith(".amr"));
        // The file must be longer than 6 + 32 * 5 = 166 bytes.
        assertTrue(file.length() > 6 + 32 * 5);
        // Reason "0" marks a stop by request, in contrast to reason "1" in the next test.
        assertEquals("0", value(completed, "reason"));
    }

    @Test
    public void stopOfAnotherOrderKeepsRecordingUntilTheTimeout() throws Exception {
        Ajx.getInstance().invoke(page, "ajx.record", "startRecord", "order-1", 1);
        AudioTestEnv.waitFor(() -> events("value").contains("Audio_recordStart"));
        // A stop naming a different id must leave the order-1 recording running.
        Ajx.getInstance().invoke(page, "ajx.record", "stopRecord", "order-2");
        AudioTestEnv.settle();
        assertEquals(true, isRecording());
        // Moves the main looper clock on by one second, so a delayed task posted there runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AudioTestEnv.waitFor(this::recordEnded);
        assertEquals(false, isRecording());
        // The time limit (reason 1) ended the recording after about a second.
        List<String> events = events("reason");
        // The index is size minus 2 because the last entry is the plain "Audio_checkRecording"
        // from the isRecording call just above.
        assertEquals("Audio_recordComplete:1", events.get(events.size() - 2));
    }
}
