package unnamed;

import com.alibaba.android.ark.AIMMessage;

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

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
