// Stand-in for the IM SDK's listener of changed conversations (last message, unread count).
package com.alibaba.android.ark;

import java.util.ArrayList;

public abstract class AIMConvChangeListener {
    public abstract void OnConvLastMessageChanged(ArrayList<AIMConversation> list);

    public abstract void OnConvUnreadCountChanged(ArrayList<AIMConversation> list);
}
