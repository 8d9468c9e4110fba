/*
 * Keeps the state of one bundle and converts whole sets of them to and from a JSON array. toJson
 * writes the listed names in order and parse fills a map by name. Together they round-trip the
 * base file, environment, scope, check times and patch, but not basePath or diffPath, which stay
 * empty after parsing.
 */
package unnamed;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ajx bundle as the update stack keeps it: its base file (from bundle_info.json), the patch
 * applied on top of it (file name and local path), where the base and patch files lie, and when it
 * was last checked. Stored as a JSON array by toJson/parse.
 */
public class BundleInfo {
    public String name;
    public String fileName;
    public String env;
    /** The scope the server gave the bundle ("all", "web"...). */
    public String url;
    /**
     * -1 is both the initial value and what parse uses when a stored entry has none.
     */
    public long checkInterval = -1L;
    public long lastCheckTime;
    public String patchInfo = "";
    public String patchPath = "";
    public String basePath = "";
    public String diffPath = "";

    public BundleInfo(String name, String fileName, String env) {
        this.name = name;
        this.fileName = fileName;
        // A missing or empty environment becomes "all", so env is never null after construction.
        this.env = TextUtils.isEmpty(env) ? "all" : env;
    }

    public void setPatch(String patchInfo, String patchPath) {
        // Null becomes an empty string, so getCurrentVersion can treat an empty patch as no patch.
        this.patchInfo = patchInfo == null ? "" : patchInfo;
        this.patchPath = patchPath == null ? "" : patchPath;
    }

    /** Back to the base file: the patch is dropped. */
    public void reset() {
        setPatch("", "");
    }

    /** The patch applied, or the base file when none is. */
    public String getCurrentVersion() {
        return TextUtils.isEmpty(patchInfo) ? getBaseVersion() : patchInfo;
    }

    public String getBaseVersion() {
        return fileName == null ? "" : fileName;
    }

    /** A bundle built for another environment than the one running ("all" fits every one). */
    public boolean isOtherEnv() {
        String current = AppConfig.INSTANCE.getString("env", "all");
        // With env "web", running "web" gives false and running "all" or any other gives true; env
        // "all" is never other.
        return !"all".equals(env) && !env.equals(current);
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setDiffPath(String diffPath) {
        this.diffPath = diffPath;
    }

    public static String toJson(List<String> names, Map<String, BundleInfo> infos) {
        JSONArray array = new JSONArray();
        for (String name : names) {
            BundleInfo info = infos.get(name);
            if (info == null) {
                // Names with no entry in the map are skipped, so the array can be shorter than the
                // list.
                continue;
            }
            try {
                JSONObject object = new JSONObject();
                object.put("name", info.name);
                object.put("fileName", info.fileName);
                object.put("env", info.env);
                object.put("scope", info.url);
                object.put("checkInterval", info.checkInterval);
                object.put("lastCheckTime", info.lastCheckTime);
                object.put("patchInfo", info.patchInfo);
                object.put("patchPath", info.patchPath);
                array.put(object);
            } catch (JSONException e) {
                // A failing entry is reported and left out; the rest are still written.
                ErrorReporter.report(e);
            }
        }
        return array.toString();
    }

    public static void parse(String json, Map<String, BundleInfo> infos) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                BundleInfo info = new BundleInfo(object.optString("name"), object.optString("fileName"), object.optString("env"));
                info.url = object.optString("scope", null);
                info.checkInterval = object.optLong("checkInterval", -1L);
                info.lastCheckTime = object.optLong("lastCheckTime");
                info.setPatch(object.optString("patchInfo"), object.optString("patchPath"));
                // A later entry with the same name replaces an earlier one.
                infos.put(info.name, info);
            }
        } catch (JSONException e) {
            // Entries read before a malformed one stay in the map.
            ErrorReporter.report(e);
        }
    }
}
