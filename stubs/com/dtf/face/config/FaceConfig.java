package com.dtf.face.config;

import android.content.Context;

import unnamed.FaceUiHelper;

/** Stand-in for the DTF face SDK's face-page UI config: icons (Base64 or path) and dialog colours by dialog name. */
public class FaceConfig extends DialogColors {
    public double dialogBgAlpha = 0.5;
    public String exitIconBase64, exitIconPath, noticeIconBase64, noticeIconPath, submitLoadingIconBase64, submitLoadingIconPath;

    public double getDialogBgAlpha() { return dialogBgAlpha; }
    public String getExitIconBase64() { return exitIconBase64; }
    public String getExitIconPath() { return exitIconPath; }
    public String getNoticeIconBase64() { return noticeIconBase64; }
    public String getNoticeIconPath() { return noticeIconPath; }
    public String getSubmitLoadingIconBase64() { return submitLoadingIconBase64; }
    public String getSubmitLoadingIconPath() { return submitLoadingIconPath; }
    public FaceUiHelper.DialogStyle getDialogInterruptConfig(Context c, int w, int h) { return style("interrupt"); }
    public FaceUiHelper.DialogStyle getDialogExitConfig(Context c, int w, int h) { return style("exit"); }
    public FaceUiHelper.DialogStyle getDialogNetworkFailedConfig(Context c, int w) { return style("networkFailed"); }
    public FaceUiHelper.DialogStyle getDialogSDKErrConfig(Context c, int w) { return style("sdkErr"); }
    public FaceUiHelper.DialogStyle getDialogTooManyRetriesConfig(Context c, int w) { return style("tooManyRetries"); }
    public FaceUiHelper.DialogStyle getDialogTimeOutConfig(Context c, int w) { return style("timeOut"); }
    public FaceUiHelper.DialogStyle getDialogArchSysFailedConfig(Context c, int w) { return style("archSysFailed"); }
    public FaceUiHelper.DialogStyle getDialogCamOpenFailedConfig(Context c, int w) { return style("camOpenFailed"); }
}
