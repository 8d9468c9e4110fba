/*
 * Callback that receives an integer code and a string result.
 */
package unnamed;

public interface ResultListener {
    void onResult(int code, String result);
}
