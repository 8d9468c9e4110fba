/*
 * Each with() returns a fresh builder. The setters only record choices, and init applies them to
 * the activity's status bar, so init has to come last.
 */
package com.valdevia.widget.immersionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;

/**
 * A transparent status bar for an activity, with dark or light icons.
 */
public class ImmersionBar {
    private final Activity activity;
    /**
     * False by default, so a bar that never calls statusBarDarkFont gets light mode.
     */
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static int getStatusBarHeight(Context context) {
        return ImmersiveStatusBarUtil.getStatusBarHeight(context);
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar navigationBarEnable(boolean enable) {
        return this;
    }

    public void init() {
        // Both branches pass Color.TRANSPARENT; the only difference is which mode the utility
        // sets.
        if (darkFont) {
            ImmersiveStatusBarUtil.setStatusBarDarkMode(activity, Color.TRANSPARENT);
        } else {
            ImmersiveStatusBarUtil.setStatusBarLightMode(activity, Color.TRANSPARENT);
        }
    }
}
