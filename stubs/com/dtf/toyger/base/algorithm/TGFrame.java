package com.dtf.toyger.base.algorithm;

import java.nio.ByteBuffer;

/** Stand-in for the DTF face SDK's engine colour frame: a copy of the camera bytes, size, rotation, mode and phase. */
public class TGFrame {
    public byte[] data;
    public int width, height, rotation, frameMode, phase;
    public String meta;

    public TGFrame(ByteBuffer buffer, int width, int height, int rotation, int frameMode, int phase) {
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        data = new byte[copy.remaining()];
        copy.get(data);
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.frameMode = frameMode;
        this.phase = phase;
    }
}
