// Stand-in for the AJX3 engine's bundle file info: the base bundle path, its diff path and
// bundle info, as the app hands them to the engine. The engine side keeps the patch files appended
// to the running bundles (a patch appends when its file exists), answers the patch each bundle
// runs from the bundle info it was started with, and reads "path://" files from the base path.
package com.autonavi.jni.ajx3.platform.ackor;

import com.autonavi.minimap.ajx3.Ajx;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AjxFileInfo {
    public static final int FILE_INIT_MODE = 1;
    public static int initMode;
    public final String basePath;
    public final String diffPath;
    public final String bundleInfo;

    public AjxFileInfo(String basePath, String diffPath, String bundleInfo) {
        this.basePath = basePath;
        this.diffPath = diffPath;
        this.bundleInfo = bundleInfo;
    }

    /** The patch files appended to the running bundles, in order. */
    public static final List<String> appendedPatches = new CopyOnWriteArrayList<>();

    public static Parcel addPatchList(String patchPath) {
        Parcel parcel = new Parcel();
        boolean ok = patchPath != null && new File(patchPath).isFile();
        if (ok) {
            appendedPatches.add(patchPath);
        }
        parcel.writeBoolean(ok);
        return parcel;
    }

    /** The patch the bundle runs with in the started base, "" when none. */
    public static String getLoadedDiffAjxFileVersion(String bundleName) {
        AjxFileInfo base = Ajx.getInstance().baseAjx;
        try {
            JSONArray bundles = new JSONArray(base == null ? "[]" : base.bundleInfo);
            for (int i = 0; i < bundles.length(); i++) {
                JSONObject bundle = bundles.getJSONObject(i);
                if (bundleName.equals(bundle.optString("name"))) {
                    return bundle.optString("patchInfo");
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The bytes of a "path://" file under the started base path; empty when it is missing. */
    public static byte[] getFileDataByPath(String path) {
        AjxFileInfo base = Ajx.getInstance().baseAjx;
        try {
            return Files.readAllBytes(new File(base.basePath, path.replace("path://", "")).toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
