// Stand-in for the search SDK's BusRouteResult (only driving routes are searched here).
package com.amap.api.services.route;

public class BusRouteResult {
}
