/*
 * Wraps the alert container in a final field so it can be passed around as one typed value.
 */
package unnamed;

import android.widget.FrameLayout;

/**
 * The container alerts are shown in, above the pages.
 */
public class AlertLayerHolder {
    public final FrameLayout container;

    public AlertLayerHolder(FrameLayout container) {
        this.container = container;
    }
}
