// Stand-in for the IM SDK's message service of the signed-in user (see AIMEngine): a sent
// message is kept, becomes its conversation's last message, and is delivered to the listeners.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIMMsgService {
    private final AIMEngine engine;
    final List<AIMMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final List<AIMMsgChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    AIMMsgService(AIMEngine engine) {
        this.engine = engine;
    }

    public void SendTextMessage(String cid, String text, AIMMsgSendMsgListener listener) {
        AIMMsgContent content = new AIMMsgContent();
        content.text = text;
        SendMessage(cid, content, listener);
    }

    public void SendMessage(String cid, AIMMsgContent content, AIMMsgSendMsgListener listener) {
        AIMConversation conv = engine.find(cid);
        if (conv == null) {
            listener.OnFailure(new AIMError(404, "conversation not found: " + cid));
            return;
        }
        AIMMessage msg = new AIMMessage();
        msg.cid = cid;
        msg.createdAt = engine.tick();
        msg.localid = "local-" + msg.createdAt;
        msg.mid = "mid-" + msg.createdAt;
        msg.sender = engine.user;
        msg.text = content.text;
        msg.content = content;
        synchronized (engine) {
            engine.messages.add(msg);
        }
        conv.lastMsg = msg;
        conv.modifyTime = msg.createdAt;
        listener.OnProgress(1.0);
        listener.OnSuccess(msg);
        ArrayList<AIMNewMessage> added = new ArrayList<>(Collections.singletonList(new AIMNewMessage(msg)));
        for (AIMMsgListener l : msgListeners) l.OnAddedMessages(added);
        engine.GetConvService().lastMessageChanged(conv);
    }

    public void RecallMessage(String cid, String mid, AIMConvHideListener listener) {
        AIMMessage found = null;
        synchronized (engine) {
            for (AIMMessage m : engine.messages) {
                if (m.cid.equals(cid) && m.mid.equals(mid)) found = m;
            }
        }
        if (found == null) {
            listener.OnFailure(new AIMError(404, "message not found: " + mid));
            return;
        }
        found.recalled = true;
        listener.OnSuccess();
        ArrayList<AIMMessage> list = new ArrayList<>(Collections.singletonList(found));
        for (AIMMsgChangeListener l : changeListeners) l.OnMsgRecalled(list);
    }

    public void AddMsgListener(AIMMsgListener l) {
        if (!msgListeners.contains(l)) msgListeners.add(l);
    }

    public void RemoveMsgListener(AIMMsgListener l) {
        msgListeners.remove(l);
    }

    public void AddMsgChangeListener(AIMMsgChangeListener l) {
        if (!changeListeners.contains(l)) changeListeners.add(l);
    }

    public void RemoveMsgChangeListener(AIMMsgChangeListener l) {
        changeListeners.remove(l);
    }
}
