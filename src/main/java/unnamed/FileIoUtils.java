package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** File helpers of the package cache. */
public class FileIoUtils {
    public static void ensureDirectory(String path) {
        if (path != null) {
            new File(path).mkdirs();
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Moves every file of root/from into root/to; false when one can't be moved. */
    public static boolean moveCacheToPackage(File root, String from, String to) {
        File[] files = new File(root, from).listFiles();
        if (files == null) {
            return false;
        }
        File target = new File(root, to);
        target.mkdirs();
        boolean moved = true;
        for (File file : files) {
            File dest = new File(target, file.getName());
            dest.delete();
            moved &= file.renameTo(dest);
        }
        return moved;
    }

    /** Hands the APK to the system installer. */
    public static void installApkFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
