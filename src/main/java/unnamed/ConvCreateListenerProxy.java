/*
 * Adapts the AIM SDK's single-conversation creation listener to the app's ResultListener2. On
 * success the conversation is wrapped in a ConversationResult. On failure the error is wrapped in
 * an ErrorInfo and also logged.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvCreateSingleConvListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

public class ConvCreateListenerProxy extends AIMConvCreateSingleConvListener {

    /**
     * Public and not final, so each event goes to whichever listener is assigned when the SDK
     * calls back.
     */
    public ResultListener2 callback;

    public ConvCreateListenerProxy(ResultListener2 callback) {
        this.callback = callback;
    }

    @Override
    public void OnSuccess(AIMConversation aimConversation) {
        callback.onResult(new ConversationResult(aimConversation));
    }

    @Override
    public void OnFailure(AIMError aimError) {
        // The listener is notified before the error is logged.
        callback.onError(new ErrorInfo(aimError));
        Log2.logError("AIMCreateSingleConvListenerProxy", aimError.toString());
    }
}
