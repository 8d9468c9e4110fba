/*
 * True once AjxUpdateManager's serverTimestamp is positive; zero or below counts as unknown.
 */
package unnamed;

/** Whether the app knows the server's time: the bundle update answer carries it. */
public final class ServerTimeState {
    private ServerTimeState() {
    }

    public static boolean isSynced() {
        return AjxUpdateManager.getInstance().serverTimestamp > 0;
    }
}
