/*
 * Turns a rollback's bundle list into RollbackItems. Each bundle's running patch is checked
 * against AjxUpdateManager, and each target is resolved from the update group's bundle list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "bundles" of a rollback info: {name, current, target}. current names the patch to
 * withdraw; the item's current task is set only when the bundle runs that patch. target names the
 * patch to go back to, taken from the update group's bundles (absent: back to the base).
 */
public final class RollbackParser {
    private RollbackParser() {
    }

    public static List<RollbackItem> parse(Context context, String bundles, String groupBundles) throws JSONException {
        List<RollbackItem> items = new ArrayList<>();
        JSONArray array = new JSONArray(bundles);
        // A null or empty group list becomes an empty array, so every target falls back to the
        // bare name and fileName object.
        JSONArray offered = TextUtils.isEmpty(groupBundles) ? new JSONArray() : new JSONArray(groupBundles);
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            RollbackItem item = new RollbackItem();
            item.bundleName = entry.optString("name");
            BundleInfo info = AjxUpdateManager.getInstance().getBundleInfo(item.bundleName);
            // Example: entry current "p2" with the bundle running "p2" gives a current task;
            // running "p1", or no bundle info at all, leaves current null.
            if (info != null && !TextUtils.isEmpty(info.patchInfo) && info.patchInfo.equals(entry.optString("current"))) {
                JSONObject running = new JSONObject().put("name", item.bundleName).put("fileName", info.patchInfo);
                item.current = new DownloadTask(context, running.toString(), false);
            }
            String target = entry.optString("target");
            if (!TextUtils.isEmpty(target)) {
                JSONObject found = new JSONObject().put("name", item.bundleName).put("fileName", target);
                // Scans every offered bundle; the last one whose fileName equals the target wins,
                // and with no match the bare name and fileName object is used.
                for (int j = 0; j < offered.length(); j++) {
                    JSONObject bundle = offered.getJSONObject(j);
                    if (target.equals(bundle.optString("fileName"))) {
                        found = bundle;
                    }
                }
                item.target = new DownloadTask(context, found.toString(), false);
            }
            items.add(item);
        }
        return items;
    }
}
