package unnamed;

/**
 * Passed with a route to draw (showRouteWithCallback); nothing is called on it.
 */
public interface RouteCallback {
}
