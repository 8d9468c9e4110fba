/*
 * Singleton whose getPrefs looks up the KeyValueStore3 service on every call and asks it for the
 * store keyed by StorageType.SharedPreferences's name.
 */
package unnamed;

import android.content.SharedPreferences;

/** The app's settings the pages read (the app's SharedPreferences store). */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    public SharedPreferences getPrefs() {
        return ServiceLocator.getService(KeyValueStore3.class).get(StorageType.SharedPreferences.toString());
    }
}
