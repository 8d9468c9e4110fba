/*
 * Downloads each task's URL to a file named by the task name, on a shared pool of three threads.
 * addTask reserves the name in tasks, so one path downloads only once at a time. run loops over
 * attempts and keeps the live Call in calls so that pause and cancel can abort it; it sleeps
 * between failed attempts while the task allows retries. Every run ends with the name removed from
 * both maps and ListenerRegistry2 told the outcome.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs file download tasks: each task's URL is written to its path (the task name), with progress
 * and the end told to its listener; a failed task is run again while it may retry.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    /**
     * At most three downloads run at once; any more wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Keyed by task name; an entry means that path is queued or downloading.
     */
    private final Map<String, RetryableTask> tasks = new ConcurrentHashMap<>();
    /**
     * Holds the current attempt's Call per task name until run ends.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private Context context;

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** A task whose path is already being downloaded fails at once with type -2. */
    public void addTask(RetryableTask task, DownloadListener listener) {
        if (task == null) {
            return;
        }
        // putIfAbsent checks and reserves the name in one atomic step, so when two adds for the
        // same path arrive together only one of them starts a download.
        if (tasks.putIfAbsent(task.getTaskName(), task) != null) {
            listener.onFailure(-2, 0);
            return;
        }
        executor.execute(() -> run(task, listener));
    }

    public void pause(String taskId) {
        RetryableTask task = tasks.get(taskId);
        if (task != null) {
            // The paused flag stops the loop at its next check instead of retrying, and the
            // aborted attempt ends as a reported failure.
            task.setPaused(true);
            stop(taskId);
        }
    }

    public void cancel(String taskId) {
        RetryableTask task = tasks.get(taskId);
        if (task != null) {
            task.cancelled = true;
            stop(taskId);
        }
    }

    /**
     * Cancelling the Call makes a blocked execute or body read throw, which run treats as a failed
     * attempt.
     */
    private void stop(String taskId) {
        Call call = calls.get(taskId);
        if (call != null) {
            call.cancel();
        }
    }

    private void run(RetryableTask task, DownloadListener listener) {
        String name = task.getTaskName();
        int status = 0;
        boolean done = false;
        // Checked before every attempt, so a task paused or cancelled while queued or sleeping
        // makes no further request and ends as a failure.
        while (!done && !task.getCancelled() && !task.getPaused()) {
            task.setRunning(true);
            Request.Builder builder = new Request.Builder().url(task.getUrl());
            for (Map.Entry<String, String> header : task.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            Call call = HttpClientFactory.getInstance().getClient().newCall(builder.build());
            // Stored before execute, so a pause that arrives during the request can find this Call
            // and cancel it.
            calls.put(name, call);
            try (Response response = call.execute()) {
                // status keeps the last HTTP code seen, so a final non-2xx answer is what
                // onFailure reports; an exception resets it to 0.
                status = response.code();
                if (response.isSuccessful()) {
                    // contentLength is -1 when the server sends no length, and that -1 is passed
                    // on as total.
                    long total = response.body().contentLength();
                    listener.onHeaders(total, response.headers().toMultimap(), status);
                    long written = write(response.body().byteStream(), new File(name), total, listener);
                    done = true;
                    // Removed before onSuccess, so the listener may add the same path again from
                    // inside its callback.
                    tasks.remove(name);
                    listener.onSuccess(new DownloadResponse(new NetworkConnection(status, response.headers().toMultimap(), written)));
                }
            } catch (Exception e) {
                status = 0;
            }
            // Only a failed attempt consults canRetry.
            boolean retry = !done && task.canRetry();
            task.setRunning(false);
            if (!done && !retry) {
                break;
            }
            if (!done) {
                try {
                    // Pause and cancel requests that arrive during this wait take effect when the
                    // loop condition is next checked.
                    Thread.sleep(task.getDelayMillis());
                } catch (InterruptedException e) {
                    // An interrupt ends the retries, and the task is reported as failed.
                    break;
                }
            }
        }
        calls.remove(name);
        if (!done) {
            tasks.remove(name);
            // -1 marks a download that ran and failed, unlike -2 for a duplicate. status is 0
            // after an exception or when no request was made.
            listener.onFailure(-1, status);
        }
        // Every task that reached run ends here exactly once; duplicates rejected in addTask never
        // come here.
        ListenerRegistry2.notifyFinished(name, done);
    }

    /**
     * Copies the body in chunks of up to 8 KB and reports the running byte count after each one.
     * For example, a 20000-byte body read in full buffers gives progress 8192, 16384 and 20000.
     */
    private static long write(InputStream in, File file, long total, DownloadListener listener) throws Exception {
        File parent = file.getParentFile();
        if (parent != null) {
            // Parent folders are created first so that a nested path can be opened; an existing
            // file is overwritten from its start.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long current = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                listener.onProgress(current, total);
            }
            return current;
        }
    }
}
