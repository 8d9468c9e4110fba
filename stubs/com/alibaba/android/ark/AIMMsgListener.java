// Stand-in for the IM SDK's listener of added, stored and removed messages.
package com.alibaba.android.ark;

import java.util.ArrayList;

public abstract class AIMMsgListener {
    public abstract void OnAddedMessages(ArrayList<AIMNewMessage> list);

    public abstract void OnStoredMessages(ArrayList<AIMMessage> list);

    public abstract void OnRemovedMessages(ArrayList<AIMMessage> list);
}
