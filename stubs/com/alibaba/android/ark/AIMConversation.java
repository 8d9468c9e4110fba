// Stand-in for the IM SDK's conversation as the server keeps it.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AIMConversation {
    public String cid;
    public int type;
    public String title;
    public List<String> members = new ArrayList<>();
    public String ownerUid;
    public long modifyTime;
    public AIMMessage lastMsg;
    public int redPoint;
    public String draft;
    public String bizType;
    public long topRank;
    public boolean muteNotification;
    public HashMap<String, String> extension = new HashMap<>();
    boolean hidden;

    public String getBizType() {
        return bizType;
    }
}
