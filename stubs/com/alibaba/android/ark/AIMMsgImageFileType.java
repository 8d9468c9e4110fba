// Stand-in for the IM SDK's AIMMsgImageFileType enum: a wrapped integer value.
package com.alibaba.android.ark;

public final class AIMMsgImageFileType {
    private final int value;

    public AIMMsgImageFileType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
