/*
 * Gives the root view and the container for a numbered layer.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * The layers of the splash screen's view.
 */
public interface LayerManager2 {
    ViewGroup getView();

    ViewGroup getLayer(int layer);
}
