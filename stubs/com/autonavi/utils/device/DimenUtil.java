// Stand-in for the map SDK's DimenUtil: dp to pixels by the display density.
package com.autonavi.utils.device;

import android.content.Context;

public class DimenUtil {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
