/*
 * Singleton that streams one URL over HttpURLConnection on the calling thread into
 * "<hash>.download" in the IM directory. It calls the listener after every chunk and returns the
 * file's path, or null.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an IM audio file into the IM directory, reporting progress; blocks the caller. */
public final class AudioFetcher {
    private static final AudioFetcher INSTANCE = new AudioFetcher();

    public static AudioFetcher getInstance() {
        return INSTANCE;
    }

    /** The downloaded file's path, or null when the download fails. */
    public String fetch(String url, String hash, ProgressListener listener) {
        File out = new File(FileUtils.getImDirectory(), hash + ".download");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns null before the file is opened; the finally block
            // still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            // total is -1 when the server sends no length, and listeners receive that value as it
            // is.
            long total = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                long read = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                    read += n;
                    if (listener != null) listener.onProgress(read, total);
                }
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log2.logError("AudioFetcher", "fetch " + url + " failed: " + e);
            // On an I/O failure the partial file is deleted, so no half-written download remains
            // under that name.
            out.delete();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
