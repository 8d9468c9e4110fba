// Stand-in for the AJX3 engine's script context of a page: no node is rendered here, so a node's
// snapshot is a blank bitmap of the page's standard node size (48 units square).
package com.autonavi.minimap.ajx3.core;

import android.graphics.Bitmap;

import com.autonavi.minimap.ajx3.util.DimensionUtils;

public class JsContext {
    public Bitmap snapShotFromNodeID(String nodeId) {
        int size = DimensionUtils.standardUnitToPixel(48);
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }
}
