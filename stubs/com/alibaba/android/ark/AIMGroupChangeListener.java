// Stand-in for the IM SDK's listener of changed groups (title, member count, dismissed).
package com.alibaba.android.ark;

import java.util.ArrayList;

public abstract class AIMGroupChangeListener {
    public abstract void OnGroupTitleChanged(ArrayList<AIMConversation> list);

    public abstract void OnGroupMemberCountChanged(ArrayList<AIMConversation> list);

    public abstract void OnGroupDismissed(ArrayList<String> cids);
}
