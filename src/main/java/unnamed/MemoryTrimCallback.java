/*
 * Memory and lifecycle callback whose trim handler does nothing. A low-memory signal is forwarded
 * as a UI-hidden trim, and registration and configuration changes are ignored. Requires API level
 * 26.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.O)
public final class MemoryTrimCallback implements LifecycleListener, ComponentCallbacks2 {

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    @Override
    public void register(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) { }
}
