// Stand-in for the IM SDK's callback of a sent message.
package com.alibaba.android.ark;

public abstract class AIMMsgSendMsgListener {
    public abstract void OnProgress(double progress);

    public abstract void OnSuccess(AIMMessage message);

    public abstract void OnFailure(AIMError error);
}
