/*
 * Writes each line to logcat and then to the optional listener set through setListener.
 */
package unnamed;

import android.util.Log;

/**
 * Log of the Wi-Fi P2P connector: every line goes to logcat and to the listener the caller gave
 * at init.
 */
public final class Logger {
    private static volatile P2pConnector.LogListener listener;

    public static void setListener(P2pConnector.LogListener l) {
        listener = l;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        // The volatile field is read once into a local, so a listener cleared by another thread
        // between the check and the call cannot cause a call on null.
        P2pConnector.LogListener l = listener;
        if (l != null) l.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        P2pConnector.LogListener l = listener;
        if (l != null) l.e(tag, msg);
    }
}
