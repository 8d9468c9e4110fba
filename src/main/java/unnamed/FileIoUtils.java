package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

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

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readFile(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    public static void delete(String path) {
        if (path != null) delete(new File(path));
    }

    public static void deleteDir(String path) {
        delete(path);
    }

    public static boolean copyFile(File from, File to) {
        try {
            java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Unpacks the zip into dir and returns the names unpacked (none when it can't be read). */
    public static java.util.List<String> unZip(String zipPath, String dir) {
        java.util.List<String> names = new java.util.ArrayList<>();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipPath))) {
            File root = new File(dir).getCanonicalFile();
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(root, e.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath() + File.separator)) continue;
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                java.nio.file.Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                names.add(e.getName());
            }
        } catch (java.io.IOException e) {
            names.clear();
        }
        return names;
    }

    /** Replaces dest with src (src is moved). */
    public static void moveDir(File src, File dest) {
        delete(dest);
        if (!src.renameTo(dest)) {
            dest.mkdirs();
            File[] files = src.listFiles();
            if (files != null) {
                for (File file : files) file.renameTo(new File(dest, file.getName()));
            }
        }
    }

    /** Bytes of the files under dir (0 when it is missing). */
    public static long getDirSize(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return dir.isFile() ? dir.length() : 0;
        long size = 0;
        for (File child : children) size += getDirSize(child);
        return size;
    }

    /** Hands the APK to the system installer, from Android 7 on through the app's file provider. */
    public static void installApkFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
