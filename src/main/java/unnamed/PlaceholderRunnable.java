/*
 * Runnable whose run method does nothing when executed.
 */
package unnamed;

public class PlaceholderRunnable implements Runnable {

    @Override
    public void run() {
    }
}
