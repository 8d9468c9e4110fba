/*
 * Implements AppContext over a single Application. The constructor builds the AppConfig from that
 * Application. getContext and getApplication both return the same Application object, and
 * getActiveEnv reads the config's "env" key each time it is called.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The running app: its Application, configuration and named pages.
 */
public class AppContextImpl implements AppContext {
    private final Application application;
    private final AppConfig config;
    /**
     * Each context owns one ActionProvider, created along with the instance and never replaced,
     * since the field is final.
     */
    private final ActionProvider actionProvider = new ActionProvider();

    public AppContextImpl(Application application) {
        this.application = application;
        this.config = new AppConfig(application);
    }

    @Override
    public Context getContext() {
        return application;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public AppConfig getConfig() {
        return config;
    }

    @Override
    public ActionProvider getActionProvider() {
        return actionProvider;
    }

    @Override
    public String getActiveEnv() {
        return config.getString("env");
    }
}
