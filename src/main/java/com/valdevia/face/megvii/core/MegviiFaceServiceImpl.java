/*
 * Runs a face liveness check through the MegLiveManager SDK and reports each step. startFaceVerify
 * checks its inputs and the camera permission, and asks PermissionService for the permission when
 * it is missing. startVerify then logs a start event, reads the remote settings, builds the SDK
 * config and starts detection. The SDK listener hands each phase result, pre-detection and then
 * detection, first to the caller's callback and then to handleResult. handleResult sends an event
 * log, raises an alarm on failure and records a success or failure track. Apart from the interface
 * method, every method is static and no field holds state.
 */
package com.valdevia.face.megvii.core;

import android.app.Activity;
import android.media.projection.MediaProjection;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DetectConfig;
import unnamed.ConnectionState;
import unnamed.FaceVerifyApi;
import unnamed.FaceVerifyCallback;
import unnamed.JsBridge;
import unnamed.Logger5;
import unnamed.PermissionService;
import unnamed.RemoteConfig;
import unnamed.ServiceLocator;
import unnamed.ToastService;
import unnamed.WebTrackService;

@Keep
public class MegviiFaceServiceImpl implements FaceVerifyApi {
    /**
     * Fallback host, used when the remote settings give none.
     */
    private static final String HOST = "https://api.megvii.com";
    /**
     * These keys are shared by the event log map and the alarm JSON, so both reports name the
     * token, code and message the same way.
     */
    private static final String BIZ_TOKEN = "bizToken";
    private static final String MESSAGE = "msg";
    private static final String CODE = "code";
    private static final String IS_SUCCESS = "isSuccess";
    /**
     * Event code under which failed checks are raised as online alarms.
     */
    private static final String ONLINE_ALARM_EVENTCODE_KSSDK = "ksFaceCode";
    //页面侧入参错误
    private static final int CODE_ERROR_PARAMS = 0;
    //权限检查错误
    private static final int CODE_ERROR_PER = 2;
    //检测成功
    private static final int CODE_SUCCESS = 1000;
    //预检测完成
    private static final int PRE_DETECT_FINISH = 1;
    //检测完成
    private static final int DETECT_FINISH = 2;

    /**
     * 启动人脸核身
     *
     * @param activity 上下文
     * @param bizToken 核身token
     * @param callback 回调
     */
    @Override
    public void startFaceVerify(Activity activity, String bizToken, FaceVerifyCallback callback) {
        // Both activity and token are required. The callback may be null everywhere, in which case
        // results are only logged and tracked.
        if (activity == null || bizToken == null) {
            if (callback != null) {
                callback.onError(CODE_ERROR_PARAMS);
            }
            return;
        }
        if (!ServiceLocator.get(PermissionService.class).hasPermission("android.permission.CAMERA")) {
            applyPermission(activity, bizToken, callback);
        } else {
            startVerify(activity, bizToken, callback);
        }
    }

    private static void applyPermission(Activity activity, String bizToken, FaceVerifyCallback callback) {
        // The lambda runs when the request resolves. A grant continues into the same startVerify
        // path as an already granted permission, while a denial shows the permission's description
        // as a toast and reports code 2.
        ServiceLocator.get(PermissionService.class).requestPermission("android.permission.CAMERA", (checker) -> {
            if (checker.isGranted()) {
                startVerify(activity, bizToken, callback);
            } else {
                String description = ServiceLocator.get(PermissionService.class).describePermission(checker.getPermission());
                ServiceLocator.get(ToastService.class).showToast(description);
                if (callback != null) {
                    callback.onError(CODE_ERROR_PER);
                }
            }
        });
    }

    private static void startVerify(Activity activity, String bizToken, FaceVerifyCallback callback) {
        Map<String, String> map = new ArrayMap<>();
        map.put("bizToken", bizToken);
        map.put("action", "ksStart");
        // Logged before any setting is read, so the start event is sent ahead of every other
        // report for this token.
        ServiceLocator.get(JsBridge.class).reportEvent("ksFace", map);
        //获取旷视业务信息
        Pair<Integer, String> cloudConfig = getMegLiveDetectCloudConfig();
        DetectConfigParams detectConfigParams = new DetectConfigParams();
        detectConfigParams.setBizToken(bizToken);
        // An empty remote host, which is what getMegLiveDetectCloudConfig returns when the setting
        // is missing or malformed, falls back to the built-in host.
        detectConfigParams.setHost(TextUtils.isEmpty(cloudConfig.second) ? HOST : cloudConfig.second);
        // The remote value defaults to 2, and createMegLiveDetectConfig ignores values of 0 or
        // less, which leaves the SDK's own setting.
        detectConfigParams.setVerticalDetection(cloudConfig.first);
        // Only the token, host and vertical detection are set on the params. The other fields keep
        // their Java defaults and are skipped by the empty and positive checks in
        // createMegLiveDetectConfig.
        MegLiveManager
                .getInstance()
                .startDetect(activity, createMegLiveDetectConfig(detectConfigParams), new MegLiveDetectListener() {

                    @Override
                    public void onPreDetectFinish(int code, String msg) {
                        Logger5.logInfo("faceidv5", "onPreDetectFinish : errorCode=" + code + ",errorMessage=" + msg);
                        // A fresh state object is built for each phase, and only the final phase
                        // also carries extra.
                        ConnectionState connectionState = new ConnectionState();
                        connectionState.setCode(code);
                        connectionState.setMessage(msg);
                        if (callback != null) {
                            callback.onPreFinish(connectionState);
                        }
                        // Reported after the callback, so the caller sees the result before the
                        // logs and tracks are sent.
                        handleResult(bizToken, connectionState, PRE_DETECT_FINISH);
                    }

                    @Override
                    public void onDetectFinish(int code, String msg, String extra) {
                        Logger5.logInfo("faceidv5", "onDetectFinish : errorCode=" + code + ",errorMessage=" + msg);
                        ConnectionState connectionState = new ConnectionState();
                        connectionState.setCode(code);
                        connectionState.setMessage(msg);
                        connectionState.setExtra(extra);
                        if (callback != null) {
                            callback.onFinish(connectionState);
                        }
                        handleResult(bizToken, connectionState, DETECT_FINISH);
                    }

                    @Override
                    public void onLivenessFileCallback(String s) {
                        Logger5.logInfo("faceidv5", "onLivenessFileCallback : livenessFilePath=" + s);
                    }

                    @Override
                    public void onLivenessLocalFileCallBack(MegliveLocalFileInfo megliveLocalFileInfo) {

                    }
                });
    }

    /**
     * Picks the event action from the phase and from whether the code equals 1000. Example:
     * pre-detection with code 1000 gives "ksInit.success", while detection with code 3 gives
     * "ksScan.failure", an alarm, and a "faceScanFail" track carrying "3" and the SDK message.
     */
    private static void handleResult(String bizToken, ConnectionState state, int detectType) {
        int code = state.getCode();
        String action;
        if (detectType == PRE_DETECT_FINISH) {
            action = code == CODE_SUCCESS ? "ksInit.success" : "ksInit.failure";
        } else {
            action = code == CODE_SUCCESS ? "ksScan.success" : "ksScan.failure";
        }
        addALCLog(bizToken, state, action);
        onlineAlarm(bizToken, state);
        if (code != CODE_SUCCESS) {
            ServiceLocator.get(WebTrackService.class).trackResult("faceScanFail", "ks", String.valueOf(code), state.getMessage());
        } else {
            // Success tracks send code "0" and an empty message rather than the SDK's 1000 and its
            // message.
            ServiceLocator.get(WebTrackService.class).trackResult("faceScanSucc", "ks", "0", "");
        }
    }

    /**
     * 旷视核身结果上报
     *
     * @param bizToken 核身token
     * @param state    核身结果
     */
    private static void onlineAlarm(String bizToken, @NonNull ConnectionState state) {
        int code = state.getCode();
        // Success sends no alarm, while a failure in either phase raises one, so failing both
        // phases raises two.
        if (CODE_SUCCESS != code) {
            JSONObject detail = new JSONObject();
            try {
                detail.put(BIZ_TOKEN, bizToken);
                detail.put(CODE, code);
                detail.put(MESSAGE, state.getMessage());
                ServiceLocator.get(JsBridge.class).reportAlarm(ONLINE_ALARM_EVENTCODE_KSSDK, detail,
                        null);
            } catch (JSONException e) {
                // A JSONException from building the detail is logged and not rethrown, and the
                // alarm for that result is skipped.
                Logger5.logException(e);
            }
        }
    }

    private static void addALCLog(String bizToken, ConnectionState state, String action) {
        int code = state.getCode();
        Map<String, String> map = new ArrayMap<>();
        // The code is turned into a string because the event map holds only strings.
        map.put(CODE, "" + code);
        map.put(MESSAGE, state.getMessage());
        map.put(BIZ_TOKEN, bizToken);
        map.put("action", action);
        ServiceLocator.get(JsBridge.class).reportEvent("ksFace", map);
    }

    /**
     * Carries detection settings to createMegLiveDetectConfig through the DetectConfig interface.
     * A field left at its default of null, false or 0 means the SDK's own value is used there.
     */
    public static class DetectConfigParams implements DetectConfig {
        public String bizToken;
        public boolean showLogo;
        public String path1;
        public String path2;
        public String modelPath;
        public String host;
        public String language;
        public int suggestVolume;
        /**
         * Only this field, bizToken and host have setters, and startVerify sets just these three.
         */
        public int verticalDetection;
        public int maxTime;
        public int reRequest;
        public MediaProjection mediaProjection;
        public boolean autoAdjustVolume;

        public void setVerticalDetection(int verticalDetection) {
            this.verticalDetection = verticalDetection;
        }

        @Override
        public int getVerticalDetection() {
            return verticalDetection;
        }

        @Override
        public String getBizToken() {
            return bizToken;
        }

        @Override
        public boolean isShowLogo() {
            return showLogo;
        }

        @Override
        public String getPath1() {
            return path1;
        }

        @Override
        public String getPath2() {
            return path2;
        }

        @Override
        public String getModelPath() {
            return modelPath;
        }

        @Override
        public String getHost() {
            return host;
        }

        @Override
        public String getLanguage() {
            return language;
        }

        @Override
        public int getSuggestVolume() {
            return suggestVolume;
        }

        @Override
        public boolean isAutoAdjustVolume() {
            return autoAdjustVolume;
        }

        @Override
        public int getMaxTime() {
            return maxTime;
        }

        @Override
        public int getReRequest() {
            return reRequest;
        }

        @Override
        public MediaProjection getMediaProjection() {
            return mediaProjection;
        }

        public void setBizToken(String bizToken) {
            this.bizToken = bizToken;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }

    /**
     * Copies params onto a new SDK config. Token, logo flag and auto-volume flag are always set,
     * and every other value is applied only when non-empty, positive or non-null, so unset fields
     * keep the SDK's defaults.
     */
    private static MegLiveDetectConfig createMegLiveDetectConfig(DetectConfig params) {
        MegLiveDetectConfig config = new MegLiveDetectConfig();
        //必传参数
        config.setBizToken(params.getBizToken());
        //模型路径
        if (!TextUtils.isEmpty(params.getModelPath())) {
            config.setModelPath(params.getModelPath());
        }
        //域名
        if (!TextUtils.isEmpty(params.getHost())) {
            config.setHost(params.getHost());
        }
        //语言
        if (!TextUtils.isEmpty(params.getLanguage())) {
            config.setLanguage(params.getLanguage());
        }
        //是否显示logo
        config.setShowLogo(params.isShowLogo());
        //旷世sdk在检测过程中调整系统音量
        config.setAutoAdjustVolume(params.isAutoAdjustVolume());
        if (params.isAutoAdjustVolume()) {
            // The suggested volume is used only when auto adjust is on and the value is positive.
            // For example, auto adjust on with suggestVolume 0 leaves the SDK's own suggestion.
            if (params.getSuggestVolume() > 0) {
                //推荐的音量
                config.setSuggestVolume(params.getSuggestVolume());
            }
        }
        if (params.getVerticalDetection() > 0) {
            config.setVerticalDetection(params.getVerticalDetection());
        }
        if (params.getMediaProjection() != null) {
            //是否录屏
            config.setMediaProjection(params.getMediaProjection());
        }
        if (!TextUtils.isEmpty(params.getPath1())) {
            config.setPath1(params.getPath1());
        }
        if (!TextUtils.isEmpty(params.getPath2())) {
            config.setPath2(params.getPath2());
        }
        /*
         * 请求重试次数
         */
        if (params.getReRequest() > 0) {
            config.setConfig_re_request(params.getReRequest());
        }
        /*
         * 最长时间
         */
        if (params.getMaxTime() > 0) {
            config.setConfig_max_time(params.getMaxTime());
        }
        return config;
    }

    /**
     * 获取云端下发的配置
     *
     * @return verticalDetection,hostURL
     */
    public static Pair<Integer, String> getMegLiveDetectCloudConfig() {
        String hostURL = "";
        // Default used when the remote setting is absent or fails to parse.
        int verticalDetection = 2;
        try {
            RemoteConfig mPConfig = ServiceLocator.get(RemoteConfig.class);
            // The setting is a JSON string whose "kuangShiDetectConfig" field is itself a JSON
            // string, so it is parsed twice. If either text is missing or invalid, the parse
            // throws, the catch logs it and the defaults are returned. Example: a nested value of
            // {"verticalDetection":1} yields (1, ""), and startVerify then uses the built-in host.
            String nativeDepend = mPConfig.getString("ajx_cloud_nativeDepend", "");
            JSONObject jsonObject = new JSONObject(nativeDepend);
            String configStr = jsonObject.optString("kuangShiDetectConfig");
            JSONObject configObj = new JSONObject(configStr);
            verticalDetection = configObj.optInt("verticalDetection", 2);
            hostURL = configObj.optString("hostURL", "");
        } catch (Exception e) {
            Logger5.logException(e);
        }
        return Pair.create(verticalDetection, hostURL);
    }
}
