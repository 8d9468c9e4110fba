package unnamed;

import java.io.File;

/** Stand-in for the DTF face SDK's file deleter. */
public class FileUtils2 {
    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
