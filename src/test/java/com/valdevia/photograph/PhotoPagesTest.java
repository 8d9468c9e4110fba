/*
 * Exercises the photo/video picker, the web page's camera/gallery page and the action sheet as
 * real pages on the running app's stack. A test opens a page, clicks one of its items, answers the
 * host app's request by hand through the activity shadow, and then checks what reaches the script
 * callback or the opener page. Results often arrive after background work, so waitFor idles the
 * main looper until they do; permission tests check that a refusal opens no camera and sends no
 * result.
 */
package com.valdevia.photograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.autonavi.minimap.common.R;
import com.valdevia.activity.AppLauncher;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.global.Callback;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.Bundle2;
import unnamed.ListenerRegistry;
import unnamed.Md5Util;
import unnamed.Page;
import unnamed.PageResult;
import unnamed.PageStack;

/**
 * The photo/video picker, the web page's camera/gallery page and the action sheet, opened from the
 * running app through the page framework; camera and gallery are host apps answered by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPagesTest {
    /** The script's callback: keeps what it is given. */
    static class JsCallback implements Callback<JSONObject> {
        /**
         * Filled in call order, so the first result is at index 0.
         */
        final List<JSONObject> results = new ArrayList<>();

        @Override public void callback(JSONObject result) { results.add(result); }

        /**
         * Errors are ignored here; error outcomes are checked through the status field of a normal
         * result.
         */
        @Override public void error(Throwable throwable, boolean isCallbackError) { }
    }

    /** A page that keeps the results of the pages it opened. */
    public static class OpenerPage extends AbstractBasePage<Object> {
        /**
         * Each entry is {requestCode, resultType, data}, read back by index in the web page tests.
         */
        final List<Object[]> results = new ArrayList<>();

        @Override
        public void onResult(int requestCode, PageResult.ResultType resultType, Bundle2 data) {
            results.add(new Object[]{requestCode, resultType, data});
        }
    }

    private NewMapActivity activity;
    /**
     * JUnit makes a new test instance per test, so every test starts with an empty callback.
     */
    private final JsCallback js = new JsCallback();

    @Before
    public void setUp() {
        AppLauncher.grantStartPermissions();
        // The launched activity is the one whose started intents and received results the tests
        // inspect.
        activity = AppLauncher.launch().get();
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    /**
     * Marks the request as a photo action and hands it the callback, resolves the picker page
     * class from its action name through the listener registry, starts it over the top page, and
     * idles so its view exists before clicks.
     */
    private Page openPicker(Bundle2 bundle) {
        bundle.putString("_action", "photo");
        bundle.putObject("callback", js);
        Class<?> pageClass = ListenerRegistry.getClassResolver().resolve("amap.basemap.action.photo_select_camera_gallery");
        Page page = PageStack.getTopPage().startPage(pageClass, bundle);
        idle();
        return page;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks up to 500 times with 10 ms sleeps (about 5 s), idling the main looper each time so
     * posted results are delivered; the final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a blank JPEG of the given pixel size into the app's files directory.
     */
    private static File picture(String name, int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The host app (camera or gallery) answers the last request with this file. */
    private Intent answer(File file) {
        // Takes (and consumes) the next intent started for a result and answers it with RESULT_OK
        // and the file's URI, as the camera or gallery would; the request is returned so a test
        // can check its action or type.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return request.intent;
    }

    @Test
    public void cameraPhotoComesBackAsBase64ScaledToMaxLength() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Bundle2 bundle = new Bundle2();
        bundle.putString("maxLength", "100");
        // maxLength is passed as a string; the longer side of the photo is scaled down to it.
        Page page = openPicker(bundle);

        page.getView().findViewById(R.id.camera_item).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is expected to write where EXTRA_OUTPUT points, so the test puts its 400x300
        // picture at that path before answering.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(output.getPath());
        picture("shot.jpg", 400, 300).renameTo(shot);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(output));
        waitFor(() -> !js.results.isEmpty());

        // source 2 marks a camera photo and status 1 success. Scaling keeps the 4:3 ratio: 100 /
        // 400 = 0.25, so the height is 300 × 0.25 = 75. The picker page leaves the stack once the
        // result is sent.
        JSONObject result = js.results.get(0);
        assertEquals("photo", result.getString("_action"));
        assertEquals(2, result.getInt("source"));
        assertEquals(1, result.getInt("status"));
        byte[] jpeg = Base64.decode(result.getString("imgbase64"), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, sent.getWidth());
        assertEquals(75, sent.getHeight());
        assertFalse(PageStack.getItems().contains(page));
    }

    @Test
    public void galleryPhotoComesBackAsFilePathWithLocationAndSize() throws Exception {
        File photo = picture("picked.jpg", 400, 300);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // GPS values are degrees, minutes, seconds as rationals: 30° 15' gives 30 + 15/60 = 30.25,
        // and 120° 10' gives 120 + 10/60 ≈ 120.1667.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,15/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "120/1,10/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        Bundle2 bundle = new Bundle2();
        bundle.putString("returnType", "filepath");
        bundle.putInt("needCompress", 1);
        Page page = openPicker(bundle);

        page.getView().findViewById(R.id.gallery_item).performClick();
        assertEquals(Intent.ACTION_PICK, answer(photo).getAction());
        waitFor(() -> !js.results.isEmpty());

        JSONObject result = js.results.get(0);
        // source 0 marks the gallery and filetype 0 a photo; w and h stay at the picture's own
        // 400x300.
        assertEquals("file://" + photo.getPath(), result.getString("filepath"));
        assertEquals(0, result.getInt("source"));
        assertEquals(0, result.getInt("filetype"));
        assertEquals(30.25, result.getDouble("lat"), 1e-4);
        assertEquals(120.1667, result.getDouble("lon"), 1e-4);
        assertEquals(400, result.getInt("w"));
        assertEquals(300, result.getInt("h"));
    }

    @Test
    public void undecodableGalleryPhotoReportsAnError() throws Exception {
        // As on a device: bytes that are no image decode to nothing.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[]{1, 2, 3});
        }
        Bundle2 bundle = new Bundle2();
        // needErrorCallBack makes the failure reach the callback, as a result with status 0.
        bundle.put("needErrorCallBack", true);
        Page page = openPicker(bundle);

        page.getView().findViewById(R.id.gallery_item).performClick();
        answer(broken);
        waitFor(() -> !js.results.isEmpty());

        assertEquals(0, js.results.get(0).getInt("status"));
    }

    @Test
    public void galleryVideoComesBackWithItsInfo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Twelve bytes shaped like the start of an MP4 file; only their count, digest and path
            // are checked.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        DataSource source = DataSource.toDataSource(video.getPath());
        // The duration is registered as 65400 ms; the result reports whole seconds, 65.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "65400");
        // A frame at time 0 lets the picker make the thumbnail whose file is checked at the end.
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        Bundle2 bundle = new Bundle2();
        bundle.putString("selectType", "1");
        Page page = openPicker(bundle);

        page.getView().findViewById(R.id.gallery_item).performClick();
        assertEquals("video/*", answer(video).getType());
        waitFor(() -> !js.results.isEmpty());

        JSONObject result = js.results.get(0);
        assertEquals(1, result.getInt("filetype"));
        assertEquals(1, result.getInt("status"));
        assertEquals("file://" + video.getPath(), result.getString("filepath"));
        assertEquals(Md5Util.md5File(video), result.getString("filemd5"));
        // filesize is the twelve bytes written above.
        assertEquals(12, result.getLong("filesize"));
        assertEquals(65, result.getInt("duration"));
        assertTrue(new File(Uri.parse(result.getString("thumbpath")).getPath()).isFile());
    }

    @Test
    public void videoAnsweredAsAContentUriComesBackFromItsCopy() throws Exception {
        Uri picked = Uri.parse("content://gallery/video/7");
        org.robolectric.fakes.RoboCursor name = new org.robolectric.fakes.RoboCursor();
        name.setColumnNames(List.of(android.provider.OpenableColumns.DISPLAY_NAME));
        // The provider's cursor supplies the display name, which becomes the copy's file name in
        // the cache directory.
        name.setResults(new Object[][]{{"taken.mp4"}});
        // The gallery answers with a content URI; its provider gives the name and the bytes.
        android.content.ContentResolver gallery = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(gallery).setCursor(picked, name);
        shadowOf(gallery).registerInputStream(picked, new java.io.ByteArrayInputStream(new byte[12]));
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.mp4");
        // The frame is registered under the copy's path, because the thumbnail is taken from the
        // copy and not from the content URI.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(copy.getPath()), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        openPicker(new Bundle2());

        // The result is delivered straight to the activity's result hook under request code 4098,
        // without a gallery click.
        activity.onActivityResultHook(4098, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> !js.results.isEmpty());

        assertEquals(1, js.results.get(0).getInt("status"));
        // The reported path is that of the cached copy, taken.mp4.
        assertEquals("file://" + copy.getPath(), js.results.get(0).getString("filepath"));
    }

    @Test
    public void webPagesPickedImageReachesItsOpenerAsACompressedCopy() throws Exception {
        // The opener page stands in for the web page and starts the camera/gallery page for a
        // result with request code 4369.
        OpenerPage web = (OpenerPage) PageStack.getTopPage().startPage(OpenerPage.class, new Bundle2());
        Page page = web.startPageForResult(H5LaunchCameraAndGalleryPage.class, null, 4369);
        idle();
        File photo = picture("web.jpg", 400, 300);

        page.getView().findViewById(R.id.gallery_item).performClick();
        answer(photo);
        waitFor(() -> !web.results.isEmpty());

        // After the pick the camera/gallery page closes, so the opener is on top again, receiving
        // its request code and OK.
        assertSame(web, PageStack.getTopPage());
        assertEquals(4369, web.results.get(0)[0]);
        assertEquals(PageResult.ResultType.OK, web.results.get(0)[1]);
        Uri uri = (Uri) ((Bundle2) web.results.get(0)[2]).getObject("image_uri");
        File copy = new File(uri.getPath());
        // The copy lands under the cache directory's h5_image folder with the picked file's name,
        // and keeps the 400-pixel width.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "h5_image/web.jpg"), copy);
        assertEquals(400, BitmapFactory.decodeFile(copy.getPath()).getWidth());
    }

    @Test
    public void webPagesUndecodablePickClosesThePageWithoutResult() throws Exception {
        OpenerPage web = (OpenerPage) PageStack.getTopPage().startPage(OpenerPage.class, new Bundle2());
        Page page = web.startPageForResult(H5LaunchCameraAndGalleryPage.class, null, 4369);
        idle();
        // As on a device: bytes that are no image decode to nothing.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[]{1, 2, 3});
        }

        page.getView().findViewById(R.id.gallery_item).performClick();
        answer(broken);
        waitFor(() -> !web.results.isEmpty());

        assertSame(web, PageStack.getTopPage());
        // A pick that can't be decoded closes the page with a CANCEL result instead of an image.
        assertEquals(PageResult.ResultType.CANCEL, web.results.get(0)[1]);
    }

    /**
     * Passes the sheet's options as a JSON object next to the callback, starts the sheet over the
     * top page and idles so its view exists.
     */
    private Page openSheet(JSONObject options) {
        Bundle2 bundle = new Bundle2();
        bundle.putObject("callback", js);
        bundle.putObject("jsonObject", options);
        Page page = PageStack.getTopPage().startPage(CommonActionSheetPage.class, bundle);
        idle();
        return page;
    }

    @Test
    public void actionSheetReportsTheChosenButtonOrMinusOneOnCancel() throws Exception {
        // A title, a cancel button and two other buttons, "A" and "B".
        JSONObject options = new JSONObject().put("_action", "sheet").put("title", "Navigate with")
                .put("cancelButtonTitle", "Close").put("otherButtonTitles", new JSONArray().put("A").put("B"));
        Page sheet = openSheet(options);
        assertTrue(AppLauncher.visibleTexts(activity.getWindow().getDecorView()).contains("Navigate with"));
        // With only two other buttons the third row stays hidden.
        assertEquals(android.view.View.GONE, sheet.getView().findViewById(R.id.title3_layout).getVisibility());
        // Clicking the second row reports index 1 and takes the sheet off the stack.
        sheet.getView().findViewById(R.id.title2_layout).performClick();
        idle();
        assertFalse(PageStack.getItems().contains(sheet));

        // A second sheet with the same options is opened; its cancel button reports -1.
        openSheet(options).getView().findViewById(R.id.cancel_button).performClick();

        // The JSON text is compared whole, so the result must hold exactly these two keys in this
        // order.
        assertEquals("{\"_action\":\"sheet\",\"index\":1}", js.results.get(0).toString());
        assertEquals(-1, js.results.get(1).getInt("index"));
    }

    @Test
    public void actionSheetWithoutOptionsShowsTheDefaultCancel() {
        // With no options object the sheet falls back to its default cancel text.
        Bundle2 bundle = new Bundle2();
        bundle.putString("_action", "sheet");
        bundle.putObject("callback", js);
        Page sheet = PageStack.getTopPage().startPage(CommonActionSheetPage.class, bundle);
        idle();
        assertEquals("取消", ((android.widget.TextView) sheet.getView().findViewById(R.id.cancel_button)).getText().toString());
    }

    /**
     * Drains every intent started for a result and tells whether any of them was an image capture.
     * Because it drains, a later call only sees intents started after this one.
     */
    private boolean cameraOpened() {
        boolean opened = false;
        for (ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
             started != null; started = shadowOf(activity).getNextStartedActivityForResult()) {
            opened |= MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction());
        }
        return opened;
    }

    @Test
    public void deniedCameraOpensNoCamera() throws Exception {
        // A picker opened with no options; the camera permission is not granted in this test.
        Page page = openPicker(new Bundle2());
        // Never asked: the permission is asked for, and a refusal opens nothing.
        page.getView().findViewById(R.id.camera_item).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The denial is delivered with the request code the activity used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(cameraOpened());

        // Refused before: the settings guide shows instead of the camera, on both camera pages.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        page.getView().findViewById(R.id.camera_item).performClick();
        // The web camera/gallery page is started with no bundle.
        Page web = PageStack.getTopPage().startPage(H5LaunchCameraAndGalleryPage.class, null);
        idle();
        web.getView().findViewById(R.id.camera_item).performClick();
        assertFalse(cameraOpened());
        // Each of the two pages shows the settings guide once, so the count is 2; a refusal sends
        // nothing to the script callback.
        long guides = AppLauncher.visibleTexts(activity.getWindow().getDecorView()).stream()
                .filter(text -> text.contains("请在设置中开启相机权限")).count();
        assertEquals(2, guides);
        assertTrue(js.results.isEmpty());
    }
}
