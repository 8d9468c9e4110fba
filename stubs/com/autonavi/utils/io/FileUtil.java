// Stand-in for the host app's file helpers: open a file for reading, delete a file, delete a folder
// with everything in it.
package com.autonavi.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

    public static InputStream openInputStream(File file) throws IOException {
        return new FileInputStream(file);
    }

    public static void deleteFile(File file) {
        file.delete();
    }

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
