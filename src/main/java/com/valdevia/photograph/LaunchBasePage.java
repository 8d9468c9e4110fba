/*
 * Lets a transparent page fetch a photo or video from the system camera or picker and hand the
 * outcome back as a JSON object through the Callback taken from the page bundle. parseParams must
 * run first: it fills action, callback, returnType, maxLength and the flags that every later step
 * reads. handleActivityResult routes by request code to the camera, gallery or video path. Images
 * are either dispatched directly or decoded, scaled and saved on a ThreadExecutor worker, and
 * videos get their thumbnail, duration and MD5 on a worker too. Workers hand results back through
 * MessageHandler, and the page fields imagePath and source carry state between those threads.
 */
package com.valdevia.photograph;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;

import com.autonavi.utils.os.ThreadExecutor;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.global.Callback;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePagePresenter;
import unnamed.BitmapUtils;
import unnamed.CameraHelper;
import unnamed.ErrorLogger;
import unnamed.AppStorage;
import unnamed.JsBridge;
import unnamed.LocationService2;
import unnamed.Md5Util;
import unnamed.MediaPicker;
import unnamed.Bundle2;
import unnamed.ServiceLocator;
import unnamed.ToastService;
import unnamed.UriFileResolver;
import unnamed.VideoUtils;

/**
 * 调用系统相机页面，或相册提取图片页的业务抽象
 */
public abstract class LaunchBasePage<T extends BasePagePresenter> extends AbstractBasePage<T> implements PageTheme.Transparent {

    /**
     * Static, so a value parsed by one page is seen by every instance and by MessageHandler.
     * "filepath" in any letter case selects file results; anything else selects base64.
     */
    public static String returnType = "imgbase64";
    public String action;
    public Callback<JSONObject> callback;
    /**
     * Root storage path plus a separator; parseParams appends businessName and a separator, giving
     * the directory that compressed images are written to.
     */
    public String saveDir = AppStorage.getRootPath() + File.separator;
    /**
     * Reported as "source" in results: handleActivityResult sets 2 for camera and video-picker
     * results and 0 for gallery results.
     */
    public int source = 1;
    /**
     * When 1, images are sent as they are; any other value sends them through compressAsync.
     */
    public int needCompress;
    public Bundle2 params;
    /**
     * Longest side in pixels for compressed images; parseParams clamps it to the range 10 to 5000.
     */
    public int maxLength = 500;
    public String businessName = "";
    public int selectType = 0; // 默认图片
    public boolean needErrorCallBack = false; // 默认不需要错误回调
    public boolean frontCamera = false; // 是否启动前置摄像头
    public boolean needFocus = true;//是否需要自动对焦
    /**
     * Orientation reported by the camera result, later written as "angle" by addLocationInfo.
     */
    public int shootedOrientation;
    /**
     * Written on the worker by compressImage and read by MessageHandler for message 1, so it must
     * be set before that message is sent.
     */
    public String imagePath;
    /**
     * Created with the default Handler constructor, so messages run on the looper of the thread
     * that builds the page.
     */
    public final Handler handler = new MessageHandler(this);

    /**
     * 是否需要location
     */
    public abstract boolean needsLocation();

    /**
     * 压缩图片
     *
     * @param filePath  待压缩的图片的路径
     * @param maxLength 压缩后的图片长宽最大值
     */
    private void compressImage(String filePath, int maxLength) {
        // Runs on a worker thread via compressAsync. If decoding fails, an error result is
        // reported on the handler's thread.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(filePath,
                maxLength);
        // A decode failure reports filetype 0, status 0 through sendResult.
        if (bitmap == null) {
            handler.post(() -> sendResult(0, 0));
            return;
        }
        Bitmap compressBmp = BitmapUtils.scaleToMaxLength(bitmap, maxLength);

        // scaleToMaxLength may return the same bitmap, so the source is recycled only when it is a
        // distinct object; this keeps the bitmap being saved usable.
        if (compressBmp != bitmap) {
            BitmapUtils.recycle(bitmap);
        }

        imagePath = BitmapUtils.saveBitmap(saveDir, compressBmp,
                BitmapUtils.getFileName(filePath));
        // Message 1 carries the saved image's width and height in arg1 and arg2 for
        // sendFileResult.
        Message message = new Message();
        message.what = 1;
        message.arg1 = compressBmp.getWidth();
        message.arg2 = compressBmp.getHeight();

        handler.sendMessage(message);
    }

    public void parseParams() {
        // A null bundle finishes the page and leaves every field at its default.
        params = getBundle();
        if (params != null) {
            action = params.getString("_action");
            callback = (Callback<JSONObject>) params
                    .getObject("callback");
            businessName = params.getString("businessName");
            saveDir += (TextUtils.isEmpty(businessName) ? "" : businessName
                    + File.separator);

            returnType = params.getString("returnType");
            needCompress = params.getInt("needCompress", 0);

            String maxLengthStr = params.getString("maxLength");
            if (!TextUtils.isEmpty(maxLengthStr)) {
                // Values are clamped: "3" gives 10, "8000" gives 5000, and "800" stays 800. A
                // non-numeric string throws NumberFormatException from Integer.parseInt.
                maxLength = Integer.parseInt(maxLengthStr);
                if (maxLength <= 10) {
                    maxLength = 10;
                } else if (maxLength >= 5000) {
                    maxLength = 5000;
                }
            }

            String selectTypeStr = params.getString("selectType");
            // In createPickIntent, 0 picks images, 1 picks videos and 2 picks both.
            selectType = !TextUtils.isEmpty(selectTypeStr) ? Integer.parseInt(selectTypeStr) : 0;

            needErrorCallBack = params.getBoolean("needErrorCallBack");
            params.getBoolean("isPreview");
            frontCamera = params.getBoolean("frontCamera");
            needFocus = params.getBoolean("needFocus", true);

        } else {
            finish();
        }
    }

    public boolean onBackKey(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled; repeats fall through and return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            sendResult(-1, 0);
            return true;
        }

        return false;
    }

    public void openGallery() {
        try {
            // 0x1001 is the request code handled by the gallery branch of handleActivityResult.
            getActivity().startActivityForResult(createPickIntent(), 0x1001);
        } catch (ActivityNotFoundException e) {
            ServiceLocator
                    .getService(ToastService.class)
                    .showToast("您设备上的相册功能异常，请确认。");
        }
    }

    public void launchCamera(String saveDir, boolean isShowAlbum) {
        // 4096 is the request code that the camera branch of handleActivityResult expects.
        CameraHelper.openCamera(saveDir, isShowAlbum, getContext(),
                4096,
                new Callback<Object>() {
                    @Override
                    public void callback(Object map) {

                    }

                    @Override
                    public void error(Throwable throwable, boolean b) {

                    }
                }, frontCamera, needFocus);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // 0 equals Activity.RESULT_CANCELED and is reported as filetype -1, status -1; a missing
        // intent gets -1, 0 instead. Other result codes that are not RESULT_OK produce no result.
        if (resultCode == 0) {
            finish();
            sendResult(-1, -1);
            return;
        }
        if (intent == null) {
            finish();
            sendResult(-1, 0);
            return;
        }
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Each branch finishes the page before processing, so results arrive after the
                // page closes; source is set before any result is built.
                case 4096:
                    finish();
                    source = 2;
                    handleCameraResult(intent);
                    break;

                case 0x1001:
                    source = 0;
                    finish();
                    handleGalleryIntent(intent);
                    break;

                case 4098:
                    finish();
                    source = 2;
                    handleVideoIntent(intent);
                    break;

                default:
                    break;
            }
        }
    }

    public final void handleGalleryIntent(Intent intent) {
        try {
            Uri photoUri = intent.getData();

            // The resolver delivers a File through a listener; a null file becomes an addPhotoFail
            // event.
            UriFileResolver.resolve(
                    AMapAppGlobal.getApplication(), photoUri, new UriFileResolver.OnFileResolvedListener() {
                        @Override
                        public void onFileResolved(File theFile) {
                            if (theFile == null) {
                                reportFailure("file is null");
                                return;
                            }
                            String picPath = theFile.getAbsolutePath();

                            // The extension check sends picked videos to processVideo even when
                            // selectType asked for images.
                            if (isVideoPath(picPath)) {
                                processVideo(picPath);
                            } else {
                                if (getNeedCompress(LaunchBasePage.this) == 1) {
                                    dispatchImage(picPath);
                                } else {
                                    compressAsync(picPath, maxLength);
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            // Exceptions thrown while starting resolution are reported the same way as a null
            // file.
            reportFailure(e.getMessage());
        }
    }

    public final void reportFailure(String reason) {
        // Sends an addPhotoFail event with the reason over JsBridge, then an error result that
        // reaches the callback only when needErrorCallBack is set.
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "addPhotoFail");
        map.put("reason", reason);
        JsBridge.getInstance().sendEvent("addPhoto",
                map);

        sendResult(-1/* error */, 0);
    }

    public final boolean isVideoPath(String path) {
        // Matches by suffix in lower case: "Clip.MOV" and "a.mp4" count as video, while
        // "photo.jpg" does not.
        String lowerPath = path.toLowerCase();
        return lowerPath.endsWith(".mp4") || lowerPath.endsWith("avi")
                || lowerPath.endsWith("mov");
    }

    public final void handleCameraResult(Intent intent) {
        Map<String, Object> map = CameraHelper
                .parseResult(intent);
        // A null map from CameraHelper reports filetype 0, status 0.
        if (map != null) {
            String picPath = (String) map.get("camera_pic_path");
            shootedOrientation = (Integer) map.get("shooted_orientation");
            if (needCompress == 1) {
                dispatchImage(picPath);
            } else {
                compressAsync(picPath, maxLength);
            }
        } else {
            sendResult(0, 0);
        }
    }

    public final void sendBase64Result(String imageBase64) {
        // Without a callback no result is built.
        if (callback == null) {
            return;
        }

        JSONObject resultJson = new JSONObject();

        try {
            resultJson.put("_action", action);
            resultJson.put("imgbase64", imageBase64);
            resultJson.put("source", source);
            resultJson.put("status", 1);
            // filetype 0 marks an image; video results use 1.
            resultJson.put("filetype", 0);

            callback.callback(resultJson);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    public final void sendFileResult(String filePath, int w, int h) {
        if (callback == null) {
            return;
        }

        JSONObject requestObject = new JSONObject();

        try {
            requestObject.put("_action", action);

            requestObject.put(
                    "filepath", "file://" + filePath);
            requestObject.put(
                    "source", source);
            requestObject.put("status", 1);
            requestObject.put("filetype", 0);

            // Location keys go in before w and h. A failure inside addLocationInfo is logged
            // there, and w and h are still added.
            if (needsLocation()) {
                addLocationInfo(requestObject, filePath);
            }

            requestObject.put("w", w);
            requestObject.put("h", h);
            callback.callback(requestObject);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    public final void handleVideoIntent(Intent intent) {
        try {
            List<String> selectList = MediaPicker.getSelectedPaths(intent);
            // An empty or missing selection returns with no result at all; exceptions report
            // filetype 1, status 0.
            if (selectList == null || selectList.isEmpty()) {
                return;
            }

            processVideo(selectList.get(0));
        } catch (Exception e) {
            sendResult(1, 0);
        }
    }

    public final void processVideo(String videoPath) {
        final File videof = new File(videoPath);
        // A missing or empty file posts message 3, so the error result is sent from the handler's
        // thread.
        if (!videof.exists() || videof.length() <= 0) {
            handler.sendEmptyMessage(3);
        } else {
            ThreadExecutor.post(() -> extractVideoInfo(videoPath, videof));
        }
    }

    private void extractVideoInfo(String videoPath, File videof) {
        try {
            // Thumbnail creation, duration and MD5 all run on the worker; an empty thumbnail path
            // or any exception posts message 3.
            String imgPath = VideoUtils.createThumbnail(videoPath, null, null);
            if (TextUtils.isEmpty(imgPath)) {
                handler.sendEmptyMessage(3);
                return;
            }

            double videoDuration = VideoUtils.getDuration(getContext(), videoPath);

            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("md5", Md5Util.md5File(videof));
            data.putString("videoPath", videoPath);
            data.putString("imagePath", imgPath);
            data.putLong("fileSize", videof.length());
            // The duration is divided by 1000 and floored, so 65432 becomes 65.
            data.putInt("duration", (int) Math.floor(videoDuration / 1000));
            msg.setData(data);
            msg.what = 2;
            handler.sendMessage(msg);

        } catch (Exception e) {
            handler.sendEmptyMessage(3);
        }
    }

    public final void addLocationInfo(JSONObject requestObject, String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            float[] latLong = new float[2];
            String latitude = null;
            String longitude = null;
            // EXIF coordinates are used when present; otherwise the latest location from
            // LocationService2 fills each missing value.
            if (exifInterface.getLatLong(latLong)) {
                latitude = "" + latLong[0];
                longitude = "" + latLong[1];
            }

            // Any exception here, such as an unreadable file or a null location, is logged and
            // leaves lat, lon and angle out.
            android.location.Location location = ServiceLocator
                    .getService(LocationService2.class).getLatestLocation(
                            true);
            if (latitude == null || "".equals(latitude)) {
                latitude = "" + location.getLatitude();
            }

            if (longitude == null || "".equals(longitude)) {
                longitude = "" + location.getLongitude();
            }

            requestObject.put("lat", latitude);
            requestObject.put("lon", longitude);
            requestObject.put("angle", shootedOrientation);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void sendResult(int type, int status) {
        // Errors and cancellations reach the callback only when needErrorCallBack was set in the
        // bundle.
        if (callback == null || !needErrorCallBack) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("_action", action);
            object.put("status", status);
            object.put("source", source);
            // type goes to "filetype": -1 for cancel or failure, 0 for image, 1 for video.
            object.put("filetype", type);

            callback.callback(object);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    public final void dispatchImage(String picPath) {
        BitmapFactory.Options opt;

        // A case-insensitive "filepath" sends only the path and the decoded bounds; any other or
        // empty returnType sends the whole file as base64.
        if (!TextUtils.isEmpty(returnType)
                && returnType.toLowerCase().equals(
                "filepath")) {
            opt = BitmapUtils.decodeBounds(picPath);
            sendFileResult(picPath, opt.outWidth, opt.outHeight);
        } else {// default BASE64
            sendBase64Result(BitmapUtils.encodeToBase64(picPath, 0L, 0L));
        }
    }

    public final Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);

        switch (selectType) {
            case 0:
                intent.setType("image/*");
                break;
            case 1:
                intent.setType("video/*");
                break;
            case 2:
                // Combined type string. On devices whose Build.BRAND matches the checked brand,
                // the intent switches to ACTION_GET_CONTENT with an explicit MIME list.
                intent.setType("image/*, video/*");
                if ("oppo".equalsIgnoreCase(Build.BRAND)) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(
                            Intent.EXTRA_MIME_TYPES, new String[]{"image/*",
                                    "video/*"});
                }
                break;
            default:
                break;
        }

        return intent;
    }

    /**
     * 异步压缩图片
     */
    public final void compressAsync(String filePath, int maxLen) {
        // Work goes to ThreadExecutor, and the result comes back to the handler as message 1 or as
        // an error result.
        ThreadExecutor.post(() -> compressImage(filePath, maxLen));
    }

    /**
     * Static with a WeakReference, so pending messages don't keep a finished page alive; messages
     * that arrive after the page is collected are dropped.
     */
    public static class MessageHandler extends Handler {

        public WeakReference<LaunchBasePage> pageRef;

        public MessageHandler(LaunchBasePage page) {
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            LaunchBasePage page = pageRef.get();
            if (page == null) return;

            switch (msg.what) {
                case 1:
                    // Uses the static returnType in the same way as dispatchImage, but with the
                    // path and size of the compressed file.
                    if (!TextUtils.isEmpty(returnType)
                            && returnType
                            .toLowerCase()
                            .equals("filepath")) {

                        sendFileResultOf(page, page.imagePath,
                                msg.arg1, msg.arg2);
                    } else {
                        sendBase64Of(
                                page, BitmapUtils.encodeToBase64(page.imagePath, 0L, 0L));
                    }

                    break;
                case 2:
                    handleVideoBundleOf(
                            page, msg.getData());
                    break;

                // Message 3 is the video failure signal: filetype 1, status 0.
                case 3:
                    page.sendResult(1, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static forwarders that call the same-named instance member on the given page; MessageHandler
     * uses sendFileResultOf, sendBase64Of and handleVideoBundleOf.
     */
    public static void dispatchImageOf(
            LaunchBasePage page, String picPath) {
        page.dispatchImage(picPath);
    }

    public static int getNeedCompress(
            LaunchBasePage page) {
        return page.needCompress;
    }

    public static void sendBase64Of(
            LaunchBasePage page, String base64) {
        page.sendBase64Result(base64);
    }

    public static boolean isVideoPathOf(
            LaunchBasePage page, String picPath) {
        return page.isVideoPath(picPath);
    }

    public static void handleVideoBundleOf(
            LaunchBasePage page, Bundle bundle) {
        page.handleVideoBundle(bundle);
    }

    public static String getReturnType() {
        return returnType;
    }

    public static String getImagePath(LaunchBasePage page) {
        return page.imagePath;
    }

    public static void processVideoOf(LaunchBasePage page,
                                      String picPath) {
        page.processVideo(picPath);
    }

    public static void compressAsyncOf(
            LaunchBasePage page, String picPath, int maxLength) {
        page.compressAsync(picPath, maxLength);
    }

    public static void sendFileResultOf(LaunchBasePage page,
                                        String imagePath, int width, int height) {
        page.sendFileResult(imagePath, width, height);
    }

    public static int getMaxLength(LaunchBasePage page) {
        return page.maxLength;
    }

    public static void reportFailureOf(LaunchBasePage page, String reason) {
        page.reportFailure(reason);
    }

    public final void handleVideoBundle(Bundle bundle) {
        // A missing bundle, or any exception while building or delivering the JSON, reports
        // filetype 1, status 0.
        if (bundle == null) {
            sendResult(1, 0);
        } else {
            try {
                String md5 = bundle.getString("md5");
                String videoPath = bundle.getString("videoPath");
                String imgPath = bundle.getString("imagePath");
                // getLong returns 0 when the key is absent, and the value is boxed before it goes
                // into the JSON.
                Long fileSize = bundle.getLong("fileSize");
                int duration = bundle.getInt("duration");

                JSONObject object = new JSONObject();
                object.put("_action", action);
                object.put("status", 1);
                object.put("source",
                        source);
                object.put("filetype",
                        1);
                object.put("filemd5", md5);
                object.put("filepath",
                        "file://" + videoPath);
                object.put("thumbpath",
                        "file://" + imgPath);
                object.put("filesize", fileSize);
                object.put("duration", duration);

                callback.callback(object);
            } catch (Exception e) {
                sendResult(1, 0);
            }
        }
    }
}
