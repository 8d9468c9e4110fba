/*
 * Declares the contract for routing an activity: it reports transparency and interception,
 * restores saved state or handles an intent through a callback, and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityRouter {

    boolean isTransparent();

    boolean isInterceptEnabled();

    void restoreState(Bundle savedInstanceState, Activity activity, RouteCallback routeCallback);

    void handleIntent(Intent intent, Activity activity, RouteCallback routeCallback);

    void finish(Activity activity);

}
