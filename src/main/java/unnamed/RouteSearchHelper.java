/*
 * Holds one RouteSearch made from a context and builds driving route queries for it.
 */
package unnamed;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;

import java.util.List;

/**
 * Provisional (the route preview work owns it): the route search and its driving query.
 */
public class RouteSearchHelper {
    private final RouteSearch routeSearch;

    public RouteSearchHelper(Context context) {
        routeSearch = new RouteSearch(context);
    }

    public RouteSearch getRouteSearch() {
        return routeSearch;
    }

    /**
     * Wraps one DriveRouteQuery made in the constructor. setExtensions changes that same object,
     * and build returns the field itself each time, so a later setExtensions call also reaches
     * queries already built.
     */
    public static class DriveQuery {
        private final RouteSearch.DriveRouteQuery query;

        public DriveQuery(RouteSearch.FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                          List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, passedBy, avoidPolygons, avoidRoad);
        }

        public void setExtensions(String extensions) {
            query.setExtensions(extensions);
        }

        public RouteSearch.DriveRouteQuery build() {
            return query;
        }
    }
}
