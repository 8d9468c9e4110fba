// Stand-in for the SCTX SDK's driver route manager (the navigation engine): keeps the preview mode,
// recalculations, chosen intersection and parallel-road type the app sets; the engine's progress
// (remaining distance/time) comes in through updateNaviInfo and goes out to its callback.
package com.amap.sctx;

import android.content.Context;

public class DriverRouteManager {
    public interface DriverRouteCallback {
        void onNaviInfoUpdate(int remainDistance, int remainTime);

        void onRouteRecalculated(int recalculations);
    }

    public final RouteOverlayOptions options;
    public final SCTXNaviView naviView;
    public boolean previewMode;
    public int recalculations;
    public String selectedIntersection;
    public int parallelRoadType;
    private int remainDistance;
    private DriverRouteCallback callback;

    public DriverRouteManager(Context context, RouteOverlayOptions options, SCTXNaviView naviView,
                              AMapPrivacyStatusListener listener) {
        this.options = options;
        this.naviView = naviView;
        listener.privacyStatusCallback(true);
    }

    public void setDriverRouteCallback(DriverRouteCallback callback) {
        this.callback = callback;
    }

    public void setNaviPreviewMode(boolean preview) {
        previewMode = preview;
    }

    public void reCalculateRoute() {
        recalculations++;
        if (callback != null) {
            callback.onRouteRecalculated(recalculations);
        }
    }

    public int getRemainDistance() {
        return remainDistance;
    }

    public void selectRouteIntersection(String intersection) {
        selectedIntersection = intersection;
    }

    public void setParallelRoadType(int type) {
        parallelRoadType = type;
    }

    /** The engine's progress as it drives along the route. */
    public void updateNaviInfo(int remainDistance, int remainTime) {
        this.remainDistance = remainDistance;
        if (callback != null) {
            callback.onNaviInfoUpdate(remainDistance, remainTime);
        }
    }
}
