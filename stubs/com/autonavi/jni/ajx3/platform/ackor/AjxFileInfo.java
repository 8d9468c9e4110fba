// Stand-in for the AJX3 engine's bundle file info: the base bundle path, its diff path and
// bundle info, as the app hands them to the engine.
package com.autonavi.jni.ajx3.platform.ackor;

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
}
