/*
 * Records the name of the last lifecycle callback in state and adds each resume-to-pause span to
 * foregroundMillis.
 */
package unnamed;

import android.os.SystemClock;

/**
 * Watches the main activity's visible time: how long it was started and in front.
 */
public class AppMonitor {
    public String state = "created";
    public long foregroundMillis;
    private long resumedAt;

    public void onStart() {
        state = "started";
    }

    public void onResume() {
        state = "resumed";
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void onPause() {
        state = "paused";
        // A resumedAt of 0 marks no open span, so a pause without a resume adds nothing. For
        // example, resume at 10000 ms and pause at 12500 ms adds 2500.
        if (resumedAt > 0) {
            foregroundMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
        }
    }

    public void onStop() {
        state = "stopped";
    }
}
