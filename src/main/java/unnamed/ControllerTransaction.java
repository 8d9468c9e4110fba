/*
 * Only controllerType and flags are fixed at construction; the remaining public fields are left
 * for callers to fill in before the request is handled.
 */
package unnamed;

import android.view.View;

/**
 * A request to ControllerRouter: open a controller (flag 1, or 16 to keep the ones below showing)
 * or bring one on the stack to the top (2, 4, 8), found by targetClass or controllerType.
 */
public class ControllerTransaction {
    public final Class<? extends Controller> controllerType;
    public final int flags;
    public Class<?> targetClass;
    public Object arguments;
    public boolean animated;
    public StartCallback startCallback;
    public AnimationFactory changeHandler;
    public int entryIndex;
    public SavedState restoreState;
    public PreviousTransaction previous;
    public View container;
    public ControllerRouter.RouterEntry entry;

    public ControllerTransaction(Class<? extends Controller> controllerType, int flags) {
        this.controllerType = controllerType;
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        // Tests for any shared bit: with flags 17 (1 | 16), hasFlag(16) and hasFlag(1) are true
        // and hasFlag(2) is false.
        return (flags & flag) != 0;
    }
}
