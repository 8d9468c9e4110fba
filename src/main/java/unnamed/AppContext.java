/*
 * Interface through which app components reach the Android context, the Application, its config,
 * the action provider and the active environment.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The app as its components see it.
 */
public interface AppContext {
    Context getContext();

    Application getApplication();

    AppConfig getConfig();

    ActionProvider getActionProvider();

    /** The environment the app runs against (config "env"). */
    String getActiveEnv();
}
