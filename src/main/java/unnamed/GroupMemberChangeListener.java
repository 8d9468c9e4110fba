/*
 * Receives, in one batch, the groups whose member counts changed.
 */
package unnamed;

import java.util.List;

/** Groups whose member count changed. */
public interface GroupMemberChangeListener {
    void onMemberCountChanged(List<ConversationResult> list);
}
