/*
 * Calls modules can make on the main activity: a layout to draw into, app exit, and setting a JS
 * function callback.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * What modules ask of the main activity.
 */
public interface ActivityHooks {
    RelativeLayout getSctxLayout();

    void exitApp();

    void setJsCallback(JsFunctionCallback callback);
}
