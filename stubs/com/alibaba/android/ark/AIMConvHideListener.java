// Stand-in for the IM SDK's callback of an operation without a result.
package com.alibaba.android.ark;

public abstract class AIMConvHideListener {
    public abstract void OnSuccess();

    public abstract void OnFailure(AIMError error);
}
