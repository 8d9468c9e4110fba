/*
 * Writes the id and file_path keys that SplashStatus.getFileEntries reads back; on a JSON error,
 * the error is reported and the partly filled object is returned.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Where the image of a splash ad (by id) lies in the cache. */
public class SplashFileEntry {
    public String id;
    public String filePath;

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("file_path", filePath);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return object;
    }
}
