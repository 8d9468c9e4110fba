/*
 * Holds the file name, MD5, URL and state of one download and converts such records to and from
 * JSON text. parseInfo builds a new record from a JSON object string. addSingle and addFromArray
 * feed parsed records into a caller-owned map keyed by file name and a list of names, and
 * toJsonArray writes a map back out. These helpers neither read nor change the instance they are
 * called on, so any instance, such as one from the no-argument constructor, can serve as the
 * converter.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBreakInfo {
    public String fileName;
    public String md5;
    public String url;
    public int state;

    public DownloadBreakInfo() {
    }

    /**
     * Fills only the keys present and never reads state, which stays 0; malformed JSON is reported
     * rather than thrown.
     */
    public DownloadBreakInfo(String jsonInfo) {
        try {
            JSONObject json = new JSONObject(jsonInfo);
            if (json.has("fileName")) {
                this.fileName = json.getString("fileName");
            }
            if (json.has("md5")) {
                this.md5 = json.getString("md5");
            }
            if (json.has("url")) {
                this.url = json.getString("url");
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Returns a fresh record even on a parse error, so callers get a non-null result with missing
     * fields left null. With parseState false the state is forced to 0; with true it is read only
     * if the key exists, so {"fileName":"a","state":2} gives state 2.
     */
    public final DownloadBreakInfo parseInfo(String infoStr, boolean parseState) {
        DownloadBreakInfo bInfo = new DownloadBreakInfo();
        try {
            JSONObject json = new JSONObject(infoStr);
            if (json.has("fileName")) {
                bInfo.fileName = json.getString("fileName");
            }
            if (json.has("md5")) {
                bInfo.md5 = json.getString("md5");
            }
            if (json.has("url")) {
                bInfo.url = json.getString("url");
            }
            if (parseState) {
                if (json.has("state")) {
                    bInfo.state = json.getInt("state");
                }
            } else {
                bInfo.state = 0;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return bInfo;
    }

    public void addSingle(String infoStr, Map<String, DownloadBreakInfo> infoMap, List<String> fileNames) {
        // A single entry always starts with state 0. A repeated file name replaces the map entry
        // but adds a second list entry.
        DownloadBreakInfo newInfo = parseInfo(infoStr, false);
        infoMap.put(newInfo.fileName, newInfo);
        fileNames.add(newInfo.fileName);
    }

    public void addFromArray(String infoArrayStr, Map<String, DownloadBreakInfo> infoMap, List<String> fileNames) {
        try {
            // Each element is read with getString, so elements are expected to be JSON text, and
            // their stored state is kept. A bad element ends the loop: records already added stay,
            // and later ones are skipped.
            JSONArray infoArray = new JSONArray(infoArrayStr);
            int length = infoArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    DownloadBreakInfo newInfo = parseInfo(infoArray.getString(i), true);
                    infoMap.put(newInfo.fileName, newInfo);
                    fileNames.add(newInfo.fileName);
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    public String toJsonArray(Map<String, DownloadBreakInfo> infoMap) {
        JSONArray infoArray = new JSONArray();
        // Output order follows the map's iteration order, and null values are skipped.
        for (DownloadBreakInfo info : infoMap.values()) {
            if (info != null) {
                infoArray.put(toJsonObject(info));
            }
        }
        return infoArray.toString();
    }

    public final JSONObject toJsonObject(DownloadBreakInfo info) {
        JSONObject json = new JSONObject();
        // Any failure is reported and the partly filled object is still returned.
        try {
            json.put("fileName", info.fileName);
            json.put("md5", info.md5);
            json.put("url", info.url);
            json.put("state", info.state);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return json;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BreakInfo \n fileName: ").append(this.fileName).append("\n");
        sb.append(" downLoadUrl: ").append(this.url).append("\n");
        sb.append(" downLoadState: ").append(this.state).append("\n");
        sb.append(" md5: ").append(this.md5);
        return sb.toString();
    }
}
