// Stand-in for the IM SDK's listener of conversations added to or removed from the list.
package com.alibaba.android.ark;

import java.util.ArrayList;

public abstract class AIMConvListListener {
    public abstract void OnAddedConversations(ArrayList<AIMConversation> list);

    public abstract void OnRemovedConversations(ArrayList<String> cids);
}
