/*
 * Builds a list of bundle entries from two JSON array strings. The main array gives each entry a
 * name plus optional from and to patches. The optional quick-package array appends more entries
 * whose from and to patches come from the same patch JSON. Entries keep their input order, with
 * main ones first, and any JSON error in either string drops the whole result and returns null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleConfigParser {
    public static List<BundleEntry> parseBundles(Context context, String json, String quickPackageString) {
        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            List<BundleEntry> list = new ArrayList<BundleEntry>();
            for (int i = 0; i < len; ++ i) {
                // getString throws when "name" is missing, which ends the whole parse with null.
                JSONObject bundle = array.getJSONObject(i);
                
                BundleEntry bundleEntry = new BundleEntry();
                bundleEntry.name = bundle.getString("name");
                
                JSONObject from = bundle.optJSONObject("from");
                if (from != null) {
                    JSONArray bundleMap = from.optJSONArray("bundleMap");
                    // A from patch is built only when bundleMap holds exactly one object; an
                    // absent, empty or longer array leaves from as null. The to patch below
                    // follows the same rule.
                    if (bundleMap != null && bundleMap.length() == 1) {
                        JSONObject map = bundleMap.getJSONObject(0);
                        bundleEntry.from = new BundlePatch(context, map.toString(), false);
                    }
                }
                
                JSONObject to = bundle.optJSONObject("to");
                if (to != null) {
                    JSONArray bundleMap = to.optJSONArray("bundleMap");
                    if (bundleMap != null && bundleMap.length() == 1) {
                        JSONObject map = bundleMap.getJSONObject(0);
                        bundleEntry.to = new BundlePatch(context, map.toString(), false);
                    }
                }
                list.add(bundleEntry);
            }
            
            if (!TextUtils.isEmpty(quickPackageString)) {
                JSONArray array2 = new JSONArray(quickPackageString);
                int len2 = array2.length();
                for (int j = 0; j < len2; ++ j) {
                    JSONObject bundle = array2.getJSONObject(j);
                    BundleEntry bundleEntry = new BundleEntry();
                    // From and to are two separate objects parsed from the same JSON, so clearing
                    // source on from leaves the to patch's source as parsed. The entry name is the
                    // bundleName read by this parse.
                    BundlePatch bundlePatch = new BundlePatch(context, bundle.toString(), false);
                    bundleEntry.name = bundlePatch.bundleName;
                    bundlePatch.source = null;
                    bundleEntry.from = bundlePatch;
                    bundleEntry.to = new BundlePatch(context, bundle.toString(), false);
                    
                    list.add(bundleEntry);
                }
            }
            
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
