package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import unnamed.KeyValueStore3;
import unnamed.ScreenshotUtil;
import unnamed.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotAlertTest {
    /** The device's media store, holding the images the test adds. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order; DATA holds the file path and DATE_ADDED the time in
         * seconds.
         */
        final MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED});

        void addImage(String path) {
            // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000.
            images.addRow(new Object[]{path, System.currentTimeMillis() / 1000});
            // The change notification on the images URI is what lets the app notice the new row;
            // adding the row alone sends no notification.
            getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query ignores projection, selection and sort order and returns all rows newest
            // first, so a reader taking the first row gets the image just added.
            MatrixCursor latestFirst = new MatrixCursor(images.getColumnNames());
            for (int i = images.getCount() - 1; i >= 0; i--) {
                images.moveToPosition(i);
                latestFirst.addRow(new Object[]{images.getString(0), images.getLong(1)});
            }
            return latestFirst;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void aScreenshotShowsTheAlertOrGoesToTheScript() throws Exception {
        // Registered before launch so the activity's queries and observer reach this provider from
        // the start.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        AppLauncher.grantStartPermissions();
        NewMapActivity main = AppLauncher.launch().get();

        media.addImage("/sdcard/Pictures/Screenshots/Screenshot_1.png");
        shadowOf(Looper.getMainLooper()).idle();
        // Compared with the app's own string resource, so the test does not depend on the title's
        // wording.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.autonavi.minimap.common.R.string.screenshot_alert_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // With the alert switched off remotely, the script's callback gets the file instead.
        ServiceLocator.getService(KeyValueStore3.class).get("remote_config").putString("ajx_cloud_screenshot", "false");
        JsFunctionCallback script = new JsFunctionCallback();
        // Set before the second image arrives, since with the alert off the screenshot is passed
        // to this callback.
        main.setJsCallback(script);
        media.addImage("/sdcard/Pictures/Screenshots/Screenshot_2.png");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject sent = (JSONObject) script.lastArgs()[0];
        assertEquals("file:///sdcard/Pictures/Screenshots/Screenshot_2.png", sent.getString("imgFilePath"));

        // A snapshot of the running activity is saved as a readable JPEG.
        ScreenshotUtil.snapshotActivity(main, script);
        File saved = new File(ScreenshotUtil.screenshotDir, "snapShot.jpg");
        // The snapshot reports its saved file through the same callback, with the absolute path
        // inside the first argument.
        assertTrue(String.valueOf(script.lastArgs()[0]).contains(saved.getAbsolutePath()));
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved.toPath());
        // 0xFF 0xD8 is the start-of-image marker every JPEG begins with; decodeFile then checks
        // the rest is readable.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }
}
