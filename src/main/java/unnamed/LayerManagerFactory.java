/*
 * Picks a LayerManager2 for an activity by mode: 0 builds a SplashLayerManager, while every other
 * mode returns null, so callers must handle null.
 */
package unnamed;

import android.app.Activity;

import com.valdevia.component.manager.layer.SplashLayerManager;

public class LayerManagerFactory {

    public static LayerManager2 createLayerManager(Activity activity, int mode) {
        LayerManager2 manager = null;
        if (mode == 0) {
            manager = new SplashLayerManager(activity);
        }
        return manager;
    }
}
