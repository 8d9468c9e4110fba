package unnamed;

import java.io.File;

/** Stand-in for the DTF face SDK's IO helper: a file's bytes (null if unreadable). */
public class IOUtil {
    public static byte[] readBytes(File file) {
        return FileUtil.readFileBytes(file.getPath());
    }
}
