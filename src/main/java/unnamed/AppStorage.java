/*
 * Static file helpers built around one lazily created root folder, "app" under the application's
 * files dir. getRootPath creates that folder and caches its absolute path under the class lock.
 * getRootDir and getBaseDir return the same path, and release clears the cache. The remaining
 * methods are stand-alone helpers that write, read, unzip and delete files by path.
 */
package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's files: its root folder (under the app's files dir), cache folder and file helpers.
 */
public class AppStorage {
    private static String rootPath;

    public static synchronized String getRootPath() {
        if (rootPath == null) {
            Context context = AMapAppGlobal.getApplication();
            File root = new File(context.getFilesDir(), "app");
            // The mkdirs result is ignored because it returns false when the folder already
            // exists, which is the usual case after the first run.
            root.mkdirs();
            rootPath = root.getAbsolutePath();
        }
        return rootPath;
    }

    public static String getRootDir() {
        return getRootPath();
    }

    public static String getBaseDir() {
        return getRootPath();
    }

    public static String getCacheDir() {
        return AMapAppGlobal.getApplication().getCacheDir().getAbsolutePath();
    }

    /** Forgets the root folder, so the next use looks it up again. */
    public static synchronized void release() {
        rootPath = null;
    }

    public static void writeBytes(String path, byte[] data) throws IOException {
        File file = new File(path);
        // Missing parent folders are created first; FileOutputStream then replaces any existing
        // content.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        // The array is sized from the file length up front. If the stream ends early, the loop
        // stops on -1 and the tail stays zero-filled.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return data;
    }

    /** Unpacks the zip into the folder; an entry that would land outside it is refused. */
    public static void unzip(String zipPath, String dir) throws IOException {
        // Canonical paths resolve ".." and links, so an entry such as "../x" yields a path outside
        // target and fails the prefix check. The appended separator also rejects a sibling folder,
        // such as "dir2" for the target "dir".
        File target = new File(dir).getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File out = new File(target, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(target.getPath() + File.separator)) {
                    throw new IOException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // ZipInputStream's read returns -1 at the end of the current entry rather than
                    // the whole archive, so each entry is copied into its own file.
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
