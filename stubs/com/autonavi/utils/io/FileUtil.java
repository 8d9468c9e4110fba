// Stand-in for the host's file helper: deletes a folder with everything in it.
package com.autonavi.utils.io;

import java.io.File;

public class FileUtil {
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        folder.delete();
    }
}
