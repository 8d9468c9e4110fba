/*
 * Copies the SDK conversation's fields once, at construction. After that only the setters change
 * the object, so it does not follow later SDK updates by itself. The conversation id is final and
 * never changes.
 */
package unnamed;

import com.alibaba.android.ark.AIMConversation;

import java.util.HashMap;
import java.util.Map;

/** A conversation as the app sees it; the cache updates it from the SDK's change events. */
public class ConversationResult {
    private final String conversationId;
    private String title;
    private long modifyTime;
    private BizMessage lastMessage;
    private int redPoint;
    private String draft;
    private String bizType;
    private long topRank;
    private boolean muteNotification;
    private Map<String, String> extension;

    public ConversationResult(AIMConversation conv) {
        conversationId = conv.cid;
        title = conv.title;
        modifyTime = conv.modifyTime;
        // A missing last message stays null here, so callers of getLastMessage must allow for
        // null.
        lastMessage = conv.lastMsg == null ? null : new BizMessage(conv.lastMsg);
        redPoint = conv.redPoint;
        draft = conv.draft;
        bizType = conv.bizType;
        topRank = conv.topRank;
        muteNotification = conv.muteNotification;
        // The extension map is copied, so later changes to the SDK object's map do not show here;
        // conv.extension must not be null, because the HashMap copy constructor throws on null.
        extension = new HashMap<>(conv.extension);
    }

    public String getConversationId() { return conversationId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public long getModifyTime() { return modifyTime; }
    public void setModifyTime(long modifyTime) { this.modifyTime = modifyTime; }
    public BizMessage getLastMessage() { return lastMessage; }
    public void setLastMessage(BizMessage lastMessage) { this.lastMessage = lastMessage; }
    public int getRedPoint() { return redPoint; }
    public void setRedPoint(int redPoint) { this.redPoint = redPoint; }
    public void setDraft(String draft) { this.draft = draft; }
    public String getBizType() { return bizType; }
    public void setBizType(String bizType) { this.bizType = bizType; }
    public long getTopRank() { return topRank; }
    public void setTopRank(long topRank) { this.topRank = topRank; }
    public void setMuteNotification(boolean mute) { this.muteNotification = mute; }
    /**
     * Unlike the constructor, setExtension keeps the caller's map itself, without a copy.
     */
    public void setExtension(Map<String, String> extension) { this.extension = extension; }
}
