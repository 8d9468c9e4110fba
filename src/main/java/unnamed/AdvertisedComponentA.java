/*
 * The single hook through which the main activity hands the splash component its container layout.
 */
package unnamed;

import android.widget.FrameLayout;

/**
 * The splash-ad component: shows its splash in the main activity's splash layout.
 */
public interface AdvertisedComponentA {
    void showSplash(FrameLayout splashLayout);
}
