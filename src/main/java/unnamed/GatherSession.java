/*
 * Keeps the current session id and opening time in static volatile fields. open replaces both, and
 * GatherState measures the cooldown from getOpenedAt.
 */
package unnamed;

import java.util.UUID;

/** The current gather session: its id, and mode 0 (blocks carry the device header). */
public final class GatherSession {
    /**
     * Null until open is first called.
     */
    private static volatile String sessionId;
    /**
     * Zero until open runs, so before then isDue measures from time zero.
     */
    private static volatile long openedAt;

    public static void open() {
        sessionId = UUID.randomUUID().toString();
        openedAt = com.amap.location.support.AmapContext.getPlatformStatus().getElapsedRealtime();
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static int getSessionMode() {
        return 0;
    }

    static long getOpenedAt() {
        return openedAt;
    }
}
