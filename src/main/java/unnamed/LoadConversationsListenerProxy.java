/*
 * Adapts the SDK's local-conversation list callback. On success each AIMConversation is wrapped as
 * a ConversationResult, the page is written to the cache, and the results go on to the caller's
 * callback. On failure the error is wrapped for the callback and logged.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvListLocalConvsListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;

import java.util.ArrayList;
import java.util.List;

/** Caches a loaded page of conversations and hands it on; a short page is the last one. */
public class LoadConversationsListenerProxy extends AIMConvListLocalConvsListener {
    private final ConversationCache cache;
    private final int pageCount;
    private final ConversationsCallback callback;

    public LoadConversationsListenerProxy(ConversationCache cache, int pageCount, ConversationsCallback callback) {
        this.cache = cache;
        this.pageCount = pageCount;
        this.callback = callback;
    }

    @Override
    public void OnSuccess(ArrayList<AIMConversation> conversations) {
        List<ConversationResult> results = new ArrayList<>();
        for (AIMConversation conv : conversations) {
            results.add(new ConversationResult(conv));
        }
        cache.putConversations(results);
        // A page shorter than pageCount means no more pages. With pageCount 20, a page of 13
        // conversations gives true and a page of 20 gives false.
        if (callback != null) callback.onSuccess(results, conversations.size() < pageCount);
    }

    @Override
    public void OnFailure(AIMError error) {
        if (callback != null) callback.onError(new ErrorInfo(error));
        Log2.logError("LoadConversationsListenerProxy", error.toString());
    }
}
