/*
 * Callback that receives a width and a height in one call.
 */
package unnamed;

public interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}
