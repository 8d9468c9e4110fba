/*
 * Declares the hooks for an activity-hosting helper: show a Bundle-configured dialog with a result
 * callback, request permissions, follow create, pause and finish, and report state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface ActivityCallback {

    void showDialog(Bundle bundle, Activity activity, ResultCallback resultCallback);

    void requestPermission(Context context, String permission, boolean required);

    void onActivityCreated(Activity activity);

    void onActivityPaused(Activity activity);

    boolean isDestroyed();

    void finish(Activity activity);

    boolean isShowing();
}
