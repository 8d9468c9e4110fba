// Stand-in for the IM SDK's message: ids, conversation, sender, text and send time.
package com.alibaba.android.ark;

public class AIMMessage {
    public String cid;
    public String mid;
    public String localid;
    public AIMUserId sender;
    public String text;
    public AIMMsgContent content;
    public long createdAt;
    public boolean recalled;

    public String getCid() {
        return cid;
    }
}
