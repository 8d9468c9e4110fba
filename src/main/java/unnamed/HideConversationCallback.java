/*
 * Adapts the SDK's hide listener to HideCallback, wrapping the SDK error in ErrorInfo and logging
 * it.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvHideListener;
import com.alibaba.android.ark.AIMError;

/** Relays the SDK's answer to a hide request. */
public class HideConversationCallback extends AIMConvHideListener {
    private final HideCallback callback;

    public HideConversationCallback(HideCallback callback) {
        this.callback = callback;
    }

    public void log(String msg) {
        Log2.logDebug("HideConversationCallback", msg);
    }

    @Override
    public void OnSuccess() {
        callback.onSuccess();
    }

    @Override
    public void OnFailure(AIMError error) {
        // The callback runs before the log line, so an exception thrown by the callback skips the
        // log.
        callback.onError(new ErrorInfo(error));
        Log2.logError("HideConversationCallback", error.toString());
    }
}
