/*
 * Contract for a share helper driven by a host Activity: SDK setup, install and support checks,
 * and create, pause, resume and finish hooks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface ActivityDelegate {
    void finish(Activity activity);

    void initSdk(Context context, String appkey, boolean isLogEnable);

    boolean isInstalled();

    boolean isSupported();

    void onCreate(Bundle bundle, Activity activity, ShareActivityListener shareActivityListener);

    void onPause(Activity activity);

    void onResume(Activity activity);
}
