package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings as string values. The app's own server URL is the value "defaultServerHost".
 */
public class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    private final Map<String, String> values = new HashMap<>();

    public synchronized String getString(String key) {
        return values.get(key);
    }

    public synchronized String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public synchronized void setValue(String key, String value) {
        values.put(key, value);
    }

    public boolean isDebug() {
        return Boolean.parseBoolean(getString("isDebug"));
    }

    public String getTerminal() {
        return getString("terminal");
    }

    /** The base URL of the app's own server, e.g. "http://127.0.0.1:8080". */
    public String getDefaultServerHost() {
        return getString("defaultServerHost");
    }
}
