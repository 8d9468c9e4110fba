// Stand-in for the IM SDK's AIMMsgOrientation enum: a wrapped integer value.
package com.alibaba.android.ark;

public final class AIMMsgOrientation {
    private final int value;

    public AIMMsgOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
