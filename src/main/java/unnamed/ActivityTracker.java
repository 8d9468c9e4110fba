/*
 * ActivityContext implements this by returning the activity it was built with.
 */
package unnamed;

import android.app.Activity;

/**
 * The activity a component's view hooks run in.
 */
public interface ActivityTracker {
    Activity getActivity();
}
