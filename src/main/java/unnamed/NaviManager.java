/*
 * Pairs one route manager with the navi view holder it was created on and forwards each navigation
 * command straight to that route manager. View options are read from the holder's current navi
 * view. NaviEngine compares routeManager's view with the holder's view to decide whether this
 * pairing is still current.
 */
package unnamed;

import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.SCTXNaviViewOptions;

/**
 * The driver navigation in progress: the SDK's route manager on the map host's navi view.
 */
public class NaviManager {
    /**
     * Public so that NaviEngine can check which navi view this manager belongs to.
     */
    public final DriverRouteManager routeManager;
    private final NaviViewHolder viewHolder;

    public NaviManager(DriverRouteManager routeManager, NaviViewHolder viewHolder) {
        this.routeManager = routeManager;
        this.viewHolder = viewHolder;
    }

    public SCTXNaviViewOptions getViewOptions() {
        return viewHolder.getNaviView().getSCTXNaviViewOptions();
    }

    public void setPreviewMode(boolean preview) {
        routeManager.setNaviPreviewMode(preview);
    }

    public void recalculateRoute() {
        routeManager.reCalculateRoute();
    }

    public int getRemainDistance() {
        return routeManager.getRemainDistance();
    }

    public void selectIntersection(String intersection) {
        routeManager.selectRouteIntersection(intersection);
    }

    public void setParallelRoadType(int type) {
        routeManager.setParallelRoadType(type);
    }
}
