/*
 * Wraps an AIMMessage and exposes its ids, text and typed content through read-only getters, plus
 * a biz type that the message itself does not carry and that callers set afterwards.
 */
package unnamed;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgContent;

/** A message as the app sees it, with its conversation's biz type. */
public class BizMessage {
    private final AIMMessage message;
    private String bizType;

    public BizMessage(AIMMessage message) {
        this.message = message;
    }

    public String getLocalId() {
        return message.localid;
    }

    public String getMessageId() {
        return message.mid;
    }

    public String getConversationId() {
        return message.cid;
    }

    public String getText() {
        return message.text;
    }

    /** The image or location content; null for a text message (see getText). */
    public MessageBody getContent() {
        AIMMsgContent content = message.content;
        if (content == null) return null;
        // Only image and geo contents become a typed body; every other content type gives null, as
        // a missing content does.
        switch (content.contentType) {
            case AIMMsgContent.IMAGE:
                return new ImageMessageContent(content.imageContent);
            case AIMMsgContent.GEO:
                return new GeoMessageContent(content.geoContent);
            default:
                return null;
        }
    }

    public String getBizType() {
        return bizType;
    }

    /**
     * Not read from the message; it stays null until set.
     */
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
