/*
 * Copies bundled assets into an "ali_tts" folder under the app's files directory, but only when
 * the copied nui.json is missing or the "assets_version" in the bundled nui.json differs from the
 * version last saved in the key-value store. copyAssetsIfNeeded drives the flow. It reads the
 * current version, asks needsUpdate, reads the entry names from copylist.txt, and copies each one
 * recursively through copyAll, copyAssetDir and copyFile. The new version is saved only after
 * every entry has copied, and the method is synchronized so two callers cannot copy at the same
 * time.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 从Assets 复制文件
 */

public class AssetCopier {
    /**
     * Returns the "assets_version" string from the bundled nui.json. If the asset cannot be opened
     * or parsed, or the key is absent, the exception goes to ErrorReporter and null is returned.
     */
    public static String readAssetsVersion(Context context) {
        String ret = null;
        try {
            InputStream in = context.getAssets().open("nui.json");
            int size = 4096;
            byte[] buffer = new byte[4096];
            StringBuilder out = new StringBuilder();
            while ((size = in.read(buffer)) > 0) {
                out.append(new String(buffer, 0, size, StandardCharsets.UTF_8));
            }
            in.close();
            JSONObject jsonObject = new JSONObject(out.toString());
            ret = jsonObject.getString("assets_version");
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return ret;
    }

    /**
     * The same folder is the copy destination and the place where needsUpdate looks for nui.json.
     */
    public static String getTtsDir(Context ctx) {
        return ctx.getApplicationContext().getFilesDir().toString() + "/ali_tts";
    }

    /**
     * Returns true when no copy was needed or when all entries copied. It returns false at the
     * first failed entry, leaving the saved version unchanged so the next call tries again.
     */
    public static synchronized boolean copyAssetsIfNeeded(Context ctx) {

        String destPath = getTtsDir(ctx);

        String curVersion = readAssetsVersion(ctx);

        AssetManager assetManager = ctx.getApplicationContext().getAssets();


        KeyValueStore kv = ServiceLocator.getInstance().getSdkConfig().getStorage();

        // "default" is returned when nothing is saved yet, so a first run compares "default" with
        // the asset version and copies.
        String storedVersion = kv.getString("ali_tts_version", "default");


        if (needsUpdate(storedVersion, curVersion, ctx)) {
            List<String> copyList = readCopyList(assetManager);

            if (copyAll(assetManager, copyList, destPath)) {
                // The version is written only after copyAll succeeds, so a partial copy is never
                // marked as current.
                kv.putString("ali_tts_version", curVersion);
            } else {
                return false;
            }
        }

        return true;

    }

    /**
     * Each line is kept untrimmed unless it is blank or its trimmed form starts with "#". If
     * reading fails partway, the lines read so far are still returned.
     */
    public static List<String> readCopyList(AssetManager assetManager) {
        List<String> copyList = new ArrayList<>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open("copylist.txt")));

            String line = null;

            while ((line = reader.readLine()) != null) {
                if (line.trim().startsWith("#")) {
                    continue;
                }
                if (line.trim().isEmpty()) {
                    continue;
                }
                copyList.add(line);
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        } finally {
            IoUtils.closeQuietly(reader);
        }

        return copyList;
    }

    /**
     * storedVersion must be non-null because equals is called on it. A missing ali_tts/nui.json
     * forces a copy even when the versions match.
     */
    public static boolean needsUpdate(String storedVersion, String curVersion, Context ctx) {

        String destPath = getTtsDir(ctx);

        File f = new File(destPath, "nui.json");

        if (!f.exists()) {
            return true;
        }


        // 检查version
        if (!storedVersion.equals(curVersion)) {
            return true;
        }

        return false;
    }


    public static boolean copyFile(AssetManager assetManager, String sourcePath, String targetPath) {
        // Asset paths are relative, so one leading separator is dropped, e.g. "/voices/a.dat"
        // becomes "voices/a.dat".
        if (sourcePath.length() > 0 && sourcePath.charAt(0) == File.separatorChar) {
            sourcePath = sourcePath.substring(1);
        }
        boolean success = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = assetManager.open(sourcePath);
            // The parent directories must exist before FileOutputStream can create the target
            // file.
            FileUtils3.ensureParentDir(new File(targetPath));
            os = new FileOutputStream(targetPath);
            copyStream(is, os);
            os.flush();
            // The flag is set only after the stream was fully written and flushed; any exception
            // on the way leaves it false.
            success = true;
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
        return success;
    }

    public static boolean copyAssetDir(AssetManager assetManager, String sourcePath, String targetPath) {

        try {
            boolean success = true;


            // An empty listing is treated as a single file and copied directly. Otherwise a
            // directory is created and each child is handled recursively, with paths joined by
            // "/".
            String[] fileList = assetManager.list(sourcePath);
            if (fileList.length == 0) {
                return copyFile(assetManager, sourcePath, targetPath);
            } else {
                File target = new File(targetPath);
                if (!target.exists()) {
                    FileUtils3.createDirectory(target);
                }
                for (String file : fileList) {
                    // Empty names and the two named image files are never copied.
                    if (!"".equals(file) && !"Resource_6.0_common.png".equals(file) && !"Resource_6.0_xiaoyan.png".equals(file)) {
                        success = copyAssetDir(assetManager, sourcePath + "/" + file, targetPath + "/" + file);
                        if (!success) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks until end of stream. Neither stream is flushed or closed here; the
     * caller owns both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int n;
        while ((n = is.read(buffer)) != -1) {
            os.write(buffer, 0, n);
        }
    }

    public static boolean copyAll(AssetManager assetManager, List<String> copyList, String destPath) {
        for (String s : copyList) {
            // Each entry lands at the same relative path under destPath, e.g. "voices" goes to
            // destPath + "/voices".
            if (!copyAssetDir(assetManager, s, destPath + "/" + s)) {
                return false;
            }
        }
        return true;
    }


}
