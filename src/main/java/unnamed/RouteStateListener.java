/*
 * Callback for a route's lifecycle, keyed by route id: start, integer state changes and finish.
 */
package unnamed;

public interface RouteStateListener {
    void onStateChanged(String routeId, int state);

    void onStart(String routeId);

    void onFinish(String routeId);
}
