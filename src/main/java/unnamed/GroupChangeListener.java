/*
 * Callback contract for group-chat changes. Most events deliver a list of ConversationResult,
 * while kick and dismissal events deliver plain string lists.
 */
package unnamed;

import java.util.List;

public interface GroupChangeListener {

    void onOwnerChanged(List<ConversationResult> list);

    void onGroupAdminChanged(List<ConversationResult> list);

    void onMemberCountChanged(List<ConversationResult> list);

    /**
     * 被踢出群聊
     */
    void onKicked(List<String> list);

    /**
     * 群解散
     */
    void onDismissed(List<String> list);

    void onGroupSilencedStatusChanged(List<ConversationResult> list);

    void onGroupSilencedEndtimeChanged(List<ConversationResult> list);

    void onGroupSilenceAllChanged(List<ConversationResult> list);

    void onIconChanged(List<ConversationResult> list);

    void onTitleChanged(List<ConversationResult> list);
}
