/*
 * Immutable pair; both values are returned exactly as they were passed to the constructor.
 */
package unnamed;

import android.view.View;

/**
 * Names an entry of ControllerRouter's back stack by its controller or its view.
 */
public class RouteEvent {
    private final Controller controller;
    private final View view;

    /**
     * No check is made, so either argument may be null.
     */
    public RouteEvent(Controller controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    public Controller getController() {
        return controller;
    }

    public View getView() {
        return view;
    }
}
