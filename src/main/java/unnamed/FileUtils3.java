package unnamed;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils3 {
    /** Creates the directories above the file. */
    public static boolean ensureParentDir(File file) {
        File parent = file.getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean mkdirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}
