/*
 * Shared setup for the audio tests. setUp installs a fake microphone source in Robolectric's
 * AudioRecord shadow, and mediaFile writes placeholder files whose duration is registered with the
 * MediaPlayer shadow. settle and waitFor keep the test thread in step with the app's AudioExecutor
 * and the main looper. tearDown resets the service locator and the Ajx singleton after each test.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.autonavi.minimap.ajx3.Ajx;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: a microphone and media files for the app as it started; a new process after each test. */
public class AudioTestEnv {

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The microphone gives a 500 Hz tone in real time: 160 samples (20 ms at 8 kHz) per read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    // The 20 ms sleep paces reads like a real device, so recording time in a test
                    // follows wall-clock time.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The sample index restarts at 0 on every read, so each buffer holds the same
                // waveform from phase zero, and the whole requested size is reported as read.
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 500 * i / 8000.0));
                }
                return sizeInShorts;
            }
        });
        return app;
    }

    public static void tearDown() {
        ServiceLocator.reset();
        Ajx.reset();
    }

    /** A media file the player knows to last durationMs. */
    public static String mediaFile(Context context, String name, int durationMs) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Sixteen zero bytes are enough, because the shadow player takes the duration from the
            // MediaInfo registered for this path, not from the content.
            out.write(new byte[16]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file.getPath();
    }

    /** Waits (up to 5 s) for the record thread and the audio thread to bring the condition about. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Returns without failing when time runs out, leaving the caller's asserts to report it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
    }

    /** Lets the audio thread and the main looper run until both are quiet. */
    public static void settle() throws InterruptedException {
        // Five rounds, each posting a latch to the audio executor, waiting up to 5 s for it to
        // run, then idling the main looper. Work that passes back and forth between the two
        // threads several times gets done.
        for (int i = 0; i < 5; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            AudioExecutor.getInstance().post(latch::countDown);
            latch.await(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
