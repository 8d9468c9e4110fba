package unnamed;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * A navigation listener that ignores every event its subclass does not override.
 */
public abstract class SimpleNaviListener implements AMapNaviListener {
    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }
}
