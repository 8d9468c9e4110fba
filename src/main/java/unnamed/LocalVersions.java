/*
 * Keeps the installed H5 offline packages as one JSON array string under "installed" in the
 * h5_offline preferences, parsed again on every read. getParams reduces each entry to id, name and
 * version for the update request. find returns the first entry whose field matches as text. put
 * rewrites the whole array, with the given package replacing any entry that has the same id.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The H5 offline packages installed on the device and their versions (preferences "h5_offline"). */
public final class LocalVersions {
    private static final LocalVersions INSTANCE = new LocalVersions();

    public static LocalVersions getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return AppConfig.getApplication().getSharedPreferences("h5_offline", Context.MODE_PRIVATE);
    }

    private synchronized JSONArray installed() {
        try {
            // A missing key parses as an empty array, and corrupt text also gives an empty array
            // instead of an error.
            return new JSONArray(sp().getString("installed", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** What the update request sends: {h5Id, h5Name, version} of each installed package. */
    public JSONArray getParams() {
        JSONArray params = new JSONArray();
        JSONArray installed = installed();
        for (int i = 0; i < installed.length(); i++) {
            JSONObject item = installed.optJSONObject(i);
            try {
                params.put(new JSONObject().put("h5Id", item.optInt("h5Id")).put("h5Name", item.optString("h5Name"))
                        .put("version", item.optString("version")));
            } catch (JSONException ignored) {
            }
        }
        return params;
    }

    public SourceData findByUrl(String url) {
        return find("url", url);
    }

    public SourceData findById(int h5Id) {
        // The id is matched as text: optString on an int field 42 gives "42", so findById(42)
        // finds that entry.
        return find("h5Id", String.valueOf(h5Id));
    }

    private SourceData find(String key, String value) {
        JSONArray installed = installed();
        for (int i = 0; i < installed.length(); i++) {
            JSONObject item = installed.optJSONObject(i);
            // Only the first matching entry is returned, and null comes back when none matches.
            if (value.equals(item.optString(key))) {
                return new SourceData(item.optString("h5Name"), item.optInt("h5Id"), item.optString("version"), item.optString("url"),
                        item.optString("sourceUrl"), item.optString("checkCode"), item.optInt("actionCode"), item.optLong("createTime"));
            }
        }
        return null;
    }

    /** Records an installed package, replacing the one with its id. */
    public synchronized void put(SourceData source) {
        JSONArray installed = installed();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < installed.length(); i++) {
            if (installed.optJSONObject(i).optInt("h5Id") != source.getH5Id()) {
                kept.put(installed.optJSONObject(i));
            }
        }
        // The new entry is appended, so replacing package 42 moves it after all the others.
        kept.put(source.toJson());
        sp().edit().putString("installed", kept.toString()).apply();
    }
}
