package com.dtf.face.config;

import android.content.Context;

import unnamed.FaceUiHelper;

/** Stand-in for the DTF face SDK's guide-page UI config: title icons (Base64 or path) and dialog colours by dialog name. */
public class GuideConfig extends DialogColors {
    public String titleBackBase64, titleBackPath, titleCloseBase64, titleClosePath;

    public String getTitleBackBase64() { return titleBackBase64; }
    public String getTitleBackPath() { return titleBackPath; }
    public String getTitleCloseBase64() { return titleCloseBase64; }
    public String getTitleClosePath() { return titleClosePath; }
    public FaceUiHelper.DialogStyle getDialogExitConfig(Context c, int w, int h) { return style("exit"); }
    public FaceUiHelper.DialogStyle getDialogNetworkFailedConfig(Context c, int w) { return style("networkFailed"); }
    public FaceUiHelper.DialogStyle getDialogPermissionFailedConfig(Context c, int w) { return style("permissionFailed"); }
    public FaceUiHelper.DialogStyle getDialogSupportFailedConfig(Context c, int w) { return style("supportFailed"); }
}
