/*
 * Opens and parses the whole asset on every call, with no caching, and returns a new ConfigEntry
 * holding the page's name and its own path.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * The per-page settings of popup AJX pages, from the asset ajx_page_config.json
 * ({"<page path>": {"name": "lightContent", ...}}); null when there are none for the path.
 */
public class AjxPageConfigLoader {
    public static ConfigEntry loadConfig(Context context, String path) {
        try (InputStream in = context.getAssets().open("ajx_page_config.json")) {
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            // Decodes only as many bytes as read returned; read gives -1 at end of stream, which
            // is clamped to 0.
            JSONObject page = new JSONObject(new String(data, 0, Math.max(read, 0), "UTF-8")).optJSONObject(path);
            if (page == null) {
                return null;
            }
            ConfigEntry entry = new ConfigEntry();
            // A missing name gives null rather than "".
            entry.name = page.optString("name", null);
            entry.url = path;
            return entry;
        } catch (Exception e) {
            // A missing asset, bad JSON or any other failure gives null, the same as having no
            // entry.
            return null;
        }
    }
}
