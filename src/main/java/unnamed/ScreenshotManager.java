/*
 * A singleton built by init. start registers a media store observer on the main looper, and each
 * change runs checkLatest, which reads the newest image row and calls the listener when that row
 * qualifies. stop unregisters the observer so start can run again. lastPath is kept across checks
 * to drop repeats.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Watches the media store for new screenshots while started, and tells its listener the file path
 * of each one (an image whose path names a screenshot, added in the last 10 seconds).
 */
public class ScreenshotManager {
    public interface ScreenshotListener {
        void onScreenshot(String path);
    }

    private static ScreenshotManager instance;
    private final Application application;
    private WeakReference<Activity> activity;
    private ScreenshotListener listener;
    private ContentObserver observer;
    private String lastPath;

    private ScreenshotManager(Application application) {
        this.application = application;
    }

    /**
     * A new instance replaces the old one only for a different Application; the activity is always
     * updated and held weakly. getInstance returns null before the first init.
     */
    public static synchronized void init(Application application, Activity activity) {
        if (instance == null || instance.application != application) {
            instance = new ScreenshotManager(application);
        }
        instance.activity = new WeakReference<>(activity);
    }

    public static synchronized ScreenshotManager getInstance() {
        return instance;
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start while observing does nothing, so only one observer is registered at a
        // time.
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest();
            }
        };
        // true also reports changes on descendant URIs, such as a single image's row.
        application.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        if (observer != null) {
            application.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void checkLatest() {
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = application.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long addedSeconds = cursor.getLong(1);
            // DATE_ADDED is in seconds. Example: added 1000 with now at 1008000 ms gives 1008 -
            // 1000 = 8, which counts as recent; abs also accepts a date slightly ahead of the
            // clock.
            boolean recent = Math.abs(System.currentTimeMillis() / 1000 - addedSeconds) <= 10;
            if (path != null && recent && path.toLowerCase(Locale.ROOT).contains("screenshot")
                    && !path.equals(lastPath) && listener != null) {
                lastPath = path;
                listener.onScreenshot(path);
            }
        } catch (RuntimeException e) {
            // Query failures such as a SecurityException are logged instead of being thrown to the
            // observer.
            Logger5.logError(e);
        }
    }
}
