package com.dtf.toyger.base.algorithm;

import android.graphics.Rect;

/** Stand-in for the DTF face SDK's engine camera config: intrinsics, extrinsics, alignment, region. */
public class ToygerCameraConfig {
    public float[] colorIntrin, depthIntrin, color2depthExtrin;
    public boolean isAligned;
    public Rect roiRect;
}
