package unnamed;

import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;

/**
 * The map of the main activity.
 */
public interface MapProvider {
    AMap getMap();

    void setSctxView(RelativeLayout sctxView);

    void showMapView();
}
