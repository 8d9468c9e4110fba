/*
 * Receives a failure as two integer codes and a message string.
 */
package unnamed;

/**
 * 错误回调
 */
public interface ErrorCallback {
    void onError(int errorCode, int errorSubcode, String errorMsg);
}
