/*
 * Presents a transparent bottom sheet that offers camera and gallery, with an optional caption and
 * example picture, on top of the result handling inherited from LaunchBasePage. initPage must run
 * after onAttach has set the layout: it parses the bundle, then binds views whose look depends on
 * the parsed title and example. The camera choice goes through a permission check that either
 * takes the photo, shows a settings dialog, or requests the permission and takes the photo once it
 * is granted.
 */
package com.valdevia.photograph;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.autonavi.utils.ui.NoDBClickUtil;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import java.io.File;

import org.json.JSONObject;

import unnamed.AppStorage;
import unnamed.CameraPermissionDialog;
import unnamed.LaunchCameraAndGalleryPresenter;
import unnamed.PageContext;
import unnamed.PermissionChecker;
import unnamed.PermissionService;
import unnamed.ServiceLocator;
import unnamed.ToastService;

/**
 * 调用系统相机页面，或相册提取图片页的业务实现
 */
public class LaunchCameraAndGalleryPage extends LaunchBasePage<LaunchCameraAndGalleryPresenter> implements PageTheme.Transparent {
    public String titleText = "";
    public View launchCameraContainer;
    public View cameraItem;
    public View galleryItem;
    public TextView captionView;
    public TextView sampleText;
    public TextView titleView;
    public ImageView samplePicture;
    public View sampleContainer;
    public View cancelButton;
    public String permissionDesc;
    /**
     * Passed to launchCamera as its isShowAlbum argument.
     */
    public boolean isShowAlbumAccess = false;
    public String picName;
    public JSONObject exampleObject;
    public String exampleText;
    public String exampleTitle;

    @Override
    public LaunchCameraAndGalleryPresenter createPresenter() {
        return new LaunchCameraAndGalleryPresenter(this);
    }

    @Override
    public boolean needsLocation() {
        // True here, so file results include lat, lon and angle.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        setContentView(
                R.layout.launch_camera_and_gallery_fragment);
    }

    public void initPage() {
        // Must come before bindViews, which reads titleText and the example fields.
        parseParams();
        View view = getContentView();
        bindViews(view);
    }

    /**
     * 初始化控件
     */
    public final void bindViews(View view) {
        launchCameraContainer = view.findViewById(R.id.launch_camera_container);
        cameraItem = view.findViewById(R.id.camera_item);
        galleryItem = view.findViewById(R.id.gallery_item);
        captionView = (TextView) view.findViewById(R.id.caption);
        sampleText = (TextView) view.findViewById(R.id.tvSampleText);
        titleView = (TextView) view.findViewById(R.id.tvSampleTitle);
        samplePicture = (ImageView) view.findViewById(R.id.ivSamplePicture);
        View middleLine1 = view.findViewById(R.id.divider_middle_1);
        sampleContainer = view.findViewById(R.id.llSamplePicture);
        cancelButton = view.findViewById(R.id.cancel_button);

        // Taps on the outer container, outside the items, close the page without sending a result.
        NoDBClickUtil.setOnClickListener(launchCameraContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A caption shows its divider and gives the camera item a white background; without one,
        // both are hidden and the camera item uses bottom_dialog_bg.
        if (!TextUtils.isEmpty(titleText)) {
            captionView.setText(titleText);
            captionView.setVisibility(View.VISIBLE);
            middleLine1.setVisibility(View.VISIBLE);
            cameraItem.setBackgroundColor(
                    getResources().getColor(
                            R.color.white));
        } else {
            captionView.setVisibility(View.GONE);
            middleLine1.setVisibility(View.GONE);
            cameraItem.setBackgroundResource(R.drawable.bottom_dialog_bg);
        }

        if (exampleObject != null) {
            sampleContainer.setVisibility(View.VISIBLE);
            sampleText.setText(exampleText);
            titleView.setText(exampleTitle);
            // Looks up a drawable by name, so picName "card" resolves to "example_card". A 0 id,
            // meaning not found, leaves the image unchanged.
            int resId = getContext().getResources().getIdentifier("example_" + picName, "drawable", getContext().getPackageName());

            if (resId > 0) {
                samplePicture.setImageResource(resId);
            }
        } else {
            sampleContainer.setVisibility(View.GONE);
        }

        captionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;//添加该按钮的点击，否则，点击最上面的时候会点到下面的视图
            }
        });

        NoDBClickUtil.setOnClickListener(cameraItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera(LaunchCameraAndGalleryPage.this, 4096);
            }
        });

        NoDBClickUtil.setOnClickListener(galleryItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGalleryClick(LaunchCameraAndGalleryPage.this);
            }
        });

        NoDBClickUtil.setOnClickListener(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void parseParams() {
        // Runs first so that params is filled; the added fields come from the same bundle.
        super.parseParams();
        titleText = params.getString("titleText");
        // The example must be a JSONObject; its missing keys default to empty strings.
        exampleObject = (JSONObject) params.getObject("example");
        if (exampleObject != null) {
            picName = exampleObject.optString("picName", "");
            exampleText = exampleObject.optString("text", "");
            exampleTitle = exampleObject.optString("title", "");
        }
        isShowAlbumAccess = params.getBoolean("isShowAlbumAccess");
        permissionDesc = params.getString("permissionDesc");
    }

    /**
     * A null context does nothing; otherwise the gallery opens with no permission check.
     */
    public void onGalleryClick(PageContext context) {
        if (context == null) {
            return;
        }

        openGallery();
    }

    public void openCamera(PageContext context, final int id) {
        if (context == null) {
            return;
        }

        // With CAMERA granted, the photo is taken at once.
        if (ServiceLocator
                .getService(PermissionService.class)
                .hasPermission(
                        Manifest.permission.CAMERA)) {
            takePhoto();
        } else {
            // If the permission was refused before, the user is sent to the settings guide and no
            // request is made.
            if (ServiceLocator
                    .getService(PermissionService.class)
                    .shouldShowRationale(
                            Manifest.permission.CAMERA)) {
                CameraPermissionDialog.showCameraPermissionAlert(this);
                return;
            }

            // The answer arrives in onCameraPermissionResult; a refusal leaves the sheet open and
            // sends nothing.
            ServiceLocator
                    .getService(PermissionService.class)
                    .requestPermission(
                            Manifest.permission.CAMERA,
                            this::onCameraPermissionResult);
        }
    }

    private void onCameraPermissionResult(PermissionChecker result) {
        if (result.isGranted()) {
            takePhoto();
        }
    }

    public final void takePhoto() {
        try {
            // Builds root + separator + businessName with no trailing separator, apart from the
            // saveDir field that compressed images use.
            String saveDir = AppStorage.getRootPath()
                    + File.separator + businessName;
            launchCamera(saveDir, isShowAlbumAccess);
        } catch (ActivityNotFoundException e) {
            ServiceLocator
            .getService(ToastService.class)
                    .showToast("您设备上的照相机功能异常，请确认。");
        }
    }
}
