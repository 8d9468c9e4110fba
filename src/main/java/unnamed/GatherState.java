/*
 * Decides from GatherSession's opening time whether the cooldown has passed, and counts reports in
 * a static counter.
 */
package unnamed;

import com.amap.location.support.AmapContext;

/** Reports of the current gather session; the session is due to end cooldown seconds after it opened. */
public final class GatherState {
    private static volatile int reports;

    public static boolean isDue(int cooldownSeconds) {
        long elapsed = AmapContext.getPlatformStatus().getElapsedRealtime() - GatherSession.getOpenedAt();
        // Multiplying by 1000L keeps the arithmetic in long, so a cooldown of 30 is due once 30000
        // ms have elapsed.
        return elapsed >= cooldownSeconds * 1000L;
    }

    public static void recordReport() {
        reports++;
    }

    public static int getReports() {
        return reports;
    }
}
