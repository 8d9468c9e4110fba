/*
 * Delivers conversation pages one at a time, or a single error in their place.
 */
package unnamed;

import java.util.List;

/** A page of loaded conversations; finish is true when no more pages follow. */
public interface ConversationsCallback {
    void onSuccess(List<ConversationResult> conversations, boolean finish);

    void onError(ErrorInfo error);
}
