/*
 * Locates app storage folders. It builds the external root from the "sdRoot" config property, and
 * keeps an audio/record directory tree under the external files directory. When a file sits where
 * a directory is expected, it is replaced with a directory. cleanExpiredRecords deletes recordings
 * older than 30 days, and joinRecordPath builds paths inside that folder.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class StorageDirs {

    /**
     * Returns "" when the platform call throws, so callers can compare the result without a null
     * check.
     */
    public static String getStorageState() {
        try {
            return Environment.getExternalStorageState();
        } catch (Exception e) {
            Logger5.logException(e);
            return "";
        }
    }

    public static String getSdRootPath() {
        String path;
        File sdRootPath = null;
        // When external storage is not mounted, sdRootPath stays null and the method returns null.
        if (getStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AppInitContext profilerInstance = ServiceLocator.getService(AppInitContext.class);
            File filesDir = profilerInstance.getAppInfo().getContext().getExternalFilesDir(null);
            AppContext appContextConfig = ServiceLocator.getService(AppInitContext.class).getAppInfo();
            sdRootPath = new File(filesDir, appContextConfig.getConfig().getProperty("sdRoot"));
            if (!sdRootPath.exists()) {
                // Only one directory level is created; the result of mkdir is not checked.
                sdRootPath.mkdir();
            }
        }
        if (sdRootPath == null) {
            return null;
        }
        path = sdRootPath.toString();
        return path;
    }

    public static File getAudioDir() {
        File audioDir = new File(FileUtils.getExternalFilesDirectory(), "audio");
        // A regular file with this name is deleted and replaced with a directory, so callers
        // always get a directory path.
        if (audioDir.exists()) {
            if (audioDir.isFile()) {
                FileUtils3.deleteFile(audioDir);
                FileUtils3.createDirectory(audioDir);
            }
        } else {
            FileUtils3.createDirectory(audioDir);
        }
        return audioDir;
    }

    public static File getRecordDir() {
        // Calling getAudioDir first makes sure the parent directory exists before record is
        // checked.
        File recordDir = new File(getAudioDir(), "record");
        if (recordDir.exists()) {
            if (recordDir.isFile()) {
                FileUtils3.deleteFile(recordDir);
                FileUtils3.createDirectory(recordDir);
            }
        } else {
            FileUtils3.createDirectory(recordDir);
        }
        return recordDir;
    }

    public static void cleanExpiredRecords() {
        File recordDir = getRecordDir();
        if (recordDir.exists() && !recordDir.isFile()) {
            File[] files = recordDir.listFiles();
            if (files != null && files.length > 0) {
                // records older than 30 days are removed
                long expire = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
                for (File file : files) {
                    if (file.exists() && file.lastModified() < expire) {
                        FileUtils3.deleteFile(file);
                    }
                }
            }
        }
    }

    public static String joinRecordPath(String fileName) {
        // getRecordDir runs on every call, so the folder is created if it is missing.
        return getRecordDir().getAbsolutePath() + File.separator + fileName;
    }
}
