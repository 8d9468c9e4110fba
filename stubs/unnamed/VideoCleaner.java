package unnamed;

import java.io.File;

/** Stand-in for the DTF face SDK's video cache cleaner: the cache folder the frame files go to, emptied by cleanup. */
public class VideoCleaner {
    public static File cacheDir;

    public static void cleanup(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
