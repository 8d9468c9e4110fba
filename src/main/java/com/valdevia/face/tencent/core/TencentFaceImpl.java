/*
 * Starts Tencent's face SDK with the licence, face id and report URL from the config, plus the
 * camera type. It turns the SDK's answer into a CallbackResult for the caller.
 */
package com.valdevia.face.tencent.core;

import android.app.Activity;

import androidx.annotation.Keep;

import com.tencent.face.FaceSdk;

import unnamed.CallbackResult;
import unnamed.FaceVerifier;
import unnamed.FaceVerifyConfig;
import unnamed.ResultCallback2;

/**
 * The Tencent face verification module FaceVerifyServiceImpl reaches by name: starts the SDK with
 * the app's licence, face id and report URL on the given camera and hands its answer on.
 */
@Keep
public class TencentFaceImpl implements FaceVerifier {

    @Override
    public void startFaceVerify(Activity activity, String cameraType, FaceVerifyConfig config, ResultCallback2 callback) {
        // The result is a success only when the code equals FaceSdk.SUCCESS; the raw code and
        // message are passed through in either case.
        FaceSdk.getInstance().startVerify(activity, config.getFaceLicence(), config.getFaceId(), config.getReportUrl(), cameraType,
                (code, message) -> callback.onResult(new CallbackResult(code == FaceSdk.SUCCESS, code, message)));
    }
}
