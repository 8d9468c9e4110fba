/*
 * Callbacks for one send: progress values, a BizMessage on success, or an ErrorInfo on failure.
 */
package unnamed;

/** Progress and result of sending an IM message. */
public interface MsgSendListener {
    void onProgress(double progress);

    void onSuccess(BizMessage message);

    void onFailure(ErrorInfo error);
}
