// Stand-in for the SCTX SDK's navi view (a renderer): a plain view holding one map stand-in; keeps
// its options, view mode, show mode and lifecycle state and reports mode changes to its listener.
package com.amap.sctx;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;

public class SCTXNaviView extends FrameLayout {
    private final AMap map = new AMap();
    private SCTXNaviViewListener listener;
    private SCTXNaviViewOptions options = new SCTXNaviViewOptions();
    private int viewMode = -1;
    private int naviShowMode = 1;
    public String lifecycle = "new";

    public SCTXNaviView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }

    public void setSCTXNaviViewListener(SCTXNaviViewListener listener) {
        this.listener = listener;
    }

    public void setSCTXNaviViewOptions(SCTXNaviViewOptions options) {
        this.options = options;
        map.moveCamera(CameraUpdateFactory.zoomTo(options.zoom));
    }

    public SCTXNaviViewOptions getSCTXNaviViewOptions() {
        return options;
    }

    public boolean changeViewMode(int mode) {
        int old = viewMode;
        viewMode = mode;
        if (listener != null && old != mode) {
            listener.onViewModeChange(old, mode);
        }
        return old != mode;
    }

    public int getCurrentViewMode() {
        return viewMode;
    }

    public void setNaviShowMode(int mode) {
        naviShowMode = mode;
        if (listener != null) {
            listener.onNaviViewShowMode(mode);
        }
    }

    public int getNaviShowMode() {
        return naviShowMode;
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycle = "created";
        if (listener != null) {
            listener.onSCTXNaviViewLoaded();
        }
    }

    public void onResume() {
        lifecycle = "resumed";
    }

    public void onPause() {
        lifecycle = "paused";
    }

    public void onDestroy() {
        lifecycle = "destroyed";
    }

    public boolean trafficProgressBarEnabled;
    public int[] tmcRouteLayout;

    public void setTrafficProgressBarEnable(boolean enable) {
        trafficProgressBarEnabled = enable;
    }

    /** Where the traffic progress bar is drawn (screen x, y, width, height). */
    public void setTMCRouteLayout(int x, int y, int width, int height) {
        tmcRouteLayout = new int[] {x, y, width, height};
    }
}
