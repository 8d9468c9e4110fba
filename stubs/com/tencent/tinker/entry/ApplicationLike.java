// Stand-in for the patching framework's ApplicationLike: the app's real start code, run by the
// Application it is handed.
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;

public abstract class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }
}
