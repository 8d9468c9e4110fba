/*
 * Supplies SharedPreferences by file name from the KeyValueStore service, which is looked up on
 * each call.
 */
package unnamed;

import android.content.SharedPreferences;

public class SharedPreferencesProvider implements SharedPreferencesFactory {

    @Override
    public SharedPreferences getSharedPreferences(String filename) {
        KeyValueStore store = ServiceLocator.getService(KeyValueStore.class);
        return store.get(filename);
    }
}
