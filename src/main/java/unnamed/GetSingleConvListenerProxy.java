/*
 * Adapts the AIM SDK listener for fetching one conversation to the app's callbacks. A failure is
 * wrapped in ErrorInfo, passed on and logged. A success is wrapped in ConversationResult, stored
 * in the ConversationCache as a one-item list and then passed to singleCallback.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvGetSingleConvListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

import java.util.ArrayList;
import java.util.List;

public class GetSingleConvListenerProxy extends AIMConvGetSingleConvListener {

    public ConversationCache listCallback;
    public ResultListener2 singleCallback;

    public GetSingleConvListenerProxy(ConversationCache listCallback, ResultListener2 singleCallback) {
        this.listCallback = listCallback;
        this.singleCallback = singleCallback;
    }

    @Override
    public void OnFailure(AIMError aimError) {
        if (singleCallback != null) {
            singleCallback.onError(new ErrorInfo(aimError));
        }
        Log2.logError("AIMGetSingleConvListenerProxy", "getConversation fail, " + aimError.toString());
    }

    @Override
    public void OnSuccess(AIMConversation aimConversation) {
        if (singleCallback != null) {
            List<ConversationResult> conversationResults = new ArrayList<>();
            conversationResults.add(new ConversationResult(aimConversation));
            // Nothing is cached when singleCallback is null. listCallback is used without a check,
            // so it must be set whenever singleCallback is. The cache and the caller get separate
            // ConversationResult objects.
            listCallback.putConversations(conversationResults);
            singleCallback.onResult(new ConversationResult(aimConversation));
        }
    }
}
