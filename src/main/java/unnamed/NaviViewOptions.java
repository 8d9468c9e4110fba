/*
 * Mutable holder of three navi view settings, with car lock and automatic zoom on and zoom 16 by
 * default. toSCTXNaviViewOptions builds a fresh SDK options object on each call, so setter calls
 * made later do not change options already produced.
 */
package unnamed;

import com.amap.sctx.SCTXNaviViewOptions;

/**
 * The navi view's options in the app's own types, turned into the SDK's options when applied.
 */
public class NaviViewOptions {
    public enum AngleMode { CAR_UP_MODE, NORTH_UP_MODE }

    public enum MapMode { DAY, AUTO, NEIGHT }

    private boolean autoLockCar = true;
    private boolean autoChangeZoom = true;
    private int zoom = 16;

    public void setAutoLockCar(boolean autoLockCar) {
        this.autoLockCar = autoLockCar;
    }

    public void setAutoChangeZoom(boolean autoChangeZoom) {
        this.autoChangeZoom = autoChangeZoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public SCTXNaviViewOptions toSCTXNaviViewOptions() {
        SCTXNaviViewOptions options = new SCTXNaviViewOptions();
        options.setAutoLockCar(autoLockCar);
        options.setAutoChangeZoom(autoChangeZoom);
        options.setZoom(zoom);
        return options;
    }
}
