/*
 * Null-tolerant file helpers. The deletes report or swallow failure, and directory creation counts
 * an existing directory as success. create and move make any missing parent directories first.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * File helpers that never throw where a caller only wants the file gone or present.
 */
public class FileUtils3 {

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void deleteFile(File file) {
        // A null or missing file is a no-op. Children are deleted before their directory because
        // only empty directories can be removed.
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean createDirectory(File dir) {
        // True when the directory already exists, so repeated calls succeed.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the file and its missing parent directories. */
    public static boolean createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            createDirectory(parent);
        }
        // createNewFile gives false when the file already exists.
        return file.createNewFile();
    }

    /** Creates the directories above the file. */
    public static boolean ensureParentDir(File file) {
        File parent = file.getParentFile();
        // A file with no parent (a bare relative name) needs nothing and counts as success.
        return parent == null || createDirectory(parent);
    }

    public static boolean move(File from, File to) {
        // The result of parent creation is dropped, so a failure there shows up only as a false
        // rename.
        ensureParentDir(to);
        return from.renameTo(to);
    }
}
