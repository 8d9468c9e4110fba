/*
 * Looks up the "h5_kv" store on every call and reads or writes strings in it.
 */
package unnamed;

import android.webkit.JavascriptInterface;

/** The web page's key-value storage, reached by its script as "kvInterface" (store "h5_kv"). */
public class KvBridge {
    private ConfigStore store() {
        return ServiceLocator.getService(KeyValueStore3.class).get("h5_kv");
    }

    @JavascriptInterface
    public String getItem(String key) {
        // An absent key yields the default value "".
        return store().getString(key, "");
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        store().putString(key, value);
    }
}
