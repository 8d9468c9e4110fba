/*
 * Keeps one process-wide stack of page paths; every method locks the shared instance, so pushes
 * and pops from different threads apply in one order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The script pages opened inside the main AJX page, by path, top last.
 */
public class StackHelper {
    private static final StackHelper instance = new StackHelper();
    private final List<String> paths = new ArrayList<>();

    public static StackHelper getInstance() {
        return instance;
    }

    public synchronized void push(String path) {
        paths.add(path);
    }

    public synchronized void pop() {
        // Popping an empty stack does nothing instead of throwing, and getTopPath then gives null.
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
        }
    }

    public synchronized int getCount() {
        return paths.size();
    }

    public synchronized String getTopPath() {
        return paths.isEmpty() ? null : paths.get(paths.size() - 1);
    }
}
