/*
 * Three batch callbacks, each given the affected conversations as one list.
 */
package unnamed;

import java.util.List;

/** Changes to the signed-in user's conversation list. */
public interface ConversationListener {
    void onAdded(List<ConversationResult> list);

    void onRemoved(List<ConversationResult> list);

    void onChanged(List<ConversationResult> list);
}
