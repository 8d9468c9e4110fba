package unnamed;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Until the app start (issue 3) lands: the app context, config and stores the start will register,
 * then the components' onAppCreate as the start calls it.
 */
final class TestApp {
    static AppContext start(String serverUrl, Class<?>... components) {
        ServiceLocator.reset();
        AppConfig config = new AppConfig();
        config.setValue("defaultServerHost", serverUrl);
        config.setValue("sdkVersion", "1.0");
        AppContext app = new AppContext() {
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public Application getApplication() { return RuntimeEnvironment.getApplication(); }
            public AppConfig getConfig() { return config; }
        };
        ServiceLocator.registerInstance(AppInitContext.class, new AppInitContext() {
            public ActivityTracker getLocationConfig() { return null; }
            public AppContext getAppInfo() { return app; }
        });
        Map<String, ConfigStore> stores = new HashMap<>();
        ServiceLocator.registerInstance(KeyValueStore3.class, name -> stores.computeIfAbsent(name, n -> new MapStore()));
        for (Class<?> component : components) {
            ServiceLocator.register(component);
        }
        for (AdvertisedComponentB component : ServiceLocator.getAll(AdvertisedComponentB.class)) {
            component.onAppCreate(app);
        }
        return app;
    }

    static class MapStore implements ConfigStore {
        final Map<String, String> values = new HashMap<>();
        public String getString(String key, String def) { return values.getOrDefault(key, def); }
        public void putString(String key, String value) { values.put(key, value); }
        public boolean getBoolean(String key, boolean def) { return values.containsKey(key) ? Boolean.parseBoolean(values.get(key)) : def; }
        public long getLong(String key, long def) { return values.containsKey(key) ? Long.parseLong(values.get(key)) : def; }
        public void remove(String key) { values.remove(key); }
        public Map<String, ?> getAll() { return new HashMap<>(values); }
    }
}
