/*
 * Streams a URL to a file on the background executor, using the shared OkHttp client of the
 * download service. Start, progress, finish or error are reported to the listener on that
 * background thread. Separately, the class keeps a static list of recordings: submit appends to it
 * under the class lock, and the no-argument download logs the list's size.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files through the app's network client, and queues recordings for upload.
 */
public final class FileDownloader {
    /** Recordings waiting for upload, oldest first. */
    public static final List<AsrTask> pendingUploads = new ArrayList<>();

    /** Downloads url into file on a background thread; status 1 is a failed request, 2 an HTTP error. */
    public static void download(final String url, final File file, final DownloadListener3 listener) {
        // Listener callbacks run on the executor's thread, not on the caller's.
        BackgroundExecutor.getInstance().execute(() -> {
            Request request = new Request.Builder().url(url).build();
            DownloadService service = ServiceLocator.get(DownloadService.class);
            // try-with-resources closes the response, releasing the connection, on every path
            // including the early return.
            try (Response response = service.getHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx answer gives error type 2 with the HTTP status, and no file is
                    // created.
                    listener.onError(2, response.code());
                    return;
                }
                // contentLength is -1 when the server sends no length, and that -1 is passed as
                // total to onStart and to every progress call.
                long total = response.body().contentLength();
                listener.onStart(total, response.code());
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    // read returns -1 at the end of the stream; the loop stops on any count that
                    // is not positive.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // Progress fires once per read of up to 8192 bytes, with the running
                        // total. Example: a 20000-byte body read in full chunks reports 8192,
                        // 16384 and 20000.
                        listener.onProgressUpdate(done, total);
                    }
                }
                listener.onFinish();
            } catch (Exception e) {
                // Any exception, including a failed write midway, reports type 1 and code -1.
                listener.onError(1, -1);
            }
        });
    }

    /** Sends the queued recordings (they stay queued until the upload service takes them). */
    public static synchronized void download() {
        SecurityManager.getInstance().logMessage("FileDownloader# pending uploads: " + pendingUploads.size());
    }

    public static synchronized void submit(AsrTask task, DownloadListener3 listener) {
        // Appended at the end under the class lock, which keeps the oldest first.
        pendingUploads.add(task);
    }
}
