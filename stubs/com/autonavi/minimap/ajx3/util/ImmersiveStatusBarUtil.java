// Stand-in for the AJX3 SDK's ImmersiveStatusBarUtil: a transparent status bar with dark or light
// icons, applied through the window's flags, and the status bar height from the system dimension.
package com.autonavi.minimap.ajx3.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Styling applies only on API 23 and later and only while the support flag holds;
 * onActivityFocused has an empty body here.
 */
public final class ImmersiveStatusBarUtil {
    private static boolean supported = Build.VERSION.SDK_INT >= 23;

    public static void updateSupportFlag(boolean support) {
        supported = support && Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isDeviceSupportImmersive() {
        return supported;
    }

    public static void setStatusBarDarkMode(Activity activity, int color) {
        apply(activity, color, true);
    }

    public static void setStatusBarLightMode(Activity activity, int color) {
        apply(activity, color, false);
    }

    public static void onActivityFocused(Activity activity) {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void apply(Activity activity, int color, boolean darkIcons) {
        if (activity == null || !supported) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
