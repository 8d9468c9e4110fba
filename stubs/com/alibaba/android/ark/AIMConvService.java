// Stand-in for the IM SDK's conversation service of the signed-in user (see AIMEngine).
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIMConvService {
    private final AIMEngine engine;
    final List<AIMConvListListener> listListeners = new CopyOnWriteArrayList<>();
    final List<AIMConvChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    AIMConvService(AIMEngine engine) {
        this.engine = engine;
    }

    public void CreateSingleConversation(AIMConvCreateSingleConvParam param, AIMConvCreateSingleConvListener listener, Object userData) {
        List<String> ids = new ArrayList<>();
        ids.add(engine.user.uid);
        for (AIMUserId id : param.uids) {
            if (!ids.contains(id.uid)) ids.add(id.uid);
        }
        if (ids.size() != 2) {
            listener.OnFailure(new AIMError(-2, "a single conversation needs two users"));
            return;
        }
        Collections.sort(ids);
        AIMConversation conv = engine.put("single:" + ids.get(0) + ":" + ids.get(1), 1, param.uids);
        conv.bizType = param.bizType;
        if (param.ext != null) conv.extension.putAll(param.ext);
        listener.OnSuccess(conv);
        added(conv);
    }

    public void GetConversation(String cid, AIMConvGetSingleConvListener listener) {
        AIMConversation conv = engine.find(cid);
        if (conv == null) {
            listener.OnFailure(new AIMError(404, "conversation not found: " + cid));
        } else {
            listener.OnSuccess(conv);
        }
    }

    public void GetConversations(List<String> cids, AIMConvGetConvListener listener) {
        ArrayList<AIMConversation> found = new ArrayList<>();
        for (String cid : cids) {
            AIMConversation conv = engine.find(cid);
            if (conv != null) found.add(conv);
        }
        listener.OnSuccess(found);
    }

    /** Visible conversations, newest change first, after lastCid (from the start when empty). */
    public void ListLocalConversationsWithCid(String lastCid, int count, AIMConvListLocalConvsListener listener) {
        List<AIMConversation> all = new ArrayList<>();
        synchronized (engine) {
            for (AIMConversation conv : engine.conversations.values()) {
                if (!conv.hidden && conv.members.contains(engine.user.uid)) all.add(conv);
            }
        }
        Collections.sort(all, (a, b) -> Long.compare(b.modifyTime, a.modifyTime));
        int start = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).cid.equals(lastCid)) start = i + 1;
        }
        listener.OnSuccess(new ArrayList<>(all.subList(start, Math.min(all.size(), start + count))));
    }

    public void Hide(String cid, AIMConvHideListener listener) {
        AIMConversation conv = engine.find(cid);
        if (conv == null) {
            listener.OnFailure(new AIMError(404, "conversation not found: " + cid));
            return;
        }
        conv.hidden = true;
        listener.OnSuccess();
        ArrayList<String> cids = new ArrayList<>(Collections.singletonList(cid));
        for (AIMConvListListener l : listListeners) l.OnRemovedConversations(cids);
    }

    public void AddConvListListener(AIMConvListListener l) {
        if (!listListeners.contains(l)) listListeners.add(l);
    }

    public void RemoveConvListListener(AIMConvListListener l) {
        listListeners.remove(l);
    }

    public void AddConvChangeListener(AIMConvChangeListener l) {
        if (!changeListeners.contains(l)) changeListeners.add(l);
    }

    public void RemoveConvChangeListener(AIMConvChangeListener l) {
        changeListeners.remove(l);
    }

    void added(AIMConversation conv) {
        ArrayList<AIMConversation> list = new ArrayList<>(Collections.singletonList(conv));
        for (AIMConvListListener l : listListeners) l.OnAddedConversations(list);
    }

    void lastMessageChanged(AIMConversation conv) {
        ArrayList<AIMConversation> list = new ArrayList<>(Collections.singletonList(conv));
        for (AIMConvChangeListener l : changeListeners) l.OnConvLastMessageChanged(list);
    }
}
