/*
 * Mutable result filled in through setters. It starts with a null path and a duration of 0.
 */
package unnamed;

/**
 * A finished recording: its file, its length in milliseconds and why it stopped (0: asked to stop,
 * 1: time limit, 2: cancelled, 3-5: interrupted by a call, a focus loss or another recording).
 */
public class RecordResult {
    private String filePath;
    private long duration;
    /**
     * Starts at -1, outside the listed reasons, which marks a reason that has not been set yet.
     */
    private int stopReason = -1;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getStopReason() {
        return stopReason;
    }

    public void setStopReason(int stopReason) {
        this.stopReason = stopReason;
    }

    @Override
    public String toString() {
        // Meant for logging; a null path prints as "null".
        return "RecordResult{path=" + filePath + ", duration=" + duration + ", stopReason=" + stopReason + "}";
    }
}
