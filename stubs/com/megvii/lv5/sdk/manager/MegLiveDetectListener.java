package com.megvii.lv5.sdk.manager;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

/**
 * Stand-in for the Megvii liveness SDK's listener (a device SDK).
 */
public interface MegLiveDetectListener {
    void onPreDetectFinish(int code, String msg);

    void onDetectFinish(int code, String msg, String extra);

    void onLivenessFileCallback(String path);

    void onLivenessLocalFileCallBack(MegliveLocalFileInfo info);
}
