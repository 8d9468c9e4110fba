/*
 * Records each credentials outcome twice: as "name:code:message" in a process-wide list, and
 * through EventLogger. getResults returns a copy, so a caller can iterate it while new results
 * arrive.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Keeps the outcome of each credentials request (name, code, message) for the logs. */
public class StsReporter {
    private static final StsReporter INSTANCE = new StsReporter();
    private final List<String> results = new ArrayList<>();

    public static StsReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void recordResult(String name, int code, String message) {
        results.add(name + ":" + code + ":" + message);
        EventLogger.log("sts", name + " " + code + " " + message);
    }

    public synchronized List<String> getResults() {
        return new ArrayList<>(results);
    }
}
