/*
 * Carries the route event and the animation, callback, router entry, controller class and view
 * fields that are set after construction; only event is fixed.
 */
package unnamed;

import android.view.View;

/**
 * A request to ControllerRouter to close the entry the event names.
 */
public class ChangeRequest {
    public final RouteEvent event;
    public boolean animated;
    public StartCallback startCallback;
    public AnimationFactory changeHandler;
    public ControllerRouter.RouterEntry entry;
    public Class<? extends Controller> controllerClass;
    public View view;

    public ChangeRequest(RouteEvent event) {
        this.event = event;
    }
}
