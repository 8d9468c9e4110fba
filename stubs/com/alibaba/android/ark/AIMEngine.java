// Stand-in for the IM SDK's engine and its server: keeps every conversation and message in
// memory, signs users in, and hands the signed-in user the conversation, group and message
// services, which deliver each change to the listeners registered on them.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AIMEngine {
    private static AIMEngine instance = new AIMEngine();

    final Map<String, AIMConversation> conversations = new LinkedHashMap<>();
    /** Every message the run sent, in order. */
    public final List<AIMMessage> messages = new ArrayList<>();
    AIMUserId user;
    private final AIMConvService convService = new AIMConvService(this);
    private final AIMGroupService groupService = new AIMGroupService(this);
    private final AIMMsgService msgService = new AIMMsgService(this);
    private final AIMMediaService mediaService = new AIMMediaService();
    long clock;

    public static synchronized AIMEngine getInstance() {
        return instance;
    }

    /** A new, empty server (a test's fresh start). */
    public static synchronized void reset() {
        instance = new AIMEngine();
    }

    public synchronized void Login(AIMUserId uid, AIMAuthListener listener) {
        if (uid == null || uid.uid == null || uid.uid.isEmpty()) {
            listener.OnFailure(new AIMError(-1, "empty uid"));
            return;
        }
        user = uid;
        listener.OnSuccess();
    }

    public synchronized void Logout(AIMAuthListener listener) {
        user = null;
        listener.OnSuccess();
    }

    public synchronized AIMUserId GetCurrentUser() {
        return user;
    }

    public AIMConvService GetConvService() {
        return user == null ? null : convService;
    }

    public AIMGroupService GetGroupService() {
        return user == null ? null : groupService;
    }

    public AIMMsgService GetMsgService() {
        return user == null ? null : msgService;
    }

    public AIMMediaService GetMediaService() {
        return user == null ? null : mediaService;
    }

    synchronized long tick() {
        return ++clock;
    }

    synchronized AIMConversation put(String cid, int type, List<AIMUserId> uids) {
        AIMConversation conv = conversations.get(cid);
        if (conv == null) {
            conv = new AIMConversation();
            conv.cid = cid;
            conv.type = type;
            conv.ownerUid = user.uid;
            conv.members.add(user.uid);
            for (AIMUserId id : uids) {
                if (!conv.members.contains(id.uid)) conv.members.add(id.uid);
            }
            conv.modifyTime = tick();
            conversations.put(cid, conv);
        }
        conv.hidden = false;
        return conv;
    }

    synchronized AIMConversation find(String cid) {
        AIMConversation conv = conversations.get(cid);
        return conv != null && user != null && conv.members.contains(user.uid) ? conv : null;
    }
}
