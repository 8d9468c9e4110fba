// Stand-in for the IM SDK's group service of the signed-in user (see AIMEngine).
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIMGroupService {
    private final AIMEngine engine;
    final List<AIMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    AIMGroupService(AIMEngine engine) {
        this.engine = engine;
    }

    public void CreateGroupConversation(AIMGroupCreateGroupConvParam param, AIMGroupCreateGroupConvListener listener) {
        if (param.uids.isEmpty()) {
            listener.OnFailure(new AIMError(-2, "a group needs members"));
            return;
        }
        AIMConversation conv = engine.put("group:" + engine.tick(), 2, param.uids);
        conv.title = param.title;
        conv.bizType = param.bizType;
        if (param.ext != null) conv.extension.putAll(param.ext);
        listener.OnSuccess(conv);
        engine.GetConvService().added(conv);
    }

    public void UpdateTitle(String cid, String title, AIMConvHideListener listener) {
        AIMConversation conv = engine.find(cid);
        if (conv == null || conv.type != 2) {
            listener.OnFailure(new AIMError(404, "group not found: " + cid));
            return;
        }
        conv.title = title;
        conv.modifyTime = engine.tick();
        listener.OnSuccess();
        ArrayList<AIMConversation> list = new ArrayList<>(Collections.singletonList(conv));
        for (AIMGroupChangeListener l : listeners) l.OnGroupTitleChanged(list);
    }

    public void AddGroupChangeListener(AIMGroupChangeListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void RemoveGroupChangeListener(AIMGroupChangeListener l) {
        listeners.remove(l);
    }
}
