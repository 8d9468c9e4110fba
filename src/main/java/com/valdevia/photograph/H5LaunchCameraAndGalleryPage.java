/*
 * Presents a transparent sheet that lets an H5 caller pick a photo from the camera or the gallery
 * and returns a file Uri to that image. The camera, after a permission check, launches through
 * CameraHelper with request code 4096, and the gallery launches through MediaPicker with 4097.
 * handleActivityResult turns the returned Uri into a file path. uploadImage then shows a loading
 * dialog and, on a worker thread, decodes, scales and saves a copy under tmpImageDir. The saved
 * path goes back to the main-looper ImageHandler, which closes the dialog, sets an OK result under
 * "image_uri" and finishes. Cancellation or a decode failure finishes the page without a result.
 */
package com.valdevia.photograph;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.autonavi.gdtaojin.camera.CameraInterface;
import com.autonavi.minimap.common.R;
import com.autonavi.utils.graphics.CameraUtil;
import com.autonavi.utils.os.ThreadExecutor;
import com.autonavi.utils.ui.NoDBClickUtil;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.AppStorage;
import unnamed.Bundle2;
import unnamed.BitmapUtils;
import unnamed.CameraHelper;
import unnamed.CameraPermissionDialog;
import unnamed.H5LaunchPresenter;
import unnamed.MediaPicker;
import unnamed.LoadingDialog;
import unnamed.Logger5;
import unnamed.Page;
import unnamed.PageResult;
import unnamed.PermissionChecker;
import unnamed.PermissionService;
import unnamed.ServiceLocator;
import unnamed.ToastService;

/**
 * H5拍照、相册页面
 * 点击按钮，相应召唤相机或相册
 */
public class H5LaunchCameraAndGalleryPage extends AbstractBasePage<H5LaunchPresenter> implements PageTheme.Transparent {

    /**
     * Created with Handler's no-argument constructor, so it binds to the looper of the thread that
     * constructs the page. This is how the worker thread in compressAndSend gets back to the UI.
     */
    public final Handler messageHandler = new ImageHandler(this);

    // 加载对话框
    public LoadingDialog loadingDialog;
    public View cameraContainer;
    public View cameraItem;
    public View galleryItem;
    public View cancelButton;

    /**
     * Scaled copies are written here, in the cache directory, which is separate from the root-dir
     * folder the camera writes its original photo to.
     */
    public static final String tmpImageDir = AppStorage.getCacheDir() + File.separator + "h5_image" + File.separator;

    /**
     * 关闭加载对话框
     */
    public static void dismissDialog(final H5LaunchCameraAndGalleryPage page) {
        // Static wrapper so the static ImageHandler can close the dialog through its page
        // reference.
        page.dismissLoadingDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContentView(R.layout.h5_launch_camera_and_gallery_fragment);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The first back press closes the page without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }

    public final void bindViews(View view) {
        cameraContainer = view.findViewById(R.id.launch_camera_container);
        cameraItem = view.findViewById(R.id.camera_item);
        galleryItem = view.findViewById(R.id.gallery_item);
        cancelButton = view.findViewById(R.id.cancel_button);

        // Tapping the surrounding container closes the page without a result, like cancel.
        NoDBClickUtil.setOnClickListener(cameraContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5LaunchCameraAndGalleryPage.this.finish();
            }
        });

        NoDBClickUtil.setOnClickListener(cameraItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera does not open directly; it waits for the camera permission flow in
                // checkCameraPermission.
                checkCameraPermission(H5LaunchCameraAndGalleryPage.this);
            }
        });
        NoDBClickUtil.setOnClickListener(galleryItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4097 is the gallery request code that handleActivityResult and uriToFilePath
                // match on.
                MediaPicker.openGallery(H5LaunchCameraAndGalleryPage.this.getActivity(), 4097);
            }
        });
        NoDBClickUtil.setOnClickListener(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void dismissLoadingDialog() {
        if (null != loadingDialog) {
            // The reference is cleared so the next showLoadingDialog builds a fresh dialog instead
            // of reusing a dismissed one.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * An existing dialog is reused, and only its text is updated. It cannot be cancelled by back
     * or outside taps, so it stays until dismissLoadingDialog runs. Any exception while creating
     * or showing it is logged and the caller continues.
     */
    public final void showLoadingDialog(String msg) {
        try {
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog(AMapAppGlobal.getTopActivity());
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialogInterface) {

                    }
                });
            }
            loadingDialog.setText(msg);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            Logger5.logException(e);
        }
    }

    @Override
    public H5LaunchPresenter createPresenter() {
        return new H5LaunchPresenter(this);
    }

    /**
     * 获取Gallery图片或使用Camera拍照的系统回调
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, such as the user backing out of the camera or gallery, closes the page
        // with no result.
        if (Activity.RESULT_OK != resultCode) {
            finish();
            return;
        }

        // 4096 is the camera request and 4097 the gallery request; other codes are ignored and the
        // page stays open.
        switch (requestCode) {
            case 4096: {
                String path = uriToFilePath(data.getData(), 4096);
                // 3000 is passed as the size limit for both decoding and scaling.
                uploadImage(path, 3000);
                break;
            }
            case 4097: {
                String path = uriToFilePath(data.getData(), 4097);
                uploadImage(path, 3000);
                break;
            }
            default:
                break;
        }
    }

    public final void openCamera() {
        try {
            // The camera's own output goes under the root dir's h5_image folder, not tmpImageDir.
            String rootDir = AppStorage.getRootDir() + File.separator + "h5_image";
            // Both callback methods are empty. The photo is picked up in handleActivityResult
            // under request code 4096.
            CameraHelper.openCamera(rootDir, false, getActivity(), 4096, new com.valdevia.global.Callback<Object>() {
                @Override
                public void callback(Object result) {

                }

                @Override
                public void error(Throwable throwable, boolean isCallbackError) {

                }
            }, false, false);
        } catch (ActivityNotFoundException e) {
            // Without a camera activity, the user gets a toast and the page stays open.
            ServiceLocator.get(ToastService.class).show("您设备上的照相机功能异常，请确认。");
        }
    }

    public final void uploadImage(String path, int maxHeight) {
        showLoadingDialog("上传中...");
        // Decoding and saving run off the UI thread. The third argument is used only as the log
        // tag.
        ThreadExecutor.post(() -> compressAndSend(path, maxHeight, "Aragorn"));
    }

    private void compressAndSend(String path, int maxHeight, String tag) {
        Bitmap bmp = BitmapUtils.decodeSampledBitmap(path, maxHeight);

        // When no bitmap is decoded, the dialog is closed and the page finished on the handler's
        // thread, with no result set.
        if (null == bmp) {
            messageHandler.post(() -> {
                dismissLoadingDialog();
                finish();
            });
            return;
        }

        Logger5.logDebug(tag, "bmp.width = " + bmp.getWidth() + ", bmp.height = " + bmp.getHeight());

        // 压缩
        Bitmap scaledBmp = BitmapUtils.scaleToMaxLength(bmp, maxHeight);
        // The original is recycled only when scaling produced a new bitmap; if the same object
        // came back, it is still in use and must stay alive.
        if (scaledBmp != bmp) {
            BitmapUtils.recycle(bmp);
        }

        Logger5.logDebug(tag, "scaledBmp.width = " + scaledBmp.getWidth() + ", scaledBmp.height = " + scaledBmp.getHeight());

        // 保存图片
        String filePath = BitmapUtils.saveBitmap(tmpImageDir, scaledBmp, BitmapUtils.getFileName(path));

        Logger5.logDebug(tag, "imagePath = " + path);
        Logger5.logDebug(tag, "mTmpImagePath = " + filePath);

        Message msg = new Message();
        // ImageHandler acts only on what == 1, so this code must match its check.
        msg.what = 1;
        msg.obj = filePath;

        messageHandler.sendMessage(msg);
    }

    /**
     * 根据返回的 URI 获取文件 Path 路径
     *
     * @return 文件路径
     */
    public final String uriToFilePath(Uri uri, int requestCode) {
        // Stays null for request codes other than 4096 and 4097, and when the lookup throws; the
        // exception is only logged.
        String path = null;
        try {
            if (requestCode == 4096) {
                path = CameraInterface.getPicturePathByURI(uri);
            }
            if (requestCode == 4097) {
                path = CameraUtil.getImagePath(getActivity(), uri);
            }
        } catch (Exception e) {
            Logger5.logDebug("uri2FilePath", "uri2FilePath exception: " + e.getMessage());
        }
        return path;
    }

    /**
     * There are three paths. With the permission granted, the camera opens at once. After an
     * earlier refusal, an alert is shown and the camera is not opened. Otherwise the system
     * request is made, and the camera opens only if it is granted. A null page does nothing.
     */
    public void checkCameraPermission(Page page) {
        if (page == null) {
            return;
        }
        if (ServiceLocator.get(PermissionService.class).hasPermission(Manifest.permission.CAMERA)) {
            openCamera();
        } else if (ServiceLocator.get(PermissionService.class).shouldShowRationale(Manifest.permission.CAMERA)) {
            //之前已经拒绝相机权限，需要提示打开，否则无法拍照
            CameraPermissionDialog.showCameraPermissionAlert(page);
        } else {
            //没有申请过权限
            ServiceLocator.get(PermissionService.class).requestPermission(
                    Manifest.permission.CAMERA,
                    (permissionChecker) -> onCameraPermission(permissionChecker));
        }
    }

    private void onCameraPermission(PermissionChecker permissionChecker) {
        // A denial does nothing, leaving the sheet open.
        if (permissionChecker.isGranted()) {
            openCamera();
        }
    }

    public void initView() {
        bindViews(getContentView());
    }

    /**
     * A static class with a WeakReference, so a queued message does not keep a finished page
     * alive. Once the page is collected, messages are dropped.
     */
    public static class ImageHandler extends Handler {

        public WeakReference<H5LaunchCameraAndGalleryPage> pageRef;

        public ImageHandler(H5LaunchCameraAndGalleryPage page) {
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            H5LaunchCameraAndGalleryPage page = this.pageRef.get();
            if (page == null) {
                return;
            }

            if (msg.what == 1) {
                H5LaunchCameraAndGalleryPage.dismissDialog(page);
                String filePath = (String) msg.obj;

                Bundle2 resultData = new Bundle2();
                // The result carries a file Uri for the scaled copy, not the original image.
                resultData.put("image_uri", Uri.fromFile(new File(filePath)));
                page.setResult(PageResult.ResultType.OK, resultData);
                // The result is set before finish so it is delivered with the page closing.
                page.finish();
            }
        }
    }
}
