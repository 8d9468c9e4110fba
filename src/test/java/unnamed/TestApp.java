/*
 * Resets the service locator, builds an app context aimed at the given server, and registers an
 * init context and storage. It then registers the listed components and calls onAppCreate on every
 * AdvertisedComponentB.
 */
package unnamed;

import org.robolectric.RuntimeEnvironment;

/**
 * For tests of single components: the app context and stores the start registers, then the
 * components' onAppCreate as the start calls it.
 */
final class TestApp {
    static AppContext start(String serverUrl, Class<?>... components) {
        // Clears what earlier tests registered, so each start begins with an empty locator.
        ServiceLocator.reset();
        AppContextImpl app = new AppContextImpl(RuntimeEnvironment.getApplication());
        app.getConfig().setValue("defaultServerHost", serverUrl);
        ServiceLocator.registerInstance(AppInitContext.class, new AppInitContext() {
            public ActivityTracker getLocationConfig() { return null; }
            public AppContext getAppInfo() { return app; }
        });
        com.valdevia.global.AMapAppGlobal.setApplication(RuntimeEnvironment.getApplication());
        // Registered before the onAppCreate loop, so components that use KeyValueStore3 while
        // starting can find it.
        ServiceLocator.register(KeyValueStore3.class, "StorageImpl", StorageImpl.class, 0, true);
        for (Class<?> component : components) {
            ServiceLocator.register(component);
        }
        for (AdvertisedComponentB component : ServiceLocator.getAll(AdvertisedComponentB.class)) {
            component.onAppCreate(app);
        }
        return app;
    }
}
