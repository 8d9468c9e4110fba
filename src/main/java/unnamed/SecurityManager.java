/*
 * Manages a single instance of an external security-defence service. It allows initialization only
 * after login, a city code, a network connection and a cloud switch are all present. It then
 * fetches model and config data through the host's cloud helper and loads the service
 * asynchronously. Once loading finishes, the service callback connects the GPS provider's record
 * start and stop events to activation, sensor listening and the ASR result listener. Sensor, GPS,
 * audio, ASR and order-state data are forwarded only while the initialized, loaded and active
 * flags all hold. init must run first, because nearly every method reads host or context, which
 * init sets.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.autonavi.utils.device.NetworkUtil;
import com.sophon.securitydefence.bean.ASRSampleInfo;
import com.sophon.securitydefence.bean.AudioRecorderAttributes;
import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.OrderInfo;
import com.sophon.securitydefence.service.SecurityDefenceConfig;
import com.sophon.securitydefence.service.SecurityDefenceDelegate;
import com.sophon.securitydefence.service.SecurityDefenceService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityManager {

    /**
     * Set by init and null before it; used for network, memory and sensor access.
     */
    private Context context;

    /**
     * Created once, on the first onLoad, and initialized with whatever asrEnabled held at that
     * moment.
     */
    private SecurityModule securityModule;
    /**
     * Created lazily on the first record start and reused after that; releaseSensor does not clear
     * this reference.
     */
    private SensorHelper sensorManager;
    /**
     * Parsed once by getMemoryConfig and then cached for the life of the process.
     */
    private SecurityConfig memoryConfig;
    private AppHost host;
    /**
     * Becomes true once innerInit has issued the model/config request; nothing in this class sets
     * it back to false.
     */
    private volatile boolean innerInited;
    /**
     * Set by onLoad; until then activate and ensureActive refuse to do anything.
     */
    private volatile boolean loaded;
    /**
     * Guards activeRetryCount, which counts every reactivation attempt made by ensureActive over
     * the process lifetime and is never reset.
     */
    private final Object retryLock = new Object();
    private int activeRetryCount = 0;
    /**
     * Holds the openASR value from the last config response. It is false when the service starts
     * without usable data.
     */
    private volatile boolean asrEnabled;
    private volatile AudioSequenceInfo audioSequenceInfo;
    // Set when the config server asks for a new request on the next resume
    private volatile boolean pendingReactivate;
    /**
     * Permits one repeat of the model/config request. Because it is never reset, every later
     * failed response goes straight to startSecurityDefence.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Counts 1002 errors so that the decoding directory is deleted only on the first one.
     */
    private final AtomicInteger decoDirDeleteCount = new AtomicInteger(0);
    /**
     * True from onStart until onStop or onError.
     */
    private volatile boolean serviceActive;
    /**
     * Result of the memory check in the last activate call; setAsrDisabled reads it to pick
     * trigger 2.
     */
    private volatile boolean memoryAvailable = true;
    /**
     * Last state reported for each order id, used by both putOrderInfo and onAjxOrderStateChange
     * to drop repeats. Cleared when a recording stops.
     */
    private final HashMap<String, Integer> orderStates = new HashMap<>();
    /**
     * Stays zero until the first initSecuritySdk call, which keeps onAppForeground inactive until
     * then. startSecurityDefence also refreshes it, so the foreground interval counts from the
     * latest load.
     */
    private volatile long lastInitTime;
    private RecordListener recordListener;

    /**
     * Receives lifecycle callbacks from the service, which is loaded with this delegate in
     * startSecurityDefence.
     */
    private final SecurityCallback securityDelegate = new SecurityCallback() {
        @Override
        public void onError(int errorCode, String errorMessage) {
            super.onError(errorCode, errorMessage);
            serviceActive = false;
            logMessage("SecurityManager# 安全SDK错误 code: " + errorCode + " msg: "
                    + errorMessage);
            // Only error 1002 triggers cleanup. The first occurrence deletes the decoding
            // directory; the counter reaches 2 on the second occurrence, so that one and all later
            // ones are only logged.
            if (errorCode == 1002) {
                if (decoDirDeleteCount.incrementAndGet() > 1) {
                    return;
                }
                logMessage("SecurityManager# 安全SDK错误 删除 Mode DecoDir 文件");
                FileIoUtils.delete(SecurityFileUtils.getInstance().getDecoDirPath());
            }
        }

        @Override
        public void onLoad() {
            super.onLoad();
            logMessage("SecurityManager# 安全SDK初始化成功 SecurityServiceDelegate "
                    + "onLoad currentThread:" + Thread.currentThread());
            // Set before the listeners are wired so that activate, called from onRecordStart,
            // passes its loaded check.
            loaded = true;
            reportInitSkipped(0);
            reportGetConfig(0);
            // Built once. A record stop turns off the service, the sensors and the order
            // deduplication, and re-adds the ASR result listener. A record start does the reverse,
            // so bridge ASR results are received only between recordings.
            if (recordListener == null) {
                recordListener = new RecordListener() {

                    @Override
                    public void onRecordStop(final String s) {
                        logMessage("SecurityManager#onConfigResponse onRecordStop orderId:" + s);
                        deactivate();
                        releaseSensor();
                        registerListener();
                        // Clearing lets the next recording report an order state even if it equals
                        // the last state stored for that order.
                        orderStates.clear();
                    }

                    @Override
                    public void onRecordStart(final String s) {
                        logMessage("SecurityManager#onConfigResponse onRecordStart orderId:" + s);
                        activate();
                        startSensorListening();
                        unregisterListener();
                    }
                };
                getGpsProvider().setListener(recordListener);
            }

            // Created only on the first load. A later onLoad keeps the existing module even if
            // asrEnabled has changed since.
            if (securityModule == null) {
                securityModule = new SecurityModule();
                securityModule.init(asrEnabled);
                getGpsProvider().attachModule(securityModule);
                getGpsProvider().setListener(securityModule);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            logMessage("SecurityManager# 安全SDK激活成功 ");
            serviceActive = true;
            WebTrackService webTrackService = ServiceLocator.get(WebTrackService.class);
            webTrackService.trackEvent("securityActiveSucc",
                    "activeSucc", "0", "");
            // Pushes the current order as soon as the service becomes active; the orderStates
            // deduplication stops a repeat of an already reported state.
            putOrderInfo();
        }

        @Override
        public void onStop() {
            super.onStop();
            serviceActive = false;
            logMessage("SecurityManager# 安全SDK停止服务 ");
        }

    };

    /**
     * Each callback drops null arrays, arrays that are not exactly three values long, and anything
     * arriving before isReady holds. Readings are then stamped with the wall-clock time at the
     * moment they arrive.
     */
    private SensorHelper.SensorListener sensorListener =
            new SensorHelper.SensorListener() {

                @Override
                public void onAccelerometerData(final float[] floats) {
                    if (floats == null) {
                        return;
                    }
                    if (floats.length != 3) {
                        return;
                    }
                    if (!isReady()) {
                        return;
                    }
                    SecurityServiceWrapper.reportAccelerometer(floats, System.currentTimeMillis());
                }

                @Override
                public void onGyroscopeData(final float[] floats) {
                    if (floats == null) {
                        return;
                    }
                    if (floats.length != 3) {
                        return;
                    }
                    if (!isReady()) {
                        return;
                    }
                    SecurityServiceWrapper.reportGyroscope(floats, System.currentTimeMillis());
                }

                @Override
                public void onMagnetometerData(final float[] floats) {
                    if (floats == null) {
                        return;
                    }
                    if (floats.length != 3) {
                        return;
                    }
                    if (!isReady()) {
                        return;
                    }
                    SecurityServiceWrapper.reportMagnetometer(floats, System.currentTimeMillis());
                }
            };

    /**
     * Does nothing silently until init supplies a host.
     */
    public void logMessage(String message) {
        if (host == null) {
            return;
        }
        final LogSink logger = host.getLogger();
        if (logger != null) {
            logger.log(message);
        }
    }

    private final ShareEvent asrResultListener = s -> onCroAsrResult(s);

    /**
     * The instance is created when getInstance is first called; JVM class initialization makes
     * creation happen exactly once.
     */
    private static final class InstanceHolder {
        private static final SecurityManager INSTANCE = new SecurityManager();
    }

    public static SecurityManager getInstance() {
        return SecurityManager.InstanceHolder.INSTANCE;
    }

    private SecurityManager() {

    }

    /**
     * host and context must be stored before initIfNeeded, because it reads city info through
     * host. Calling init again replaces both.
     */
    public void init(final Context context, AppHost host) {
        this.context = context;
        this.host = host;
        boolean initIfNeeded = initIfNeeded();
        if (initIfNeeded) {
            initSecuritySdk();
        }
    }

    /**
     * Returns true only when inner init has not happened yet and the user is logged in. It sets no
     * flag, so each caller that gets true goes on to initSecuritySdk.
     */
    private synchronized boolean initIfNeeded() {
        if (innerInited) {
            logMessage("SecurityManager# Already initialized ....");
            return false;
        }
        boolean loginReady = getCityInfo().isLoginReady();
        return loginReady;
    }

    /**
     * Records the attempt time first, so even a skipped attempt starts the onAppForeground
     * interval. With the cloud switch off it reports status 1 and stops recording. Otherwise the
     * rest runs on a background executor.
     */
    private void initSecuritySdk() {
        lastInitTime = System.currentTimeMillis();
        boolean isCloudEnable = getMemoryConfig().isSecurityEnabled();
        logMessage("SecurityManager#init isCloudEnable: " + isCloudEnable);
        if (!isCloudEnable) {
            logMessage("SecurityManager# 司机端云控未开启不执行初始化");
            reportInitSkipped(1);
            RecordConfig recordConfig = getRecordConfig();
            recordConfig.stopRecording(getContext());
            return;
        }
        final CityInfo cityInfo = getCityInfo();
        BackgroundExecutor.getInstance().execute(() -> {
            initWithCityCode(cityInfo);
        });
    }

    /**
     * A 1006 response sets pendingReactivate. The next resume consumes it and only re-requests the
     * model and config, skipping the login check.
     */
    public void onAppResume() {
        if (pendingReactivate) {
            pendingReactivate = false;
            requestModelAndConfig();
            return;
        }
        boolean initIfNeeded = initIfNeeded();
        if (initIfNeeded) {
            initSecuritySdk();
        }
    }

    /**
     * Login and city code are checked again on the background thread because either can change
     * after initIfNeeded. A failure reports status 2 and leaves innerInited false, so later
     * resumes try again.
     */
    private void initWithCityCode(CityInfo cityInfo) {
        String cityCode = cityInfo.getCityCode();
        logMessage("SecurityManager#init cityCode: " + cityCode);
        if (!cityInfo.isLoginReady() || TextUtils.isEmpty(cityCode)) {
            logMessage("SecurityManager# 司机端未登录或未开启位置权限或未获取到城市编码不执行初始化");
            reportInitSkipped(2);
            return;
        }
        innerInit();
        FileDownloader.download();
    }

    /**
     * When there is no network it returns with innerInited still false, so onAppResume or
     * onAppForeground can retry. The flag is set only after the request has been issued.
     */
    private synchronized void innerInit() {
        logMessage("SecurityManager#innerInit");
        if (innerInited) {
            logMessage("SecurityManager# 安全SDK初始化失败了 innerInit mHasInited标记等于true请冷启动重试");
            return;
        }
        boolean isNetWorkConnected = NetworkUtil.isNetworkConnected(
                getContext());
        if (!isNetWorkConnected) {
            logMessage("SecurityManager# 安全SDK初始化，无网");
            return;
        }
        requestModelAndConfig();
        innerInited = true;
    }

    /**
     * Sends the MD5 of the local config and mode files, plus the SDK version. It captures the host
     * config string at request time so the response handler can tell whether it changed.
     */
    private synchronized void requestModelAndConfig() {
        String configMD5 = SecurityFileUtils.getInstance().readConfigContent();
        final String modeMD5 = SecurityFileUtils.getInstance().readModeContent();
        logMessage(
                "SecurityManager#requestModelAndConfig 本地配置文件MD5 configMd5: " + configMD5
                        + " 本地模型文件MD5 modeMd5: " + modeMD5 + "," + Thread.currentThread());

        String sdkVersion = SecurityDefenceService.getInstance().getVersion();
        AppInitContext appInitContext = ServiceLocator.get(AppInitContext.class);
        final String keyRequestConfig = appInitContext.getAppInfo().getConfig().getConfigStr();
        getInstance().getCloudHelper().requestModel(configMD5, modeMD5, sdkVersion,
                (responseCode, response) -> onModelConfigResponse(keyRequestConfig, responseCode,
                        response));
    }

    /**
     * For a 200 response, codes 1, 5900, 5901 and 5902 start the service only if a data object is
     * present; for example, code 1 with no data still retries. Code 1006 defers to the next
     * resume, but only if the config string is unchanged. Any other code, or a response that is
     * not 200, is tracked or retried.
     */
    private void onModelConfigResponse(String keyRequestConfig, int responseCode,
            String response) {
        try {
            logMessage("SecurityManager# 服务模型拉取接口返回结果 requestModelAndConfig code: "
                    + responseCode + " response: " + response);
            boolean shouldRetry = true;
            if (responseCode == 200) {
                JSONObject jo = new JSONObject(response);
                int code = jo.optInt("code");
                if (code == 1 || code == 5902 || code == 5900 || code == 5901) {
                    JSONObject dataJo = jo.optJSONObject("data");
                    if (dataJo != null) {
                        boolean isOpenAAC = dataJo.optBoolean("openASR");
                        startSecurityDefence(responseCode, response, isOpenAAC);
                        shouldRetry = false;
                    }
                } else if (code == 1006) {
                    String currentConfig = ServiceLocator.get(AppInitContext.class)
                            .getAppInfo().getConfig().getConfigStr();
                    if (currentConfig != null && currentConfig.equals(keyRequestConfig)) {
                        pendingReactivate = true;
                        shouldRetry = false;
                    }
                } else {
                    ServiceLocator.get(WebTrackService.class).trackEvent(
                            "securityReqConfig",
                            "reqConfigError", code + "", "load mode config fail");
                }
            }
            // Reports getConfig status 5 before each retry, including the final one, which falls
            // through to a start with no data.
            if (shouldRetry) {
                getInstance().reportGetConfig(5);
                retryRequest();
            }
        } catch (Exception e) {
            getInstance().reportInitStatus(6, e.toString());
            startSecurityDefence(-1, null, false);
        }
    }

    /**
     * First failure: the count becomes 1 and the request repeats. Second failure: the count
     * becomes 2 and the service starts with code -1 and a null response.
     */
    private void retryRequest() {
        if (retryCount.incrementAndGet() > 1) {
            startSecurityDefence(-1, null, false);
            return;
        }
        logMessage("SecurityManager#retryRequest");
        requestModelAndConfig();
    }

    /**
     * setAsrEnabled runs first, so a disabled ASR stops recording before loading. The network
     * delegate carries the fetched response (or -1 and null) into the service config. Loading is
     * asynchronous and its result arrives through securityDelegate.
     */
    private synchronized void startSecurityDefence(int responseCode, String response,
            boolean enableASR) {
        logMessage("SecurityManager# 开启安全SDK ASR:" + enableASR);
        setAsrEnabled(enableASR);
        lastInitTime = System.currentTimeMillis();
        AudioRecorderAttributes attributes = new AudioRecorderAttributes(8000, 1, 16);
        SecurityLogDelegate logDelegate = new SecurityLogDelegate();
        ModelNetworkDelegate networkDelegate = new ModelNetworkDelegate(responseCode,
                response);
        SecurityDefenceDelegate delegate = new SecurityDefenceDelegate(networkDelegate,
                logDelegate, securityDelegate);
        ASRSampleInfo asrSampleInfo = new ASRSampleInfo();
        asrSampleInfo.enable = enableASR;
        SecurityDefenceConfig config = new SecurityDefenceConfig(attributes, delegate,
                asrSampleInfo, SecurityFileUtils.getInstance().getSecurityDir());
        SecurityServiceWrapper.loadConfigAsync(config);
    }

    /**
     * Returns true when memory control is off or memory info is unavailable. The limit is in
     * megabytes, so a limit of 200 becomes 209,715,200 bytes, and available memory must be
     * strictly greater than that. A failure also posts a report with the figures.
     */
    private boolean checkMemoryAvailable() {
        SecurityConfig config = getMemoryConfig();
        boolean isMemoryControlEnable = config.isMMControlEnabled();
        if (!isMemoryControlEnable) {
            logMessage("SecurityManager#activate isMemoryControlEnable: false!");
            return true;
        }
        boolean isMemoryAvailable = true;
        final ActivityManager.MemoryInfo memoryInfo = MemoryUtil.getMemoryInfo(context);
        if (memoryInfo != null) {
            long fix_secure_mm_limit_and = config.securityMMLimitAnd * 1024L * 1024L;
            isMemoryAvailable = memoryInfo.availMem > fix_secure_mm_limit_and;
            if (!isMemoryAvailable) {
                HashMap<String, String> reportItem = new HashMap<>();
                reportItem.put("action", "sdkActiveRes");
                reportItem.put("code", "1");
                reportItem.put("msg",
                        "totalMem:" + memoryInfo.totalMem + ",availMem:" + memoryInfo.availMem
                                + ",mmLimitAnd:" + config.securityMMLimitAnd);
                postRequest(reportItem);
            }
        }
        return isMemoryAvailable;
    }

    /**
     * Only the three flags are checked; unlike ensureActive, a false result here causes no
     * reactivation.
     */
    private synchronized boolean isReady() {
        boolean isReady = innerInited && loaded && serviceActive;
        return isReady;
    }

    // Tries to reactivate the service (at most 10 times) while it is inactive
    private boolean ensureActive() {
        // Returns false even when it triggers activate, because activation completes only later
        // through onStart; the calling item is dropped either way.
        if (!innerInited) {
            return false;
        }
        if (!loaded) {
            return false;
        }
        if (!serviceActive) {
            synchronized (retryLock) {
                // Once 10 attempts have been made in total, inactive periods simply drop data for
                // the rest of the process.
                if (activeRetryCount < 10) {
                    activeRetryCount++;
                    logMessage("SecurityManager# 安全SDK尝试重新激活 mServiceActive: "
                            + serviceActive + ", mActiveRetryCount: " + activeRetryCount);
                    activate();
                } else {
                    logMessage("SecurityManager# 安全SDK激活次数到达上限不在尝试重新激活 " +
                            "mServiceActive: " + serviceActive + ", mActiveRetryCount: "
                            + activeRetryCount);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Low memory reports active status 1 and does not start the service. Otherwise startService is
     * called, and success appears later as onStart setting serviceActive.
     */
    public void activate() {
        if (!innerInited) {
            return;
        }
        if (!loaded) {
            return;
        }
        memoryAvailable = checkMemoryAvailable();
        if (!memoryAvailable) {
            logMessage("SecurityManager#activate isMemoryAvailable: false!");
            reportActive(1);
            return;
        }
        SecurityServiceWrapper.startService();
        HashMap<String, String> reportItem = new HashMap<>();
        reportItem.put("action", "security_service_active");
        postRequest(reportItem);
    }

    /**
     * Unlike activate, it only requires innerInited and does not check loaded.
     */
    public void deactivate() {
        logMessage("SecurityManager#deactivate");
        if (!innerInited) {
            return;
        }
        SecurityServiceWrapper.stopService();
        HashMap<String, String> reportItem = new HashMap<>();
        reportItem.put("action", "security_service_deactive");
        postRequest(reportItem);
    }


    /**
     * Adding and removing use the same listener instance, so removeListener can match the one that
     * was added.
     */
    private void registerListener() {
        SdkBridge bridge = ServiceLocator.get(SdkBridge.class);
        bridge.addListener(asrResultListener);
    }

    private void unregisterListener() {
        SdkBridge bridge = ServiceLocator.get(SdkBridge.class);
        bridge.removeListener(asrResultListener);
    }

    /**
     * Behavior event 2 marks an activity start and 1 marks a stop; both are sent only while the
     * service is active.
     */
    public void onActivityStarted() {
        if (!ensureActive()) {
            return;
        }
        logMessage("SecurityManager# onActivityStarted ");
        SecurityServiceWrapper.reportBehaviorEvent(2, "");
    }

    public void onActivityStopped() {
        if (!ensureActive()) {
            return;
        }
        logMessage("SecurityManager# onActivityStopped ");
        SecurityServiceWrapper.reportBehaviorEvent(1, "");
    }

    /**
     * The outer object's context field is itself a JSON string that has to be parsed a second
     * time. A missing ccrcResults, extras, localCroAsr or asr_res object throws, and the exception
     * is caught and logged. Parsing happens before ensureActive, so the result is logged even when
     * it is not forwarded.
     */
    private void onCroAsrResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String context = jsonObject.optString("context");
            JSONObject contextObj = new JSONObject(context);
            JSONObject ccrcResultsObj = contextObj.optJSONObject("ccrcResults");
            String dataId = ccrcResultsObj.optString("dataId");
            long ts = ccrcResultsObj.getJSONObject("extras").optLong("ts");
            String asrResult = ccrcResultsObj.getJSONObject("localCroAsr")
                    .getJSONObject("asr_res").optString("result");
            logMessage("SecurityManager#CRO ASR识别结果 result: " + asrResult + ", ts: " + ts +
                    " dataId: " + dataId);
            if (!ensureActive()) {
                return;
            }
            logMessage("SecurityManager#CRO ASR识别结果发送给安全SDK result: " + asrResult + ", ts: " + ts +
                    " dataId: " + dataId);
            SecurityServiceWrapper.reportAsrResult(dataId, asrResult, ts);
        } catch (Exception e) {
            logMessage("SecurityManager#CRO ASR识别结果解析异常: " + e.getMessage());
        }
    }

    /**
     * Skips an empty order id or a zero state. For example, once state 3 is reported for order A,
     * a second 3 is filtered out and a 4 goes through. The map is updated only after the report
     * has been sent.
     */
    public void putOrderInfo() {
        CityInfo cityInfo = getCityInfo();
        String orderId = cityInfo.getOrderId();
        int orderState = cityInfo.getOrderState();
        if (TextUtils.isEmpty(orderId) || orderState == 0) {
            logMessage(
                    "SecurityManager# putOrderInfo 不执行因为订单ID和订单状态不合法 orderState： " + orderState +
                            " orderId: " + orderId);
            return;
        }
        Integer oldOrderState = orderStates.get(orderId);
        if (oldOrderState != null && oldOrderState.equals(orderState)) {
            logMessage("SecurityManager# putOrderInfo 被过滤了因为订单状态重复了 oldOrderState: "
                    + oldOrderState + "");
            return;
        }
        logMessage("SecurityManager# putOrderInfo orderId: " + orderId + " orderState: " +
                orderState);
        OrderInfo orderInfo = new OrderInfo(orderId, orderState, 0);
        SecurityServiceWrapper.reportOrder(orderInfo, System.currentTimeMillis());
        orderStates.put(orderId, orderState);
    }

    /**
     * Does nothing until the first init attempt. securityUpdateTime is in seconds, so 600 means
     * more than 600,000 ms since the last init or load. If init never completed, a full init runs;
     * if init completed but loading did not, only the config is re-requested.
     */
    public void onAppForeground() {
        if (lastInitTime > 0) {
            long curTime = System.currentTimeMillis();
            SecurityConfig memoryConfig = getMemoryConfig();
            if (curTime - lastInitTime > memoryConfig.securityUpdateTime * 1000L) {
                boolean initIfNeeded = initIfNeeded();
                if (initIfNeeded) {
                    logMessage("SecurityManager# onAppForegroundTryInit init");
                    initSecuritySdk();
                    return;
                }
                if (innerInited && !loaded) {
                    logMessage("SecurityManager# onAppForegroundTryInit initSecuritySDK");
                    requestModelAndConfig();
                }
            }
        }
    }

    /**
     * Requires an audio sequence set through setAudioSequence. The reported segment index is the
     * stored index plus one, so a stored 0 is sent as 1.
     */
    public void putAudioData(AudioChunk audioChunk) {
        if (!ensureActive()) {
            return;
        }
        AudioSequenceInfo audioRecordSequenceInfo = getAudioSequence();
        if (audioRecordSequenceInfo == null) {
            logMessage(
                    "SecurityManager# putAudioData 失败 getAudioRecordSequenceInfo is null ");
            return;
        }
        int segmentIndex = audioRecordSequenceInfo.segmentIndex + 1;
        SecurityServiceWrapper.reportAudio(audioChunk.samples, audioChunk.sampleCount,
                audioChunk.startTs, audioChunk.endTs, segmentIndex);
    }

    /**
     * If the JSON cannot be built, the error is logged and the partial config is still sent. ts
     * repeats endTs. The record id is the order id, an underscore and a fresh UUID, so every call
     * gets a distinct id.
     */
    public void putAsrSampleData(AudioChunk audioChunk) {
        if (!ensureActive()) {
            return;
        }
        AudioSequenceInfo asrSequenceInfo = getAudioSequence();
        if (asrSequenceInfo == null) {
            logMessage(
                    "SecurityManager# putASRSampleData 失败 " +
                            "getAudioRecordSequenceInfo is null ");
            return;
        }

        int segmentIndex = asrSequenceInfo.segmentIndex + 1;
        String orderId = asrSequenceInfo.orderId;

        JSONObject modeConfig = new JSONObject();
        try {
            // getInstance() returns this same object, so this is the host's current city code.
            String adcode = SecurityManager.getInstance().getCityInfo().getCityCode();
            modeConfig.put("adcode", adcode);
            modeConfig.put("orderId", orderId != null ? orderId : UUID.randomUUID().toString());
            modeConfig.put("segmentIndex", segmentIndex);
            modeConfig.put("startTs", audioChunk.startTs);
            modeConfig.put("endTs", audioChunk.endTs);
            modeConfig.put("ts", audioChunk.endTs);
        } catch (JSONException e) {
            logMessage("SecurityManager# putASRSampleData e: " + e.getMessage());
        }

        String recordId = orderId + "_" + UUID.randomUUID().toString();
        SecurityServiceWrapper.reportAsrSamples(audioChunk.samples, audioChunk.sampleCount,
                audioChunk.startTs, audioChunk.endTs, segmentIndex, recordId, modeConfig);
    }

    public Context getContext() {
        return context;
    }

    public FeatureConfig getFeatureConfig() {
        return host.getFeatureConfig();
    }

    public CloudHelper getCloudHelper() {
        return host.getCloudHelper();
    }

    public GpsProvider getGpsProvider() {
        return host.getGpsProvider();
    }

    public AudioSequenceInfo getAudioSequence() {
        return audioSequenceInfo;
    }

    /**
     * If parsing returns null, putAudioData and putAsrSampleData drop their data until a valid
     * sequence is set.
     */
    public void setAudioSequence(String audioSequenceJson) {
        audioSequenceInfo = AudioSequenceInfo.parse(audioSequenceJson);
    }

    public CityInfo getCityInfo() {
        return host.getCityInfo();
    }

    /**
     * Locks the same monitor as the synchronized methods. The host text is parsed once, and
     * defaults are used when there is no supplier. Later config changes are not seen because the
     * cache is never cleared.
     */
    public SecurityConfig getMemoryConfig() {
        synchronized (this) {
            if (memoryConfig != null) {
                return memoryConfig;
            }
            TextSupplier textGetter = host.getTextSupplier();
            if (textGetter != null) {
                String text = textGetter.getText();
                memoryConfig = SecurityConfig.parse(text);
            } else {
                memoryConfig = new SecurityConfig();
            }
            return memoryConfig;
        }
    }

    /**
     * Called on every record start; the same helper is reused after releaseSensor.
     */
    private void startSensorListening() {
        if (sensorManager == null) {
            sensorManager = new SensorHelper(context);
        }
        sensorManager.registerListener(sensorListener);
    }

    private void releaseSensor() {
        if (sensorManager != null) {
            sensorManager.release();
        }
    }

    /**
     * Status 0 follows a successful load, and 5 precedes each model/config retry.
     */
    public void reportGetConfig(int status) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("action", "getConfig");
        item.put("status", String.valueOf(status));
        String sdkVersion = SecurityDefenceService.getInstance().getVersion();
        item.put("sdkVersion", sdkVersion);
        postRequest(item);
    }

    /**
     * Status 0 means loaded, 1 cloud switch off, 2 no login or city code; reportInitStatus also
     * uses 6 for a parse failure.
     */
    public void reportInitSkipped(int status) {
        reportInitStatus(status, "");
    }

    public void reportActive(int status) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("action", "active");
        item.put("status", String.valueOf(status));
        String sdkVersion = SecurityDefenceService.getInstance().getVersion();
        item.put("sdkVersion", sdkVersion);
        postRequest(item);
    }

    public void reportInitStatus(int status, String message) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("action", "init");
        item.put("status", String.valueOf(status));
        String sdkVersion = SecurityDefenceService.getInstance().getVersion();
        item.put("sdkVersion", sdkVersion);
        item.put("msg", message);
        postRequest(item);
    }

    /**
     * Sends through the host logger's send and drops the item when there is no logger.
     */
    public void postRequest(Map<String, String> params) {
        LogSink logger = host.getLogger();
        if (logger != null) {
            logger.send(params);
        }
    }


    /**
     * Builds the same shape as the other uploads: an action, the content under values, and the SDK
     * version.
     */
    public void uploadAsr(String content) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("action", "uploadAsr");
        item.put("values", content);
        String sdkVersion = SecurityDefenceService.getInstance().getVersion();
        item.put("sdkVersion", sdkVersion);
        postRequest(item);
    }

    public void uploadZipFile(String filePath) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("action", "uploadZipFile");
        item.put("values", filePath);
        String sdkVersion = SecurityDefenceService.getInstance().getVersion();
        item.put("sdkVersion", sdkVersion);
        postRequest(item);
    }

    public void uploadSdkInfo(String content) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("action", "uploadSdkInfo");
        item.put("values", content);
        String sdkVersion = SecurityDefenceService.getInstance().getVersion();
        item.put("sdkVersion", sdkVersion);
        postRequest(item);
    }

    /**
     * Uses isReady rather than ensureActive, so location updates never trigger reactivation; the
     * timestamp is the wall-clock time at the moment each update arrives.
     */
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        if (!isReady()) {
            return;
        }
        GpsInfo gpsInfo = new GpsInfo(location, System.currentTimeMillis());
        SecurityServiceWrapper.reportGps(gpsInfo);
    }

    /**
     * Turning ASR off also stops recording through RecordConfig.
     */
    public void setAsrEnabled(boolean enabled) {
        asrEnabled = enabled;
        if (!enabled) {
            RecordConfig recordConfig = getRecordConfig();
            recordConfig.stopRecording(getContext());
        }
    }

    /**
     * Runs only when inner init has happened and ASR is wanted but the service cannot take audio.
     * Triggers are checked in order: 1 not loaded, 2 low memory, 3 inactive. For example, a loaded
     * but low-memory state gives 2. The sequence fields are copied into a task with the segment
     * index incremented by one, then submitted.
     */
    public void setAsrDisabled(String sequenceInfo) {

        if (!innerInited) {
            return;
        }

        if (!asrEnabled) {
            return;
        }

        int trigger = 0;
        if (!loaded) {
            trigger = 1;
        } else if (!memoryAvailable) {
            trigger = 2;
        } else if (!serviceActive) {
            trigger = 3;
        }

        if (trigger == 0) {
            return;
        }

        AudioSequenceInfo audioRecordSequenceInfo = AudioSequenceInfo.parse(sequenceInfo);
        if (audioRecordSequenceInfo == null) {
            return;
        }

        logMessage("SecurityManager# setAudioRecordASRDisable: " + sequenceInfo);

        AsrTask fileItem = new AsrTask();
        fileItem.orderId = audioRecordSequenceInfo.orderId;
        fileItem.audioSource = audioRecordSequenceInfo.audioSource;
        fileItem.sampleRate = audioRecordSequenceInfo.sampleRate;
        fileItem.channelCount = audioRecordSequenceInfo.channelCount;
        fileItem.bitsPerSample = audioRecordSequenceInfo.bitsPerSample;
        fileItem.asrFlag = audioRecordSequenceInfo.asrFlag;
        fileItem.deviceFlag = audioRecordSequenceInfo.deviceFlag;
        fileItem.extraFlag = audioRecordSequenceInfo.extraFlag;
        fileItem.localOnly = false;
        fileItem.segmentIndex = audioRecordSequenceInfo.segmentIndex + 1;
        fileItem.trigger = trigger;
        fileItem.timestamp = System.currentTimeMillis();
        fileItem.source = "ASR";

        FileDownloader.submit(fileItem, null);
    }

    public RecordConfig getRecordConfig() {
        return host.getRecordConfig();
    }

    /**
     * Takes the id and state from the caller and, unlike putOrderInfo, does not check for an empty
     * id or a zero state. ensureActive may start a reactivation here. orderStates is shared, so a
     * state reported by either method is filtered out in the other.
     */
    public void onAjxOrderStateChange(String orderNo, int state) {
        if (!ensureActive()) {
            logMessage(
                    "SecurityManager#onAjxOrderStateChange putOrderInfo 失败了因为安全SDK未激活 orderState： "
                            + state);
            return;
        }

        Integer oldOrderState = orderStates.get(orderNo);
        if (oldOrderState != null && oldOrderState.equals(state)) {
            logMessage(
                    "SecurityManager#onAjxOrderStateChange putOrderInfo 被过滤了因为订单状态重复了 oldOrderState: "
                            + oldOrderState + "");
            return;
        }
        logMessage("SecurityManager#onAjxOrderStateChange putOrderInfo orderId: " + orderNo +
                " orderState: " + state);
        OrderInfo orderInfo = new OrderInfo(orderNo, state, 0);
        SecurityServiceWrapper.reportOrder(orderInfo, System.currentTimeMillis());
        orderStates.put(orderNo, state);
    }
}
