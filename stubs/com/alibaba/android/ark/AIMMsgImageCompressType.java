// Stand-in for the IM SDK's AIMMsgImageCompressType enum: a wrapped integer value.
package com.alibaba.android.ark;

public final class AIMMsgImageCompressType {
    private final int value;

    public AIMMsgImageCompressType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
