/*
 * Callback that receives a current amount and a total amount.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(long current, long total);
}
