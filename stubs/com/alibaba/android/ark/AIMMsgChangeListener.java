// Stand-in for the IM SDK's listener of changes to existing messages.
package com.alibaba.android.ark;

import java.util.ArrayList;

public abstract class AIMMsgChangeListener {
    public abstract void OnMsgExtensionChanged(ArrayList<AIMMessage> list);

    public abstract void OnMsgLocalExtensionChanged(ArrayList<AIMMessage> list);

    public abstract void OnMsgReadStatusChanged(ArrayList<AIMMessage> list);

    public abstract void OnMsgRecalled(ArrayList<AIMMessage> list);

    public abstract void OnMsgSendMediaProgressChanged(AIMMsgSendMediaProgress progress);

    public abstract void OnMsgStatusChanged(ArrayList<AIMMessage> list);

    public abstract void OnMsgUnreadCountChanged(ArrayList<AIMMessage> list);

    public abstract void OnMsgUserExtensionChanged(ArrayList<AIMMessage> list);
}
