/*
 * Describes one recording request with fixed settings and an id unique within the process, plus
 * empty callbacks that the requester overrides. The ids come from one counter shared by every
 * instance, starting at 1, so comparing two ids also tells which request was created first.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One recording asked of DriveRecorder: how to encode and where to write, plus the callbacks the
 * requester overrides to hear of it. Times are in milliseconds.
 */
public class RecordParams {
    private static final AtomicLong nextId = new AtomicLong(1);

    /**
     * Set once at construction and never changed; it is also the file name when outputPath is
     * empty.
     */
    private final long id = nextId.getAndIncrement();
    private final int priority;
    /** 1: AMR frames at 8000 Hz. */
    private final int encodeType;
    /** 1: an .amr file. */
    private final int outputFormat;
    /** Empty: a file named by the id in the record directory. */
    private final String outputPath;
    /** The recording is stopped (reason 1) after this long; 0 or less: no limit. */
    private final long timeout;
    private final long maxDuration;

    /**
     * Every value is stored as given, with no checks, so a negative timeout is kept and then means
     * no limit.
     */
    public RecordParams(int priority, int encodeType, int outputFormat, String outputPath, long timeout, long maxDuration) {
        this.priority = priority;
        this.encodeType = encodeType;
        this.outputFormat = outputFormat;
        this.outputPath = outputPath;
        this.timeout = timeout;
        this.maxDuration = maxDuration;
    }

    public long getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    /**
     * Empty hooks; a requester overrides only the ones it needs, and calling any of the others
     * does nothing.
     */
    public void onStart() {
    }

    public void onCancel() {
    }

    public void onError(ErrorCodeException e) {
    }

    public void onComplete(RecordResult result) {
    }
}
