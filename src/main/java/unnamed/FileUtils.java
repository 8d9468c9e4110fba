/*
 * Deletes file trees and resolves the app's storage directories, creating them when absent.
 * Deletion is depth first: deleteRecursively removes children before their parent, and
 * clearDirectory reuses it but keeps the root. The getters chain: getImDirectory builds on
 * getExternalFilesDirectory, which falls back to getFilesDirectory.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

public class FileUtils {

    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }

        if (file.isFile()) {
            FileUtils3.delete(file);
            return;
        }

        // listFiles gives null for an unreadable directory, so the loop is skipped and only the
        // node itself is passed to delete.
        File[] subFiles = file.listFiles();
        if (subFiles != null && subFiles.length > 0) {
            for (File subFile : subFiles) {
                deleteRecursively(subFile);
            }
        }

        // Runs after the loop so the directory has already been emptied of its children.
        FileUtils3.delete(file);
    }

    public static void clearDirectory(File dir) {
        // A null or non-directory argument does nothing, and the directory itself is never
        // deleted.
        if (dir != null && dir.isDirectory()) {
            File[] subFiles = dir.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                for (File subFile : subFiles) {
                    deleteRecursively(subFile);
                }
            }
        }
    }

    public static File getFilesDirectory() {
        Application application = ServiceLocator.get(AppInitContext.class).getAppInfo().getApplication();
        File appFolder = application.getFilesDir();
        // Falls back from getFilesDir to getDir, then to a path built from the package name.
        if (appFolder == null) {
            appFolder = application.getDir("files", Context.MODE_PRIVATE);
        }

        if (appFolder == null) {
            appFolder = new File("/data/data/" + application.getPackageName() + "/app_files");
        }

        // An existing folder is returned unchanged, so repeated calls are cheap.
        if (!appFolder.exists()) {
            FileUtils3.createDirectory(appFolder);
        }

        return appFolder;
    }

    @NonNull
    public static File getExternalFilesDirectory() {
        Application application = ServiceLocator.get(AppInitContext.class).getAppInfo().getApplication();
        File appFolder = application.getExternalFilesDir(null);

        // When external storage is unavailable, internal files storage is used instead.
        if (appFolder == null) {
            appFolder = getFilesDirectory();
        }

        return  appFolder;
    }

    public static String getImDirectory() {
        String imFolderPath = getExternalFilesDirectory().getPath() + File.separator + "im";
        File imFolder = new File(imFolderPath);
        if (!imFolder.exists()) {
            FileUtils3.createDirectory(imFolder);
        } else if (imFolder.isFile()){
            FileUtils3.delete(imFolder);
            FileUtils3.createDirectory(imFolder);
        }

        return imFolderPath;
    }
}
