/*
 * Keeps global page-keyed maps of layers and layer listeners, plus a list of layer items, and
 * forwards several page queries to PageStack. Each put or remove changes its map at once when
 * called on the main looper. Otherwise it posts the change to mainHandler, so a read made right
 * after an off-thread write may not see it yet. The get methods read the maps directly with no
 * thread switch.
 */
package unnamed;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverlayRegistry {
    public static HashMap<Page, Layer> layerMap = new HashMap();
    public static HashMap<Page, LayerListener> listenerMap = new HashMap();
    /**
     * getLayerList returns a copy of this list, so changes to the returned list do not reach it.
     */
    public static ArrayList<LayerItem> layerList = new ArrayList();
    // Changes made off the main thread are posted here so the maps are only touched on the main thread
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
    }

    public static List<LayerItem> getLayerList() {
        return new ArrayList(layerList);
    }

    @Deprecated
    public static boolean isEnabled() {
        return false;
    }

    /**
     * This and the other deprecated accessors below forward their calls unchanged to PageStack.
     */
    @Deprecated
    public static List<Item> getItems() {
        return PageStack.getItems();
    }

    @Deprecated
    @Nullable
    public static Class<?> getCurrentClass() {
        return PageStack.getCurrentClass();
    }

    @Deprecated
    @Nullable
    public static Page getCurrentHost() {
        return PageStack.getCurrentHost();
    }
    
    @Deprecated
    @Nullable
    public static Page getHostById(int i) {
        return PageStack.getHostById(i);
    }
    
    public static void onConfigurationChanged(Configuration configuration) {
        PageStack.onConfigurationChanged(configuration);
    }

    @Nullable
    public static Layer getLayer(Page page) {
        // A null page gives null without a lookup, and a page with no layer also gives null.
        return page == null ? null : layerMap.get(page);
    }

    public static void putLayer(final Page page, final Layer layer) {
        // A null page or layer makes the call a no-op, and a later put for the same page replaces
        // the earlier layer.
        if (layer != null && page != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                layerMap.put(page, layer);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getLayerMap returns the same layerMap, so the posted task edits the
                        // shared map.
                        OverlayRegistry.getLayerMap().put(page, layer);
                    }
                });
            }
        }
    }

    public static void removeLayer(final Page page) {
        if (page != null) {
            // An off-thread removal is queued behind earlier posts, so it undoes a put posted
            // before it but not one posted after it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                layerMap.remove(page);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OverlayRegistry.getLayerMap().remove(page);
                    }
                });
            }
        }
    }

    @NonNull
    public static Map<Page, LayerListener> getListeners() {
        return listenerMap;
    }

    public static void putListener(final Page page, final LayerListener layerListener) {
        // A null page or listener makes the call a no-op, and the same main-thread rule as
        // putLayer applies.
        if (page != null && layerListener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listenerMap.put(page, layerListener);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OverlayRegistry.getListenerMap().put(page, layerListener);
                    }
                });
            }
        }
    }

    public static void removeListener(final Page page) {
        if (page != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listenerMap.remove(page);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OverlayRegistry.getListenerMap().remove(page);
                    }
                });
            }
        }
    }

    public static HashMap getLayerMap() {
        return layerMap;
    }

    public static HashMap getListenerMap() {
        return listenerMap;
    }
}
