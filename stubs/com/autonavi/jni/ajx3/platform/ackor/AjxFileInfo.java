// Stand-in for the AJX3 engine's bundle file info: the base bundle path, its diff path and
// bundle info, as the app hands them to the engine; the engine reads "path://" files from the base path.
package com.autonavi.jni.ajx3.platform.ackor;

import com.autonavi.minimap.ajx3.Ajx;

import java.io.File;
import java.nio.file.Files;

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
