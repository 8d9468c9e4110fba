// Stand-in for the location host (the location SDK that loads the gather plug-in): its storage paths.
package com.amap.location.support.util;

import com.amap.location.support.AmapContext;

public final class FileUtils {
    public static String getInnerStoragePath() {
        return AmapContext.getContext().getFilesDir().getAbsolutePath();
    }
}
