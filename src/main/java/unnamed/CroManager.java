/*
 * Manages one process-wide CcrcService for recording-related risk detection. attach stores the
 * context and config provider and starts init on a background executor. That init only runs when
 * the memory config enables it and location permission and a city code are present. Recorder
 * callbacks and detect drive activation per order id, and detect keeps retrying activation until
 * ten consecutive failures. activeState, activeRetryCount, orderId and hasInited are shared
 * between the init thread, the service callback and callers, while CroReporter receives start,
 * error and success reports along the way.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.ccrc.service.CcrcContext;
import com.alibaba.security.ccrc.service.CcrcDetectResult;
import com.alibaba.security.ccrc.service.CcrcService;
import com.alibaba.security.wukong.model.CCRCRiskSample;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class CroManager {

    /**
     * Set from the config listener's enable result. These flags are volatile because init runs on
     * a background thread while recorder callbacks and callers read them.
     */
    public volatile boolean croEnabledForDevice;
    public volatile boolean hasInited;
    public volatile OrderInfo2 croOrderConfig;
    public volatile long lastInitTime;
    public volatile boolean memoryAvailable = true;

    public ModuleSet configProvider;
    public Context context;
    public PcmConsumer pcmConsumer;
    public ResultCallback3 recordListener;

    public String sceneCode = "ccrc_gd_travelsafety_driving_recording";
    /**
     * Holds -1 before any activation result, 0 after a failed init callback and 1 after success;
     * isNotActivated treats both -1 and 0 as not active.
     */
    public AtomicInteger activeState = new AtomicInteger(-1);
    /**
     * Counts consecutive failed activations. It is reset on success and on each new order id, and
     * detect stops retrying once it reaches 10.
     */
    public final AtomicInteger activeRetryCount = new AtomicInteger(0);
    public CcrcService ccrcService;
    public long lastOrderTime;
    /**
     * The current order. deactivateCcrc clears it, so activate saves and restores it around that
     * call.
     */
    public String orderId = null;

    public final EventDispatcher eventDispatcher;
    public final OnCcrcCallback ccrcCallback;

    public CroManager() {
        orderId = null;
        lastOrderTime = 0;
        // The dispatcher also serves as the CcrcContext event handler in innerInit; its config
        // result decides whether activate and detect do anything.
        eventDispatcher = new EventDispatcher(new EventDispatcher.ConfigListener() {
            @Override
            public void onEnableResult(boolean isCroEnableForCurrentDevice) {
                log("CroManager#onConfigResponse isCroEnableForCurrentDevice:" + isCroEnableForCurrentDevice);
                croEnabledForDevice = isCroEnableForCurrentDevice;
            }
        });
        ccrcCallback = new OnCcrcCallback() {
            @Override
            public void onDetectResult(CcrcDetectResult ccrcDetectResult) {
                log("CroManager#activateCcrcService ccrcDetectResult: " + ccrcDetectResult);
            }

            @Override
            public void onInit(InitState initState, InitResult initResult) {
                log("CroManager#activateCcrcService onInit initState: " + initState + ", initResult: " + initResult);
                // Both a fresh success and an already-initialised state count as active.
                if (initState.equals(InitState.INIT_SUCCESS) || initState.equals(InitState.INITED)) {
                    activeState.set(1);
                    activeRetryCount.set(0);
                    log("CroManager#CRO ASR 激活成功");
                    CroReporter.getInstance().reportActivateSuccess(orderId);
                } else {
                    activeState.set(0);
                    int count = activeRetryCount.incrementAndGet();
                    log("CroManager#CRO ASR 激活失败 mActiveRetryCount: " + count);
                    // The check uses == so the cache-directory check and its report happen once,
                    // on the tenth consecutive failure; later failures only log until the count is
                    // reset.
                    if (count == 10) {
                        final long dirSize = FileIoUtils.getDirSize(new File(context.getExternalCacheDir()
                                + "/cro_asr"));
                        // An empty or missing cro_asr cache directory reports error code 7;
                        // otherwise a start report is sent.
                        if (dirSize <= 0) {
                            CroReporter.getInstance().reportError(orderId, 7);
                        } else {
                            CroReporter.getInstance().reportStart(orderId);
                        }
                    }
                }
            }
        };
    }

    /**
     * Use initialization-on-demand technique to create singleton instance.
     */
    public static final class InstanceHolder {
        public static final CroManager INSTANCE = new CroManager();

        public static CroManager getInstance() {
            return INSTANCE;
        }
    }

    public static CroManager getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * Must run before the other methods, since log and every config getter dereference
     * configProvider. A non-production log config swaps the scene code, and this has to happen
     * before innerInit reads it.
     */
    public void attach(AppContext appContext, ModuleSet configProvider) {
        this.context = appContext.getContext();
        this.configProvider = configProvider;
        ThirdModule logConfig = configProvider.getThirdModule();
        if (logConfig != null && !logConfig.isProductionEnv()) {
            sceneCode = "ccrc_pre_gaode_drive_audio_erhuan";
        }
        initIfEnabled(context);
        CroUploader.prepare();
    }

    /**
     * Re-initialises only after a failed activation (state 0) and when the last innerInit ran more
     * than an hour ago. For example, 3,600,001 ms since lastInitTime passes, but exactly 3,600,000
     * does not.
     */
    public void checkAndReinit() {
        if (activeState.get() != 0) {
            return;
        }

        if (lastInitTime > 0L && System.currentTimeMillis() - lastInitTime > 1000 * 60 * 60) {
            // innerInit ran, so hasInited is set; cleared so that the init runs again.
            hasInited = false;
            initIfEnabled(context);
        }
    }

    /**
     * Updates both the shared order-id holder and this manager's parsed config from the same JSON.
     */
    public void setOrderConfig(String config) {
        OrderIdHolder.getInstance().setOrderIdFromJson(config);
        croOrderConfig = OrderInfo2.fromJson(config);
    }

    public OrderInfo2 getOrderConfig() {
        return croOrderConfig;
    }

    public FourthModule getOptionConfig() {
        return configProvider.getFourthModule();
    }

    public FifthModule getLocationInfo() {
        return configProvider.getFifthModule();
    }

    /**
     * Submits a record with no audio when CRO cannot handle the order itself. It returns early
     * before init, or when the device is enabled, memory is sufficient and the service is active.
     */
    public void onAudioRecordDisabled(String orderInfo) {
        if (!hasInited) {
            return;
        }
        if (croEnabledForDevice && memoryAvailable && activeState.get() == 1) {
            return;
        }
        OrderInfo2 orderInfoObj = OrderInfo2.fromJson(orderInfo);
        if (orderInfoObj != null) {
            log("CroManager# audioRecordCRODisable: " + orderInfo);
            final String sourceStr = orderInfoObj.source;
            final String serviceType = "" + orderInfoObj.serviceType;
            final String standardSource = orderInfoObj.standardSource;
            final int bizType = orderInfoObj.scenesType;
            final int riskPriority = orderInfoObj.itinerarySign;
            final int source = orderInfoObj.domain;
            String orderId = orderInfoObj.orderId;
            final int segment = orderInfoObj.segment;
            // Reason code, where the first match wins: device disabled gives 1, low memory 2, not
            // active 3, otherwise -1. For example, an enabled device with low memory gives 2.
            final int sceneType = !croEnabledForDevice ? 1 : !memoryAvailable ? 2
                    : isNotActivated() ? 3 : -1;
            final int orderType = orderInfoObj.orderType;
            String url = orderInfoObj.url;
            CroUploader.submitRecord(null, sourceStr, serviceType, standardSource, riskPriority,
                    source, false, orderId, segment, sceneType, orderType, url,
                    bizType, new AsrResultCallback() {
                        @Override
                        public void onResult(final int httpStatusCode, final String responseText) {
                            log("CroManager# audioRecordCRODisable sendAsrResult httpStatusCode:" + httpStatusCode + ", responseText:" + responseText);
                        }
                    });
        }
    }

    public void setExtraInfo(Map<String, String> extraInfoMap) {
        ThirdModule thirdModule = configProvider.getThirdModule();
        if (thirdModule != null) {
            thirdModule.addExtraInfo(extraInfoMap);
        }
    }

    public FirstModule getAudioRecorder() {
        return configProvider.getFirstModule();
    }

    public KeyValueStore2 getRecordConfig() {
        return configProvider.getSixthModule();
    }

    /**
     * Parsed fresh from the second module's JSON on every call; with no module, a default
     * MemoryConfig is returned.
     */
    public MemoryConfig getMemoryConfig() {
        final SecondModule secondModule = configProvider.getSecondModule();
        if (secondModule != null) {
            return MemoryConfig.fromJson(secondModule.getJson());
        }
        return new MemoryConfig();
    }

    /**
     * Null checks make repeated calls register each listener only once. The recorder's onSuccess
     * callback deactivates, and its onFailure callback activates with the passed string as the
     * order id.
     */
    public final void registerListeners() {
        if (recordListener == null) {
            recordListener = new ResultCallback3() {
                @Override
                public void onSuccess(String result) {
                    log("CroManager#onConfigResponse onRecordStop orderId:" + result);
                    deactivateCcrc();
                }

                @Override
                public void onFailure(String error) {
                    log("CroManager#onConfigResponse onRecordStart orderId:" + error);
                    activate(error);
                }
            };
            getAudioRecorder().addRecordListener(recordListener);
        }

        if (pcmConsumer == null) {
            log("CroManager#onConfigResponse addPcmConsumer");
            pcmConsumer = new PcmConsumer();
            // The PCM consumer is attached both for audio data and for record events.
            getAudioRecorder().addPcmConsumer(pcmConsumer);
            getAudioRecorder().addRecordListener(pcmConsumer);
        }
    }

    /**
     * Does nothing once hasInited is set. The actual init is handed to the background executor,
     * while listeners are registered at once on the calling thread even if that init later bails
     * out.
     */
    public final void initIfEnabled(Context context) {
        if (hasInited) {
            return;
        }
        if (!getMemoryConfig().isEnabled()) {
            log("CroManager#init isCroEnable: false!");
            return;
        }
        log("CroManager#init called");
        BackgroundExecutor.getInstance().execute(() -> initIfAllowed(context));
        registerListeners();
    }

    public void requestConfig() {
        eventDispatcher.fetchConfig();
    }

    /**
     * Skips init and reports status 2 when location permission or the city code is missing. This
     * leaves hasInited false, so a later initIfEnabled can try again.
     */
    private void initIfAllowed(Context context) {
        final FifthModule locationInfo = getLocationInfo();
        String cityCode = locationInfo.getCityCode();
        if (!locationInfo.hasPermission() || TextUtils.isEmpty(cityCode)) {
            CroReporter.getInstance().reportInitStatus(2);
            log("CroManager# 司机端未登录或未开启位置权限或未获取到城市编码不执行CRO ASR初始化");
            return;
        }
        log("CroManager#init");
        innerInit(context);
        log("CroManager#init: cityCode=" + cityCode + ", adCode=" + locationInfo.getAdCode());
    }



    /**
     * Synchronized so concurrent callers create the service once. lastInitTime is stamped before
     * the hasInited check, so every call restarts checkAndReinit's one-hour window.
     */
    public final synchronized void innerInit(Context context) {
        log("CroManager#innerInit mHasInited:" + hasInited);
        lastInitTime = System.currentTimeMillis();
        if (hasInited) {
            return;
        }
        log("CroManager#CRO ASR innerInit startTime: " + System.currentTimeMillis());
        CcrcContext.init(context, eventDispatcher);
        CcrcContext.setLogEnable(isDebugEnabled());
        ccrcService = CcrcService.getService(sceneCode);
        ccrcService.enableRiskEncrypt(false);
        ccrcService.prepare();
        // Set only after prepare returns, so an exception from the service calls above leaves it
        // false.
        hasInited = true;
        log("CroManager#CRO ASR innerInit endTime: " + System.currentTimeMillis());
    }

    /**
     * Returns true when memory control is off or memory info is unavailable; otherwise available
     * memory must exceed the configured limit.
     */
    public final boolean checkMemoryAvailable() {
        final MemoryConfig memoryConfig = getMemoryConfig();
        final boolean croMMControlEnable = memoryConfig.isMemoryControlEnabled();
        if (!croMMControlEnable) {
            log("CroManager#activateCcrcService isCroMMControlEnable: false!");
            return true;
        }

        boolean isEnable = true;
        ActivityManager.MemoryInfo mi = MemoryUtil.getMemoryInfo(context);
        if (mi != null) {
            // Long multiplication keeps large limits from overflowing int; for example, 300 MB
            // gives 314,572,800 bytes.
            final long croMMLimitAndBytes = memoryConfig.limitMb * 1024L * 1024L;
            isEnable = mi.availMem > croMMLimitAndBytes;
            log("CroManager#activateCcrcService totalMemoryBytes=" + mi.totalMem + ", availMemoryBytes=" +
                    mi.availMem + ", croMMLimitAndBytes=" + croMMLimitAndBytes +
                    ", isEnable=" + isEnable);
        }
        return isEnable;
    }

    public final boolean isNotActivated() {
        return activeState.get() != 1;
    }

    /**
     * Ignores empty ids and repeats of the current one. A new id resets the retries and the
     * reporter flag, and reports start at once when CRO will not run for that order.
     */
    public final void updateOrderId(String newOrderId) {
        if (!TextUtils.isEmpty(newOrderId) && !newOrderId.equals(orderId)) {
            orderId = newOrderId;
            activeRetryCount.set(0);
            CroReporter.getInstance().orderReported = false;
            lastOrderTime = System.currentTimeMillis();
            if (!hasInited || !croEnabledForDevice) {
                CroReporter.getInstance().reportStart(orderId);
            }
        }
    }

    /**
     * Checks its gates in order: init done, device enabled, enough memory. Each failed gate
     * returns without calling the service, and low memory also reports error code 1.
     */
    public void activate(String newOrderId) {
        updateOrderId(newOrderId);
        if (!hasInited) {
            log("CroManager#activateCcrcService mHasInited: false!");
            return;
        }
        if (!croEnabledForDevice) {
            log("CroManager#activateCcrcService isCroEnableForCurrentDevice: false!");
            return;
        }
        memoryAvailable = checkMemoryAvailable();
        if (!memoryAvailable) {
            CroReporter.getInstance().reportError(orderId, 1);
            log("CroManager#activateCcrcService isMemoryAvailableForCro: false!");
            return;
        }
        // deactivateCcrc clears orderId, so the id is saved and restored to keep the new order for
        // the callback's reports.
        if (ccrcService.isActivate()) {
            final String currentOrderId = orderId;
            deactivateCcrc();
            orderId = currentOrderId;
        }

        // A null order id gets a random UUID as the pid.
        final CcrcService.Config config = new CcrcService.Config.Builder().setPid(
                        newOrderId == null ? UUID.randomUUID().toString() : newOrderId)
                .build();
        // The activation result arrives later through ccrcCallback, which sets activeState;
        // exceptions here are only logged.
        try {
            ccrcService.activate(config, ccrcCallback);
        } catch (Exception e) {
            log("CroManager#activateCcrcService exception: " + e);
        }
    }

    public void deactivateCcrc() {
        // Cleared even before init, so a later updateOrderId treats any id as new.
        orderId = null;
        log("CroManager#deactivateCcrcService");
        if (!hasInited) {
            return;
        }

        try {
            ccrcService.deActivate();
        } catch (Exception e) {
            log("CroManager#deactivateCcrcService exception: " + e);
        }
    }

    /**
     * While the service is not active, the sample is dropped and activation is retried instead, up
     * to 10 failed attempts. After the tenth failure, samples are dropped silently until a new
     * order id resets the count.
     */
    public void detect(String newOrderId, CCRCRiskSample sample) {
        updateOrderId(newOrderId);
        log("CroManager#detect orderId：" + newOrderId + ", sample: " + sample);
        if (!hasInited) {
            log("CroManager#detect mHasInited: false");
            return;
        }
        if (!croEnabledForDevice) {
            log("CroManager#detect isCroEnableForCurrentDevice: false!");
            return;
        }
        if (isNotActivated()) {
            int retryCount = activeRetryCount.get();
            if (retryCount < 10) {
                log("CroManager#detect croInitSuccess: " + activeState.get() + ", mActiveRetryCount: " + activeRetryCount);
                activate(newOrderId);
            }
            return;
        }
        try {
            ccrcService.detect(sample);
        } catch (Exception e) {
            log("CroManager#detect exception: " + e);
        }
    }

    /**
     * Listeners added before init are ignored, not queued.
     */
    public void addEventListener(EventListener eventListener) {
        if (!hasInited) {
            return;
        }

        eventDispatcher.addListener(eventListener);
    }

    public void removeEventListener(EventListener eventListener) {
        if (!hasInited) {
            return;
        }

        eventDispatcher.removeListener(eventListener);
    }

    public void log(String msg) {
        ThirdModule logger = configProvider.getThirdModule();
        if (logger != null) {
            logger.print(msg);
        }
    }

    public boolean isDebugEnabled() {
        // This flag is passed to CcrcContext.setLogEnable during innerInit.
        ThirdModule logModule = configProvider.getThirdModule();
        return logModule != null && logModule.isDebug();
    }


}
