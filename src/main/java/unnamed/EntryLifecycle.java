/*
 * Lists the methods the router calls on each back-stack entry, from create and createView through
 * start, pause and stop to destroy. isRetainingView decides whether the entries below stay
 * visible.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * An entry of ControllerRouter's back stack as the router drives it.
 */
public interface EntryLifecycle {
    View getView();

    View createView(ViewGroup parent);

    boolean create(ControllerTransaction transaction);

    void start(boolean forceCreate, boolean advance);

    void pause();

    void stop();

    void destroy();

    /** True when the entry keeps the entries below it showing (flag 16). */
    boolean isRetainingView();
}
