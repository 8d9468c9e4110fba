// Stand-in for the IM SDK's callback of one conversation.
package com.alibaba.android.ark;

public abstract class AIMGroupCreateGroupConvListener {
    public abstract void OnSuccess(AIMConversation conversation);

    public abstract void OnFailure(AIMError error);
}
