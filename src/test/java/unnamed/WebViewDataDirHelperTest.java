/*
 * Writes a small file at the web view's lock path, runs every start-up task while an exclusive
 * FileLock on that file is held, and then expects the file at that path to be empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up task for the web view's data directory: a lock someone holds is replaced by a fresh file. */
@RunWith(RobolectricTestRunner.class)
public class WebViewDataDirHelperTest {
    @Test
    public void aHeldWebViewLockIsReplacedAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File lock = new File(app.getDataDir(), "app_webview/webview_data.lock");
        lock.getParentFile().mkdirs();
        // Four bytes, so the zero length checked at the end shows the file at this path was
        // emptied or replaced.
        Files.write(lock.toPath(), "held".getBytes());
        try (RandomAccessFile file = new RandomAccessFile(lock, "rw"); FileLock held = file.getChannel().lock()) {
            StartupTask.Companion.run(app, StartupTask.Companion.tasks());
        }
        assertEquals(0, lock.length());
    }
}
