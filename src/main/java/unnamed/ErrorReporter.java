/*
 * Collects errors into a pending list backed by a key-value cache and uploads them in batches.
 * Static report methods go through getInstance, which starts the registered reporter once the app
 * context exists and otherwise drops the error. reportError hands the work to the executor, where
 * recordError builds the record, skips it if it repeats a recent one, persists it and calls
 * uploadIfNeeded. A batch of the oldest 20 or fewer is sent when 20 are pending or when the
 * pending entries span more than two minutes, and isUploading allows only one batch at a time. The
 * upload result comes back onto the executor, which removes the batch on success and checks for
 * another; on failure the entries stay for a later attempt.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.valdevia.monitor.collect.core.bean.MonitorErrorData;
import com.valdevia.router.interfaces.annotation.RouterService;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 错误(error)收取功能
 * 错误收取排重规则是：相同错误类型和相同metricName在5s内只能记录一条
 * 汇聚策略：错误日志汇聚到20条或2分钟，触发一次汇聚上传
 */
@RouterService(interfaces = ErrorReporter.class, singleton = true)
public class ErrorReporter {

    /**
     * 汇聚上传的集合
     */
    public List<MonitorErrorData> pendingErrors;
    /**
     * Built in restoreFromCache from the config; it sends each batch and reports the outcome
     * through a callback.
     */
    public ErrorUploader uploader;
    public AppHost config;
    /**
     * Stamped onto each error recorded after setOrderId; it is null until set.
     */
    public String orderId;
    /**
     * 汇聚上传标识
     */
    public boolean isUploading = false;
    /**
     * Runs the restore, recording and upload-result tasks, so changes to the list and the cache go
     * through it.
     */
    public final ThreadHelper.TaskExecutor executor;
    /**
     * Persisted copy of pendingErrors, holding one JSON string per error under its buildKey key;
     * restoreFromCache reloads it.
     */
    public MonitorStore cache;

    public ErrorReporter() {
        executor = ThreadManager.getInstance().getExecutor();
    }

    public void init(AppHost config) {
        // started is set before the restore task runs, so getInstance can return the reporter
        // while that task is still queued.
        started = true;
        this.initAsync(config);
    }

    private boolean started;

    /** The registered reporter, set up with the app's settings on first use; null before the app starts. */
    static synchronized ErrorReporter getInstance() {
        // Initialises at most once: the first call after both services are registered starts the
        // reporter with a config supplier that reads the app settings. Until then it returns null,
        // and callers drop their errors.
        ErrorReporter reporter = ServiceLocator.getService(ErrorReporter.class);
        AppInitContext app = ServiceLocator.getService(AppInitContext.class);
        if (reporter != null && !reporter.started && app != null) {
            reporter.init(() -> app.getAppInfo().getConfig());
        }
        return reporter != null && reporter.started ? reporter : null;
    }

    /** Records a caught exception; its class is the error type and its stack the info. */
    public static void report(Throwable e) {
        report(e, "exception", "");
    }

    public static void report(Throwable e, String module, String action) {
        ErrorReporter reporter = getInstance();
        if (reporter != null && e != null) {
            // Example: module "pay" and action "submit" give the metric "pay_submit", while an
            // empty action gives just "pay". Code "0" keeps these errors out of deduplication.
            String metric = TextUtils.isEmpty(action) ? module : module + "_" + action;
            reporter.reportError(metric, e.getClass().getSimpleName(), "0", Log.getStackTraceString(e), module, "", "");
        }
    }

    public static void reportException(Throwable e) {
        report(e);
    }

    public static void logError(Throwable e) {
        report(e);
    }

    /** A business error: module (the error type), metric, code and info. */
    public void report(String module, String metricName, String errorCode, String errorInfo) {
        // The module serves as both the error type and the product.
        reportError(metricName, module, errorCode, errorInfo, module, "", "");
    }

    /**
     * 从持久化缓存恢复待上报的错误
     *
     * @param config
     */
    private void restoreFromCache(AppHost config) {
        this.config = config;
        this.uploader = new ErrorUploader(config);
        this.cache = ServiceLocator.getService(KeyValueStore3.class).get(MonitorStoreKey.monitor_collect_data.toString());
        // pendingErrors, uploader and cache are created only here, so recording and uploading rely
        // on this task having run first.
        this.pendingErrors = new ArrayList<>();
        // Cached entries come back in no set order; sorting by timestamp restores the ascending
        // order that isDuplicate and shouldUpload rely on.
        for (Object errorJson : cache.getAll().values()) {
            MonitorErrorData errorData = JsonUtils.fromJson((String) errorJson, MonitorErrorData.class);
            pendingErrors.add(errorData);
        }
        // 按错误时间升序排序
        Collections.sort(pendingErrors, (e1, e2) -> Long.compare(e1.getErrorTs(), e2.getErrorTs()));
    }

    /**
     * 上报异常主方法入口
     *
     * @param metricName 指标名称
     * @param errorType  错误类型
     * @param errorCode  错误码
     * @param errorInfo  错误信息
     */
    public void reportError(@NonNull String metricName,
                            @NonNull String errorType,
                            @NonNull String errorCode,
                            @NonNull String errorInfo,
                            String product,
                            String appCode,
                            String trace) {
        this.reportErrorAsync(metricName, errorType, errorCode, errorInfo, product, appCode, trace);
    }

    public final void initAsync(AppHost config) {
        executor.execute(() -> restoreFromCache(config));
    }

    public final void reportErrorAsync(String metricName,
                                  String errorType,
                                  String errorCode,
                                  String errorInfo,
                                  String product,
                                  String appCode,
                                  String trace) {
        executor.execute(() -> recordError(metricName, errorType, errorCode, errorInfo, product, appCode, trace));
    }

    private void onUploadResult(List<MonitorErrorData> uploadedErrors, int status, String response, boolean isSuccess) {
        uploadBatch(uploadedErrors, status, response, isSuccess);
    }

    private void recordError(String metricName,
                             String errorType,
                             String errorCode,
                             String errorInfo,
                             String product,
                             String appCode,
                             String trace) {
        MonitorErrorData errorData = new MonitorErrorData();
        errorData.setMetricName(metricName);
        errorData.setErrorType(errorType);
        errorData.setErrorCode(errorCode);
        errorData.setErrorInfo(errorInfo);
        // Appending with the current time keeps pendingErrors in ascending time order, as long as
        // the clock does not go back.
        errorData.setErrorTs(System.currentTimeMillis());
        errorData.setProduct(product);
        errorData.setAppCode(appCode);
        errorData.setOrderId(orderId);
        PageContext pageContext = ServiceLocator.getService(MainLauncher.class).getCurrentPage();
        // Only the path of the current page is kept; with no page the field is empty.
        errorData.setPageUrl(pageContext != null ? extractPath(pageContext.getUrl()) : "");
        errorData.setTrace(trace);
        if (!isDuplicate(errorData)) {
            saveError(errorData);
        }
        // Runs even for a duplicate, so every report also gives pending errors a chance to upload,
        // including a retry after a failed batch.
        uploadIfNeeded();
    }

    public final boolean isDuplicate(MonitorErrorData errorData) {
        // Code "0", which every static report uses, is never treated as a duplicate.
        if ("0".equals(errorData.getErrorCode())) {
            return false;
        }
        String errorType = errorData.getErrorType();
        String metricName = errorData.getMetricName();
        long ts = errorData.getErrorTs();
        // Scans from the newest entry back and stops at the first one 5000 ms or more older,
        // because everything before it is older still. Example: a new error at 10000 with the same
        // type and metric pending at 6000 gives a gap of 4000, so it is a duplicate; a match at
        // 4000 gives a gap of 6000 and ends the scan.
        for (int i = pendingErrors.size() - 1; i >= 0; i--) {
            MonitorErrorData pending = pendingErrors.get(i);
            long pendingTs = pending.getErrorTs();
            String pendingErrorType = pending.getErrorType();
            String pendingMetricName = pending.getMetricName();
            // 待上传的错误按时间升序排列，越靠后时间越大
            // 如果时间间隔大于排重时间间隔，则认为不重复，不需要再往前查
            if ((ts - pendingTs) >= 5000L) {
                break;
            }
            if (metricName.equals(pendingMetricName) && errorType.equals(pendingErrorType)) {
                return true;
            }
        }
        return false;
    }

    public final void uploadIfNeeded() {
        if (shouldUpload()) {
            if (!isUploading) { // 无上传进行中
                int maxErrorCount = Math.min(pendingErrors.size(), 20);
                // Copies the oldest entries, up to 20, so that later removal from pendingErrors
                // does not change the batch.
                List<MonitorErrorData> errorsToUpload = new ArrayList<>(pendingErrors.subList(0, maxErrorCount));
                uploadPending(errorsToUpload);
            }
        }
    }

    public final void uploadPending(List<MonitorErrorData> uploadedErrors) {
        // Set before sending and cleared only in handleUploadResponse, so only one batch is in
        // flight at a time.
        isUploading = true;
        String dt = config.getConfig().getString("cbt");
        // A "cbt" value of "0" is sent as "1"; any other value is sent as read.
        if ("0".equals(dt)) {
            dt = "1";
        }
        // The callback passes the result to uploadBatch, which moves the handling onto the
        // executor.
        uploader.upload(dt, uploadedErrors, (statusCode, response, success) ->
                onUploadResult(uploadedErrors, statusCode, response, success)
        );
    }

    private void handleUploadResponse(int statusCode, boolean success, String rawBody, List<MonitorErrorData> uploadedErrors) {
        boolean uploaded = false;
        // Success needs HTTP 200, the success flag and a JSON body whose code is 1; anything else
        // keeps the batch pending.
        if (statusCode == HttpURLConnection.HTTP_OK && success) {
            try {
                JSONObject body = new JSONObject(rawBody);
                int code = body.optInt("code"); // code 为 1 表示成功
                uploaded = code == 1;
            } catch (JSONException e) {
                // 响应无法解析时视为上传失败
            }
        }
        if (uploaded) {
            removeUploaded(uploadedErrors);
            isUploading = false;
            // Keeps draining batches while 20 remain or while their time span still exceeds two
            // minutes.
            uploadIfNeeded();
        } else {
            // The entries remain in the list and the cache and are retried on a later recordError.
            isUploading = false;
        }
    }

    public final void uploadBatch(List<MonitorErrorData> errors, final int statusCode, final String rawBody, final boolean success) {
        executor.execute(() -> handleUploadResponse(statusCode, success, rawBody, errors));
    }

    public final void removeUploaded(List<MonitorErrorData> uploadedErrors) {
        if (uploadedErrors != null && !uploadedErrors.isEmpty()) {
            for (MonitorErrorData error : uploadedErrors) {
                // The key is rebuilt from the same fields that saveError used, so it matches the
                // stored entry.
                cache.remove(buildKey(error));
            }
            pendingErrors.removeAll(uploadedErrors);
        }
    }

    public final String buildKey(MonitorErrorData errorData) {
        // Example: metric "pay", type "IOException", code "0" and time 1234 give
        // "pay_IOException_0_1234".
        return errorData.getMetricName() + "_" +
                errorData.getErrorType() + "_" +
                errorData.getErrorCode() + "_" + errorData.getErrorTs();
    }

    public final void saveError(MonitorErrorData error) {
        pendingErrors.add(error);
        // Persisting each entry lets restoreFromCache reload unsent errors after a restart.
        cache.putString(buildKey(error), JsonUtils.toJson(error));
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final boolean shouldUpload() {
        if (pendingErrors.size() >= 20) {
            return true;
        } else if (pendingErrors.size() >= 2) {
            // Below 20 entries, the trigger is the spread of timestamps, not a timer. Entries at
            // 0, 50000 and 130000 ms span 130000, which is more than 120000, so they upload. A
            // single entry never triggers.
            long lastTs = pendingErrors.get(pendingErrors.size() - 1).getErrorTs();
            long firstTs = pendingErrors.get(0).getErrorTs();
            return lastTs - firstTs > 120000L;
        }
        return false;
    }

    /**
     * 提取路径
     */
    public final String extractPath(String url) {
        if (url.startsWith("https") || url.startsWith("http")) {
            //http协议开始位置
            int start = url.indexOf("://");
            if (start == -1) {
                return url;
            }
            //URL截取
            start = url.indexOf("/", start + 3);
            if (start == -1) {
                return url;
            }
            url = url.substring(start);
            //去网络传输的参数
            start = url.indexOf("?");
            if (start != -1) {
                url = url.substring(0, start);
            }
        }
        return url;
    }
}
