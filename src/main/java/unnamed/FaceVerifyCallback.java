/*
 * Three callbacks of one verification: onError with an integer code, onPreFinish for the
 * pre-detect step and onFinish for the final result.
 */
package unnamed;

/**
 * Hears how a face verification went: a parameter or permission error, the pre-detect result, the
 * final result.
 */
public interface FaceVerifyCallback {
    void onError(int code);

    void onPreFinish(ConnectionState state);

    void onFinish(ConnectionState state);
}
