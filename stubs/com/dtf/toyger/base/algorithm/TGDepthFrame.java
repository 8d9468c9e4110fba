package com.dtf.toyger.base.algorithm;

import java.nio.ByteBuffer;

/** Stand-in for the DTF face SDK's engine depth frame: the depth buffer, size and rotation. */
public class TGDepthFrame {
    public ByteBuffer data;
    public int width, height, rotation;

    public TGDepthFrame(ByteBuffer data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
