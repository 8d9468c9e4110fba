/*
 * A process-wide list of closeables: add records each one, and clean closes them all in insertion
 * order and then empties the list, both under the instance lock.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the sockets the P2P session opened so that uninit can close every one of them.
 */
public final class ConnectionCleaner {
    private static final ConnectionCleaner INSTANCE = new ConnectionCleaner();
    private final List<Closeable> open = new ArrayList<>();

    public static ConnectionCleaner getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Closeable c) {
        open.add(c);
    }

    public synchronized void clean() {
        for (Closeable c : open) {
            try {
                // An IOException from one close is ignored, so the remaining entries still get
                // closed.
                c.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
    }
}
