/*
 * Hands out one ConfigStore per preferences name. A store is built on first request from the
 * application's private SharedPreferences file of that name and then cached, so later calls with
 * the same name return the same instance.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The local storage component: one ConfigStore per name, over the app's SharedPreferences.
 */
public class StorageImpl extends AppServiceBase implements KeyValueStore3 {
    private final Map<String, ConfigStore> stores = new HashMap<>();

    @Override
    public synchronized ConfigStore get(String name) {
        ConfigStore store = stores.get(name);
        // The lock on get keeps two threads that ask for a new name at once from creating two
        // stores.
        if (store == null) {
            Context context = com.valdevia.global.AMapAppGlobal.getApplication();
            store = new ConfigStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
            stores.put(name, store);
        }
        return store;
    }
}
