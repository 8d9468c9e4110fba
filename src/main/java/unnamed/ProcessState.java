/*
 * Process-wide singleton flag; it is volatile so a change made on one thread is seen by readers on
 * other threads.
 */
package unnamed;

/**
 * Whether the app's process is in the background.
 */
public class ProcessState {
    private static final ProcessState instance = new ProcessState();
    /**
     * Counts as background until something sets it to false.
     */
    private volatile boolean background = true;

    public static ProcessState getInstance() {
        return instance;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }
}
