/*
 * Stores the next splash's raw JSON under "version" and the cached image list under "files", both
 * in the "splash_status" preferences, and reads them back. getVersionInfo turns the text into a
 * VersionInfo, and isValid checks it against the stored files and its time window. The two
 * volatile flags are in-memory state for the splash being loaded and are never written to
 * preferences here.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The splash operation the next launch shows (as the server sent it) and where its images lie, in
 * the preferences "splash_status"; plus the loading flags of the splash on screen.
 */
public final class SplashStatus {
    public static volatile boolean adLoading;
    public static volatile boolean ready;

    private SplashStatus() {
    }

    /**
     * Looked up on every call; apply updates the in-memory copy at once, so later reads see the
     * new value.
     */
    private static SharedPreferences sp() {
        return AppConfig.getApplication().getSharedPreferences("splash_status", Context.MODE_PRIVATE);
    }

    public static String getCurrentStatus() {
        // Empty when nothing is stored, which getVersionInfo turns into null.
        return sp().getString("version", "");
    }

    public static void setVersion(String version) {
        sp().edit().putString("version", version).apply();
    }

    /** Forgets the operation and its images. */
    public static void clear() {
        sp().edit().clear().apply();
    }

    /** The splash on screen is done loading. */
    public static void reset() {
        // Touches only the in-memory flags, unlike clear, which wipes the stored data.
        adLoading = false;
        ready = false;
    }

    public static void setAdLoading(boolean loading) {
        adLoading = loading;
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    /** An operation handed over again (a stored one): it is ready to show. */
    public static void apply(VersionInfo info, boolean save) {
        // ready is true only for a non-null operation with at least one item.
        ready = info != null && info.items != null && !info.items.isEmpty();
    }

    public static VersionInfo parse(String status) {
        return getVersionInfo(status);
    }

    /** The operation in the server's form; null when the text is none. */
    public static VersionInfo getVersionInfo(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(text);
            VersionInfo info = new VersionInfo();
            // The operationId is also used as the timestamp.
            info.operationId = info.timestamp = object.optLong("operationId");
            info.mode = object.optInt("mode");
            info.channel = object.optInt("channel");
            info.channelId = object.optString("channelId");
            info.sort = object.optInt("sort");
            // A missing startTime reads as "0" and a missing endTime as Long.MAX_VALUE, which
            // leaves the window open-ended in isValid.
            info.startTime = object.optString("startTime", "0");
            info.endTime = object.optString("endTime", String.valueOf(Long.MAX_VALUE));
            info.displayMode = object.optInt("displayMode", 1);
            info.adLabelMode = object.optInt("adLabelMode");
            info.recommendMode = object.optInt("recommendMode");
            info.skipSeconds = object.optInt("skipSeconds");
            // Without an "items" array, info.items stays null, and isValid and apply treat that as
            // nothing to show.
            JSONArray items = object.optJSONArray("items");
            if (items != null) {
                info.items = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    // An element that is not an object throws JSONException, and the whole parse
                    // returns null.
                    JSONObject item = items.getJSONObject(i);
                    SplashAd ad = new SplashAd();
                    ad.id = item.optString("id");
                    ad.url = item.optString("url");
                    ad.fileName = item.optString("fileName", ad.id);
                    ad.linkUrl = item.optString("linkUrl");
                    ad.backgroundColor = item.optString("backgroundColor");
                    info.items.add(ad);
                }
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Showable now: it has images, every one of them is on the device, and its time has come. */
    public static boolean isValid(VersionInfo info) {
        if (info == null || info.items == null || info.items.isEmpty()) {
            return false;
        }
        // Re-reads the stored file list and keeps the ids whose path is an existing regular file,
        // so a deleted image makes the operation invalid.
        List<String> ids = new ArrayList<>();
        for (SplashFileEntry entry : getFileEntries()) {
            if (new File(entry.filePath).isFile()) {
                ids.add(entry.id);
            }
        }
        for (SplashAd ad : info.items) {
            if (!ids.contains(ad.id)) {
                return false;
            }
        }
        long now = System.currentTimeMillis();
        try {
            // Both bounds are exclusive epoch milliseconds: with start "1000" and end "5000", now
            // 3000 passes while 1000 and 5000 fail; a non-numeric bound fails.
            return Long.parseLong(info.startTime) < now && now < Long.parseLong(info.endTime);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The md5 of the file (the name its image is known by), null when it can't be read. */
    public static String computeHash(File file) {
        return Md5Util.md5File(file);
    }

    public static List<SplashFileEntry> getFileEntries() {
        List<SplashFileEntry> entries = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(sp().getString("files", "[]"));
            for (int i = 0; i < array.length(); i++) {
                SplashFileEntry entry = new SplashFileEntry();
                entry.id = array.getJSONObject(i).optString("id");
                entry.filePath = array.getJSONObject(i).optString("file_path");
                entries.add(entry);
            }
        } catch (JSONException e) {
            // Entries read before a parse failure are still returned.
            ErrorReporter.report(e);
        }
        return entries;
    }

    public static void setFileEntries(String json) {
        sp().edit().putString("files", json).apply();
    }

    /** Where the image of the ad lies, null when it isn't recorded. */
    public static String getFilePath(String id) {
        for (SplashFileEntry entry : getFileEntries()) {
            // The first entry with a matching id wins; a null id matches nothing and gives null.
            if (entry.id.equals(id)) {
                return entry.filePath;
            }
        }
        return null;
    }
}
