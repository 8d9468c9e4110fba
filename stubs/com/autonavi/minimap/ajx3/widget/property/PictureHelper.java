// Stand-in for the AJX3 SDK's image element drawing helper: counts draws and source changes.
package com.autonavi.minimap.ajx3.widget.property;

import android.graphics.Canvas;

public class PictureHelper {
    public int draws;
    public int srcChanges;

    public void beforeDraw(Canvas canvas) {
        draws++;
    }

    public void afterDraw(Canvas canvas) {
    }

    public void notifySrcChange() {
        srcChanges++;
    }
}
