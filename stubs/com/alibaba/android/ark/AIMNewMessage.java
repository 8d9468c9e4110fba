// Stand-in for the IM SDK's new-message event item.
package com.alibaba.android.ark;

public class AIMNewMessage {
    public AIMMessage msg;

    public AIMNewMessage(AIMMessage msg) {
        this.msg = msg;
    }
}
