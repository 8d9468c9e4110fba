/*
 * Singleton holding the current order id and time limit. Starting sets both, and stopping resets
 * them to null and 0, each under the instance lock.
 */
package unnamed;

/**
 * The order whose trip is being recorded, and the time limit (seconds) asked for it.
 */
public class RecordManager {
    private static final RecordManager instance = new RecordManager();

    /**
     * Null when no recording is running, including after stopRecording.
     */
    public String orderId;
    public int timeout;

    public static RecordManager getInstance() {
        return instance;
    }

    public synchronized void startRecording(String orderId, int timeout) {
        this.orderId = orderId;
        this.timeout = timeout;
    }

    public synchronized void stopRecording() {
        orderId = null;
        timeout = 0;
    }
}
