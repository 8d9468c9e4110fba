/*
 * Static file and JSON helpers for the bundle update. Text is read and written as UTF-8. A failed
 * read gives an empty string and a failed write goes to ErrorReporter instead of being thrown, so
 * callers check results rather than catch. isBaseOutdated combines them: it reads a bundle's
 * bundle_info.json and compares its engineVersion with the one AjxUpdateManager reads.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** File helpers of the bundle update: text files, bundle directories, patch files. */
public final class AjxFileUtils {
    private AjxFileUtils() {
    }

    public static boolean exists(String path) {
        // Null or empty paths count as missing and never touch the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** A bundle directory that holds its bundle_info.json. */
    public static boolean isDirValid(String path) {
        return exists(path) && new File(path, "bundle_info.json").isFile();
    }

    /** The file's text, or "" when it can't be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any IOException, a missing file included, gives "", so callers can't tell an empty
            // file from an absent one.
            return "";
        }
    }

    public static void writeFile(String content, String path) {
        File file = new File(path);
        // Parent directories are made first, so writing into a bundle directory that doesn't exist
        // yet can succeed.
        FileUtils3.ensureParentDir(file);
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    public static List<String> listFileNames(String path) {
        List<String> names = new ArrayList<>();
        // An empty path, a missing path or a plain file all make list return null, which gives an
        // empty list rather than null.
        String[] files = TextUtils.isEmpty(path) ? null : new File(path).list();
        if (files != null) {
            for (String name : files) {
                names.add(name);
            }
        }
        return names;
    }

    /** The task's patch file was fetched. */
    public static boolean hasPatch(DownloadTask task) {
        // Both the patch info text and the file at patchPath must be present.
        return !TextUtils.isEmpty(task.patchInfo) && exists(task.patchPath);
    }

    public static boolean isValidJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            // Tried as an array first, then as an object: "[1]" and "{}" pass, while "abc" fails
            // both parses.
            new JSONArray(text);
            return true;
        } catch (JSONException e) {
            try {
                new JSONObject(text);
                return true;
            } catch (JSONException e2) {
                return false;
            }
        }
    }

    public static boolean isFlagSet(String flag) {
        // Only the exact text "1" counts; "true", " 1" and null are all false.
        return "1".equals(flag);
    }

    /** The tenant base was built for another engine than the app's own bundles. */
    public static boolean isBaseOutdated(String path) {
        String info = readFile(path + "/bundle_info.json");
        if (TextUtils.isEmpty(info)) {
            // A missing or empty bundle_info.json is reported as not outdated.
            return false;
        }
        try {
            String engine = new JSONObject(info).optString("engineVersion");
            // An info file without engineVersion also counts as current; engineVersion "2" against
            // an app engine of "3" is outdated.
            return !TextUtils.isEmpty(engine) && !engine.equals(AjxUpdateManager.getInstance().readEngineVersion());
        } catch (JSONException e) {
            // Info that isn't valid JSON counts as outdated.
            return true;
        }
    }
}
