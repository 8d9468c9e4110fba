// Stand-in for the IM SDK's callback of a list of conversations.
package com.alibaba.android.ark;

import java.util.ArrayList;

public abstract class AIMConvGetConvListener {
    public abstract void OnSuccess(ArrayList<AIMConversation> conversations);

    public abstract void OnFailure(AIMError error);
}
