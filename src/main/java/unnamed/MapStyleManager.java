/*
 * Installs custom map styles described by a JSON array of zipped style packages, and lists the
 * styles already installed. initCustomStyles parses the JSON on a background executor and passes
 * each StyleInfo to installStyle, which unzips the package into a folder named after the style
 * under styleDir and records its version in a shared key-value store. getAllCustomStyles reads the
 * same folder layout and store: a style counts as installed when its folder holds style.data. Each
 * step sends an event to the JS bridge for tracing.
 */
package unnamed;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapStyleManager {
    /**
     * Root of all style folders; each style lives in a subfolder with the style's name.
     */
    public static final String styleDir;

    static {
        styleDir = AppStorage.getBaseDir() + File.separator + "mapStyle";
    }

    public static void initCustomStyles(final String jsonStyles, final JsFunctionCallback jsCallback) {
        reportEvent("initCustomStyle", jsonStyles);
        if (TextUtils.isEmpty(jsonStyles)) {
            if (jsCallback != null) {
                jsCallback.callback();
            }
            return;
        }
        // Parsing and unzipping run off the calling thread; the JS callback fires after every
        // parsed style has been tried, whether each install succeeded or not.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                List<StyleInfo> styles = parseStyleList(jsonStyles);
                for (StyleInfo style : styles) {
                    installStyle(style);
                }
                if (jsCallback != null) {
                    jsCallback.callback();
                }
            }
        };
        BackgroundExecutor.getInstance().execute(task);
    }

    public static void installStyle(StyleInfo styleInfo) {
        ConfigStore store = getStylePreferences();
        // -1 when the style was never recorded, so any offered version from 0 up counts as newer.
        int savedVersion = store.getInt(styleInfo.name, -1);

        // Reinstall when the offered version is higher, or when style.data is gone even though the
        // version matches; for example, saved 3, offered 3 and the file deleted gives true.
        boolean shouldInstall = styleInfo.version > savedVersion
                || !getStyleFile(styleInfo.name).exists();

        reportEvent("saveStyleFile", styleInfo.name + ";" + shouldInstall);

        if (!shouldInstall) return;

        String zipPath = styleDir + File.separator + styleInfo.name + ".zip";
        // Both the zip and the style folder must resolve to direct children of styleDir; a name
        // such as a/b or .. resolves elsewhere, and the style is skipped without an event.
        if (!isDirectlyInStyleDir(new File(zipPath))
                || !isDirectlyInStyleDir(new File(getStyleFolder(styleInfo.name)))) {
            return;
        }

        byte[] zipData = AjxFileInfo.getFileDataByPath(styleInfo.filePath);
        if (zipData == null) {
            reportEvent("saveStyleFile-empty", styleInfo.filePath);
            return;
        }

        try {
            // The version is stored only after write, unzip and delete all succeed, so a failed
            // install keeps the old version and is retried on the next call.
            AppStorage.writeBytes(zipPath, zipData);
            AppStorage.unzip(zipPath, styleDir);
            AppStorage.delete(zipPath);
            store.putInt(styleInfo.name, styleInfo.version);
        } catch (Exception e) {
            reportEvent("saveStyleFile-exception", e.getMessage());
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before the parents are compared; an
     * IOException during resolution counts as outside.
     */
    private static boolean isDirectlyInStyleDir(File file) {
        try {
            File base = new File(styleDir).getCanonicalFile();
            File parent = file.getCanonicalFile().getParentFile();
            return base.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }

    public static void reportEvent(String action, String data) {
        Map<String, String> map = new ArrayMap<>();
        map.put("action", action);
        map.put("data", data);
        ServiceLocator.get(JsBridge.class).sendEvent("map_style", map);
    }

    /**
     * A JSONException stops the loop but keeps the styles parsed before it; entries without a name
     * are dropped by fromJson.
     */
    public static List<StyleInfo> parseStyleList(String jsonStyles) {
        List<StyleInfo> styles = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(jsonStyles);
            for (int i = 0; i < arr.length(); i++) {
                StyleInfo info = StyleInfo.fromJson(arr.getJSONObject(i).toString());
                if (info != null) styles.add(info);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return styles;
    }

    public static String getAllCustomStyles() {
        JSONArray arr = new JSONArray();
        // list returns null when the directory is missing or unreadable; that case and an empty
        // directory both yield an empty JSON array.
        String[] names = new File(styleDir).list();

        if (names == null || names.length == 0) {
            reportEvent("getAllCustomStyle", "names is empty");
            return arr.toString();
        }

        ConfigStore store = getStylePreferences();
        try {
            // Entries without style.data, such as plain files, are skipped; a style whose version
            // was never stored is listed with -1.
            for (String name : names) {
                File file = getStyleFile(name);
                if (file.exists()) {
                    JSONObject style = new JSONObject();
                    style.put("name", name);
                    style.put("version", store.getInt(name, -1));
                    arr.put(style);
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        String result = arr.toString();
        reportEvent("getAllCustomStyle", result);
        return result;
    }

    public static String getStyleFolder(String styleName) {
        return styleDir + File.separator + styleName;
    }

    public static File getStyleFile(String styleName) {
        return new File(getStyleFolder(styleName), "style.data");
    }

    public static File getExtraStyleFile(String styleName) {
        return new File(getStyleFolder(styleName), "style_extra.data");
    }

    public static ConfigStore getStylePreferences() {
        return ServiceLocator.get(KeyValueStore3.class).get("blm_map_style");
    }

    public static class StyleInfo {
        public String name;
        public String filePath;
        public int version;

        public StyleInfo(String name, String filePath, int version) {
            this.name = name;
            this.filePath = filePath;
            this.version = version;
        }

        public static StyleInfo fromJson(String json) {
            try {
                JSONObject style = new JSONObject(json);
                String name = style.optString("name");
                if (TextUtils.isEmpty(name)) return null;
                String filePath = style.optString("filePath");
                // A missing version becomes 0 through optInt.
                int version = style.optInt("version");
                return new StyleInfo(name, filePath, version);
            } catch (JSONException e) {
                ErrorReporter.report(e);
                return null;
            }
        }
    }
}
