/*
 * Writes text to files away from the calling thread. All writes go through one shared executor
 * that has at most one thread and an unbounded queue, so they run one at a time in the order
 * submitted. writeFile returns at once; failures are reported, not thrown.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TextFileWriter {

    private static final String BASE_PATH = AppStorage.getRootPath() + "/ajxhttpcache";
    /**
     * With a core size of 0 and a maximum of 1, a thread starts only when needed; extra tasks wait
     * in the queue instead.
     */
    public static final Executor executor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>());
    private static final HashMap<String, String> urlMap = new HashMap<>();
    private static final HashMap<String, String> timeStampMap = new HashMap<>();
    private static final HashSet<String> urlStatus = new HashSet<>();
    private static final ArrayList<String> cacheUrls = new ArrayList<>();

    public static void writeFile(String filePath, String content) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        if (!file.createNewFile()) {
                            Logger5.log("AjxInspector","create new file fail");
                        }
                    }
                    // Opening without append mode truncates the file, so each write replaces its
                    // contents. getBytes uses the platform default charset.
                    fileOutputStream = new FileOutputStream(file);
                    byte[] data = content.getBytes();
                    fileOutputStream.write(data);
                } catch (Exception e) {
                    ErrorReporter.reportException(e);
                } finally {
                    // Closes the stream whether or not the write succeeded.
                    FileUtils4.closeQuietly(fileOutputStream);
                }
            }
        });
    }
}
