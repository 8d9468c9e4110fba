/*
 * Holds one process-wide face-verification session: the caller's callbacks and UI classes,
 * identifiers, tokens and the server protocol, with settings derived from that protocol's client
 * config when asked for. setProtocol installs the protocol and pushes its token and simple-flag
 * setting into global helpers. Getters such as getOssExpireTime and isNearFarLiveness cache their
 * results in fields that setProtocol or reset set back to -1. getProtocolJson writes a fresh
 * security token into the stored protocol JSON on every call. Errors go through sendErrorAndExit,
 * which calls the result callback on the main thread, and reset clears per-session state while
 * keeping the application context and protocol.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.api.IDTFragment;
import com.dtf.face.api.IDTLoadingFragment;
import com.dtf.face.api.IDTUIListener;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.AndroidDocConfig;
import com.dtf.face.config.Coll;
import com.dtf.face.config.CustomUIConfig;
import com.dtf.face.config.NavigatePage;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Protocol;
import com.dtf.face.config.ProtocolContent;
import com.dtf.face.config.SDKAction;
import com.dtf.face.config.SceneEnv;
import com.dtf.face.config.SolutionConfig;
import com.dtf.face.config.WishConfig;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.model.NetworkEnv;
import com.dtf.face.utils.ClientConfigUtil;
import com.dtf.face.verify.IFlowCheck;
import com.dtf.face.verify.IOcrResultCallback;
import com.dtf.face.verify.IVerifyResultCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceVerifyManager {
    /**
     * Created lazily by getInstance on first use; every method shares this one instance.
     */
    public static FaceVerifyManager instance;

    public static FaceVerifyManager getInstance() {
        if (instance == null) {
            synchronized (FaceVerifyManager.class) {
                if (instance == null) {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static accessor used by the Runnable in sendErrorAndExit, which reads the callback when it
     * runs rather than when it is posted.
     */
    public static IVerifyResultCallBack getResultCallback(FaceVerifyManager manager) {
        return manager.resultCallback;
    }

    public Class livenessClass;
    /**
     * Held weakly so the manager does not keep a caller's Context alive; setContext and reset
     * clear it.
     */
    public WeakReference<Context> contextRef;
    /**
     * Always an application context, set at most once by setAppContext and never cleared by reset.
     */
    public Context appContext;
    public OSSConfig ossConfig;
    public String appId;
    public Protocol protocol;
    public boolean skipCheck = false;
    public boolean offlineMode = false;
    public IVerifyResultCallBack resultCallback;
    public IOcrResultCallback ocrCallback;
    public IFlowCheck flowCheck;
    public boolean configLoaded = false;
    public Class<? extends IDTFragment> customClass;
    public Class<? extends IDTFragment> fragmentClass;
    public Class<? extends IDTFragment> resultClass;
    public IDTUIListener uiListener;
    public IDTUIListener defaultUiListener = new DefaultUiListener();

    public WishConfig wishConfig;

    public Class<? extends IDTLoadingFragment> loadingClass;

    public String sceneCode;
    public String protocolJson;
    public String certifyId;
    public String verifyToken;
    public String metaInfo;
    /**
     * Generated when the instance is built and again on every reset, so each session starts with a
     * fresh id unless setDeviceId overrides it.
     */
    public String deviceId = LocaleUtils.createDeviceId();
    public String bucketName;
    public String bizId;
    public JSONObject extraInfo;

    /**
     * Default 20; setFrameCount ignores values of zero or less.
     */
    public int frameCount = 20;

    /**
     * Default 20; setMaxPhotos ignores values of zero or less.
     */
    public int maxPhotos = 20;

    public boolean simpleMode;

    public boolean autoNext;

    public boolean keepImage;

    /**
     * Starts enabled and only changes when updateEncryptionFlag finds an upload config.
     */
    public boolean encryptionEnabled = true;

    public NetworkEnv networkEnv;

    public String flowType;
    /**
     * Caller-supplied key/value pairs; getErrorMessage also uses them as overrides keyed by error
     * code.
     */
    public Map<String, String> customParams = new HashMap<>();
    public int livenessCombo = -1; // -1初始状态 0:非NearFarLiveness 1:NearFarLiveness
    public String requestId = "";
    /**
     * -1 means the expiry has not been computed yet; getOssExpireTime fills it and setProtocol and
     * reset clear it.
     */
    public long ossExpireTime = -1;
    public boolean skipFlow = false;

    /**
     * Makes sure the missing-context error in getAppContext is reported only once per process,
     * even across threads.
     */
    public AtomicBoolean errorReported = new AtomicBoolean(false);
    public String previewTrace;

    public void setPreviewTrace(String previewTrace) {
        this.previewTrace = previewTrace;
    }

    /**
     * Returns null when no context was set or the referenced Context has been garbage-collected.
     */
    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public boolean isSkipCheck() {
        return skipCheck;
    }

    public void setSkipCheck(boolean skipCheck) {
        this.skipCheck = skipCheck;
    }

    public Class getLivenessClass() {
        return livenessClass;
    }

    public void setLivenessClass(Class clazz) {
        this.livenessClass = clazz;
    }

    public OSSConfig getOssConfig() {
        return ossConfig;
    }

    public OSSConfig getDtOssConfig() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.dtOSSConfig;
        }
        return null;
    }

    /**
     * The argument must be non-null, because its BucketName is copied into bucketName before it is
     * stored.
     */
    public void setOssConfig(OSSConfig ossConfig) {
        this.bucketName = ossConfig.BucketName;
        this.ossConfig = ossConfig;
    }

    /**
     * Prefers the explicitly set config. Otherwise it falls back to the protocol's dtOSSConfig
     * and, as a side effect, copies that config's bucket name into bucketName. It returns null
     * when neither exists.
     */
    public OSSConfig resolveOssConfig() {
        OSSConfig config = this.ossConfig;
        if (config != null) {
            return config;
        }
        config = getDtOssConfig();
        if (config != null) {
            bucketName = config.BucketName;
        }
        return config;
    }

    public boolean isUseOss() {
        return ossConfig != null && ossConfig.useOSSAsPossible;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The cached expiry is cleared first so that getOssExpireTime recomputes it from the new
     * protocol's scene time instead of returning a value from the previous protocol.
     */
    public void setProtocol(Protocol protocol) {
        ossExpireTime = -1;
        this.protocol = protocol;
        if (this.protocol != null && this.protocol.protocolContent != null) {
            // The client config token wins when it is non-empty; otherwise the top-level protocol
            // token is copied, even if that one is null or empty.
            if (this.protocol.protocolContent.androidClientConfig != null
                    && !TextUtils.isEmpty(this.protocol.protocolContent.androidClientConfig.token)) {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.androidClientConfig.token;
            } else {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.token;
            }
        }
        // Runs last so the simple-flag setting follows the protocol just installed.
        applySimpleFlags();
    }

    public AndroidClientConfig getClientConfig() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.androidClientConfig;
        }
        return null;
    }

    public ProtocolContent getProtocolContent() {
        if (protocol != null) {
            return protocol.protocolContent;
        }
        return null;
    }

    public NavigatePage getNavigatePage() {
        NavigatePage page = null;
        if (protocol != null && protocol.protocolContent != null) {
            SolutionConfig solutionConfig = protocol.protocolContent.solutionConfig;
            if (solutionConfig != null) {
                page = solutionConfig.navi;
            }
            // fall back to the client config when the solution config has no navigation page
            if (page == null) {
                AndroidClientConfig clientConfig = protocol.protocolContent.androidClientConfig;
                if (clientConfig != null) {
                    page = clientConfig.getNavi();
                }
            }
        }
        return page;
    }

    public boolean isSkipFlow() {
        return skipFlow;
    }

    public void setSkipFlow(boolean skipFlow) {
        this.skipFlow = skipFlow;
    }

    /**
     * Simple-flag detection is turned off only when the client config has a simpleFlags object
     * with an "enable" key set to false. A missing config, a missing object or a missing key all
     * leave detection on.
     */
    public void applySimpleFlags() {
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig == null) {
            SgomInfoManager.setSimpleFlagsDetect(true);
            return;
        }
        JSONObject simpleFlags = clientConfig.getSimpleFlags();
        if (simpleFlags != null && simpleFlags.containsKey("enable")) {
            boolean enabled = simpleFlags.getBooleanValue("enable");
            if (!enabled) {
                SgomInfoManager.setSimpleFlagsDetect(false);
                return;
            }
        }
        SgomInfoManager.setSimpleFlagsDetect(true);
    }

    public AndroidDocConfig getAndroidDocConfig() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.docConfig;
        }
        return null;
    }

    /**
     * Returns the cached value when present. Otherwise it reads the scene's sysTime as
     * milliseconds, converts it to seconds and adds 15 minutes: sysTime "120000" gives 120 + 900 =
     * 1020. A zero or unparsable sysTime is logged and leaves -1, so the next call tries again.
     */
    public long getOssExpireTime() {
        if (ossExpireTime != -1) {
            return ossExpireTime;
        }
        AndroidClientConfig config = getClientConfig();
        if (config != null) {
            SceneEnv sceneEnv = config.getSceneEnv();
            if (sceneEnv != null) {
                try {
                    long sysTime = Long.parseLong(sceneEnv.sysTime);
                    if (sysTime != 0) {
                        ossExpireTime = (sysTime / 1000) + 15 * 60;
                    } else {
                        RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", "sysTime is null");
                    }
                } catch (Throwable tr) {
                    RecordService.getInstance().recordEvent(3, "ossExpiresException",
                            "errMsg", RecordService.getStackTraceString(tr));
                }
            }
        }
        return ossExpireTime;
    }

    /**
     * Without a registered flow check the flow never advances and false is returned.
     */
    public boolean proceedToNextFlow(Context context, String preOperationType, String nextOperationType, Map<String, Object> params) {
        if (flowCheck != null)
            return flowCheck.gotoNextFlow(context, preOperationType, nextOperationType, params);
        return false;
    }

    public FaceVerifyManager setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
        return this;
    }

    public FaceVerifyManager setResultCallback(IVerifyResultCallBack callback) {
        resultCallback = callback;
        return this;
    }

    public FaceVerifyManager setFlowCheck(IFlowCheck flowCheck) {
        this.flowCheck = flowCheck;
        return this;
    }

    public boolean isEkyc() {
        return "EKYC".equals(flowType);
    }

    public FaceVerifyManager setOcrCallback(IOcrResultCallback callback) {
        ocrCallback = callback;
        return this;
    }

    /**
     * A non-null class is also logged as a custom "guide" content event.
     */
    public FaceVerifyManager setLoadingClass(Class<? extends IDTLoadingFragment> customClass) {
        loadingClass = customClass;
        if (customClass != null) {
            RecordService.getInstance().recordEvent(2, "customContent", "type", "guide", "msg", customClass.getName());
        }
        return this;
    }

    /**
     * A non-null class is also logged as a custom "liveness" content event.
     */
    public void setCustomClass(Class<? extends IDTFragment> clazz) {
        customClass = clazz;
        if (clazz != null) {
            RecordService.getInstance().recordEvent(2, "customContent", "type", "liveness", "msg", clazz.getName());
        }
    }

    public void setFragmentClass(Class<? extends IDTFragment> clazz) {
        fragmentClass = clazz;
    }

    public void setResultClass(Class<? extends IDTFragment> clazz) {
        resultClass = clazz;
    }

    /**
     * Cached UI configs are dropped only when a new non-null wish config arrives; passing null
     * just clears the field.
     */
    public void setWishConfig(WishConfig wishConfig) {
        if (wishConfig != null) {
            FaceUiHelper.resetConfigs();
        }
        this.wishConfig = wishConfig;
    }

    public WishConfig getWishConfig() {
        return wishConfig;
    }

    /**
     * Ends a session: callbacks, listeners, custom loading and liveness classes, wish config,
     * custom params and extra info are dropped, and the cached liveness and OSS values go back to
     * -1. The app context, protocol, protocol JSON, appId, OSS config and the fragment and result
     * classes are kept.
     */
    public void reset() {
        flowCheck = null;
        ocrCallback = null;
        resultCallback = null;
        uiListener = null;
        deviceId = LocaleUtils.createDeviceId();
        extraInfo = null;
        loadingClass = null;
        customClass = null;
        wishConfig = null;
        FaceUiHelper.resetConfigs();
        customParams.clear();
        // Any failure while clearing the weak reference is ignored so that the remaining fields
        // are still reset.
        try {
            if (contextRef != null) {
                contextRef.clear();
            }
        } catch (Throwable e) {
        }
        ClientConfigUtil.o0oo00o0();
        offlineMode = false;
        configLoaded = false;
        // Set to an empty string rather than null, so reportExpiredCertification compares against
        // "" after a reset.
        certifyId = "";
        livenessCombo = -1;
        ossExpireTime = -1;
        sceneCode = null;
    }

    public Class<? extends IDTFragment> getFragmentClass() {
        return fragmentClass;
    }

    public Class<? extends IDTLoadingFragment> getLoadingClass() {
        return loadingClass;
    }

    public Class<? extends IDTFragment> getResultClass() {
        return resultClass;
    }

    public Class<? extends IDTFragment> getCustomClass() {
        return customClass;
    }

    public IDTUIListener getDefaultUiListener() {
        return defaultUiListener;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    //token

    public String loadVerifyToken() {
        // A null or empty guard token keeps the previously cached verifyToken; a non-empty one
        // replaces the cache.
        String token = TokenHelper.getGuardToken(certifyId);
        if (token == null || token.isEmpty()) {
            return verifyToken;
        } else {
            verifyToken = token;
            return verifyToken;
        }
    }

    public String refreshVerifyToken() {
        verifyToken = loadVerifyToken();
        return verifyToken;
    }

    /**
     * Non-EKYC flows refresh the guard token and store it under "guardToken" in protocolJson. EKYC
     * flows fetch the apdid token and store it under "apdidToken". If the JSON does not parse,
     * protocolJson stays as it was, but the token is still returned.
     */
    public String getSecurityToken() {
        String token;
        if (!isEkyc()) {
            token = refreshVerifyToken();
            if (!TextUtils.isEmpty(protocolJson)) {
                try {
                    JSONObject json = JSON.parseObject(protocolJson);
                    json.put("guardToken", token);
                    protocolJson = json.toJSONString();
                } catch (Throwable t) {}
            }
            return token;
        }
        token = TokenHelper.getApdidToken(certifyId);
        if (!TextUtils.isEmpty(protocolJson)) {
            try {
                JSONObject json = JSON.parseObject(protocolJson);
                json.put("apdidToken", token);
                protocolJson = json.toJSONString();
            } catch (Throwable t) {}
        }
        return token;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        if (frameCount > 0) {
            this.frameCount = frameCount;
        }
    }

    /**
     * The first call that finds an algorithm config caches 1 when its "liveness_combination" array
     * lists NearFarLiveness and 0 otherwise. With no config or no algorithm object the value stays
     * -1 and is checked again on the next call. It reads the singleton's config, not this
     * object's.
     */
    public boolean isNearFarLiveness() {
        if (livenessCombo == -1) {
            AndroidClientConfig config = getInstance().getClientConfig();
            if (config != null) {
                JSONObject algorithm = config.getAlgorithm();
                if (algorithm != null) {
                    JSONArray livenessCombinationArray = algorithm.getJSONArray("liveness_combination");

                    if (livenessCombinationArray != null && livenessCombinationArray.contains("NearFarLiveness")) {
                        livenessCombo = 1;
                    } else {
                        livenessCombo = 0;
                    }
                }
            }
        }
        return livenessCombo == 1;
    }

    public void setSuitableType(String type) {
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig != null) {
            clientConfig.suitable.put("suitableType", type);
        }
    }

    /**
     * Falls back to "0" when there is no config, no suitable map or no suitableType entry.
     */
    public String getSuitableType() {
        AndroidClientConfig config = getClientConfig();
        if (config != null && config.suitable != null && config.suitable.containsKey("suitableType")) {
            return config.suitable.get("suitableType");
        }
        return "0";
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * When no context was ever set, it takes the application from the app-wide global and reports
     * error Z1045 only the first time this happens.
     */
    public Context getAppContext() {
        if (appContext == null) {
            setAppContext(com.valdevia.global.AMapAppGlobal.getApplication());
            if (!errorReported.getAndSet(true)) {
                sendErrorAndExit("Z1045", null);
            }
        }
        return appContext;
    }


    public FaceVerifyManager setAppContext(Context appContext) {
        // Only the first non-null context is kept, and it is stored as its application context;
        // later calls are ignored.
        if (this.appContext == null && appContext != null) {
            this.appContext = appContext.getApplicationContext();
        }

        return this;
    }

    public FaceVerifyManager setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getDeviceId() {
        if (deviceId == null) {
            deviceId = LocaleUtils.createDeviceId();
        }
        return deviceId;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * A positive capture-frame limit is raised to at least 10, so 5 gives 10 and 40 gives 40. A
     * limit of zero or less, or a missing config, gives 30.
     */
    public int getCaptureFrames() {
        AndroidClientConfig config = getClientConfig();
        if (config != null) {
            Coll faceColl = config.getColl();
            if (faceColl != null) {
                int count = faceColl.getCaptureFrameLimit();
                if (count > 0) {
                    int atLeast = 10;
                    return Math.max(count, atLeast);
                }
            }
        }
        int defaultCount = 30;
        return defaultCount;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public int getMaxPhotos() {
        return maxPhotos;
    }

    public void setMaxPhotos(int maxPhotos) {
        if (maxPhotos > 0) {
            this.maxPhotos = maxPhotos;
        }
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    public AndroidDocConfig getDocConfig() {
        if (protocol != null && protocol.protocolContent != null) {
            AndroidDocConfig config = protocol.protocolContent.docConfig;
            if (config != null) {
                return config;
            }
        }
        return null;
    }

    /**
     * True only when the document collection's opType is exactly "NFC"; any missing link in the
     * chain gives false.
     */
    public boolean isNfc() {
        if (protocol != null && protocol.protocolContent != null
                && protocol.protocolContent.docConfig != null
                && protocol.protocolContent.docConfig.getColl() != null) {
            AndroidDocConfig docConfig = protocol.protocolContent.docConfig;
            return "NFC".equals(docConfig.getColl().opType);
        }
        return false;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getProtocolJson() {
        // Called for its side effect: the latest security token is written into protocolJson
        // before it is returned.
        getSecurityToken();
        return protocolJson;
    }

    public FaceVerifyManager setProtocolJson(String protocolJson) {
        this.protocolJson = protocolJson;
        return this;
    }

    public String getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(String metaInfo) {
        this.metaInfo = metaInfo;
    }

    public void setContext(Context context) {
        if (contextRef != null) {
            contextRef.clear();
        }
        contextRef = new WeakReference<Context>(context);
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    public boolean isAutoNext() {
        return autoNext;
    }

    /**
     * Encryption is the opposite of the upload config's encryptionDegrade flag. Without an upload
     * config the earlier value stays.
     */
    public void updateEncryptionFlag() {
        AndroidClientConfig config = getClientConfig();
        if (config != null && config.getUpload() != null) {
            encryptionEnabled = !config.getUpload().encryptionDegrade;
        }
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public void setKeepImage(boolean keepImage) {
        this.keepImage = keepImage;
    }

    public boolean isKeepImage() {
        return keepImage;
    }

    /**
     * Case-insensitive search for an SDK action named "ocr"; a null or empty action list gives
     * false.
     */
    public boolean hasOcrAction() {
        AndroidClientConfig config = getClientConfig();
        if (config == null) {
            return false;
        }
        ArrayList<SDKAction> actionList = config.getSdkActionList();
        if (actionList != null && actionList.size() > 0) {
            for (SDKAction action : actionList) {
                if ("ocr".equalsIgnoreCase(action.actionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public NetworkEnv getNetworkEnv() {
        return networkEnv;
    }

    public void setNetworkEnv(NetworkEnv env) {
        networkEnv = env;
    }

    public void putCustomParam(String key, String value) {
        if (key != null) {
            customParams.put(key, value);
        }
    }

    public String getCustomParam(String key) {
        return customParams.get(key);
    }


    public void setUiListener(IDTUIListener listener) {
        uiListener = listener;
    }

    public IDTUIListener getUiListener() {
        return uiListener;
    }

    public IOcrResultCallback getOcrCallback() {
        return ocrCallback;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    /**
     * Entries from the argument are merged in, replacing any earlier values under the same keys.
     */
    public void addExtraInfo(JSONObject extraInfo) {
        if (this.extraInfo == null) {
            this.extraInfo = new JSONObject();
        }
        this.extraInfo.putAll(extraInfo);
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    public void setConfigLoaded(boolean loaded) {
        configLoaded = loaded;
    }

    /**
     * True only when the client config's ui value equals 993.
     */
    public boolean isCustomUi() {
        AndroidClientConfig config = getClientConfig();
        return config != null && config.getUi() == 993;
    }

    /**
     * Each lookup is logged as a custom "ui" content event before the message is read from the
     * matching config.
     */
    public String getCustomUiMessage(int paramType, String key) {
        RecordService.getInstance().recordEvent(2, "customContent", "type", "ui", "paramType", String.valueOf(paramType));
        CustomUIConfig customUIConfig = FaceUiHelper.loadConfig(paramType, key);
        customUIConfig.isValid();
        return customUIConfig.getErrMsg();
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * Checks are bypassed when skipCheck is set or offline mode is on.
     */
    public boolean isBypassed() {
        return skipCheck || isOfflineMode();
    }

    /**
     * Z1040 additionally triggers FaceErrorReporter. The code is recorded, and the log is flushed
     * right away unless file logging is on. The callback runs on the main thread: directly when
     * already there, otherwise posted.
     */
    public void sendErrorAndExit(final String code, final String message) {
        if ("Z1040".equals(code)) {
            FaceErrorReporter.report(getInstance().getAppContext());
        }
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", code);
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush(true);
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read again when the Runnable runs, so if reset clears it
                    // first, nothing is delivered.
                    if (getResultCallback(FaceVerifyManager.this) != null)
                        getResultCallback(FaceVerifyManager.this).sendResAndExit(code, message);
                }
            });
        } else {
            IVerifyResultCallBack callback = this.resultCallback;
            if (callback != null)
                callback.sendResAndExit(code, message);
        }
    }

    public boolean reportExpired(String certifyId, String actionType, long timeCost) {
        return reportExpiredCertification(certifyId, actionType, timeCost, null);
    }

    /**
     * True marks a stale certification: a non-empty id that differs, ignoring case, from the
     * current certifyId. The event is logged with "NULL" when no message is given. An empty or
     * null id always gives false.
     */
    public boolean reportExpiredCertification(String certifyId, String actionType, long timeCost, String msg) {
        if (!TextUtils.isEmpty(certifyId) && !certifyId.equalsIgnoreCase(getCertifyId())) {
            RecordService.getInstance().recordEvent(4, "expiredCertification",
                    "certifyId", certifyId, "actionName", actionType, "cost", String.valueOf(timeCost), "errMsg", TextUtils.isEmpty(msg) ? "NULL" : msg);
            return true;
        }
        return false;
    }

    /**
     * Strips any "VerifyError|" prefix, then uses a custom param for the code if one is set.
     * Otherwise it looks up the code, then code + "-Android", in the dtf_code_config.json asset.
     * For example "VerifyError|ABC" whose asset entry "ABC-Android" is "reason" gives
     * "reason（ABC)".
     */
    public String getErrorMessage(String errorCode) {
        if (errorCode.startsWith("VerifyError|")) {
            errorCode = errorCode.replace("VerifyError|", "");
        }
        String defaultReason = FaceVerifyManager.getInstance().getCustomParam(errorCode);
        if (!TextUtils.isEmpty(defaultReason)) {
            return defaultReason;
        }
        try {
            // Any failure opening or parsing the asset is swallowed, and the custom-param result,
            // possibly null or empty, is returned.
            JSONObject codeConfig = JSON.parseObject(StreamUtil.readString(appContext.getResources().getAssets().open("dtf_code_config.json")));
            if (codeConfig.containsKey(errorCode)) {
                String reason = codeConfig.getString(errorCode);
                defaultReason = reason + "（" + errorCode + ")";
            } else if (codeConfig.containsKey(errorCode + "-Android")) {
                String reason = codeConfig.getString(errorCode + "-Android");
                defaultReason = reason + "（" + errorCode + ")";
            } else {
                // Neither key exists, so the missing reason is logged and the custom-param result
                // is returned unchanged.
                RecordService.getInstance().recordEvent(4, "errConfigParseError", "msg", errorCode + "'s reason is not exist.");
            }
        } catch (Throwable tr) {
        }
        return defaultReason;
    }
}
