package unnamed;

import com.amap.api.navi.AMapNaviListener;

/**
 * A navigation listener that ignores every event its subclass does not override.
 */
public abstract class SimpleNaviListener implements AMapNaviListener {
}
