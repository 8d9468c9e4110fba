// Stand-in for the search SDK's WalkRouteResult (only driving routes are searched here).
package com.amap.api.services.route;

/**
 * Empty in this stub, unlike the search SDK's WalkRouteResult, which carries the walking paths
 * found.
 */
public class WalkRouteResult {
}
