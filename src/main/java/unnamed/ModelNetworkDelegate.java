/*
 * Answers a security SDK's request for its config and model using a stored HTTP status and JSON
 * body, choosing between two server downloads, local cached files and a feature-off reply.
 * handleResponse resets per-request flags, parses the body and either starts both downloads or
 * delivers at once. Download results go into the static configStr and modelPath, which all
 * instances share, while the loaded and delivered flags belong to each instance.
 * SecurityServiceWrapper.deliverResponse runs at most once per handleResponse call, guarded by
 * markDelivered.
 */
package unnamed;

import android.text.TextUtils;

import com.sophon.securitydefence.delegate.INetworkDelegate;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModelNetworkDelegate implements INetworkDelegate {

    /**
     * HTTP status and raw JSON body captured at construction; handleResponse only reads them and
     * fetches nothing itself.
     */
    public final int responseCode;
    public final String responseData;
    /**
     * Static, so values from an earlier request or instance stay visible and are delivered when a
     * later request cannot refresh them.
     */
    public static String modelPath, configStr;

    /**
     * Per-request progress flags, volatile so a write made in one download callback is seen when
     * the other callback reads it.
     */
    private volatile boolean configLoaded, modelLoaded, responseDelivered;

    public ModelNetworkDelegate(int responseCode, String responseData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
    }

    @Override
    public void requestModelAndConfig(HashMap<String, String> params, final IModelRequestCallback modelRequestCallback) {
        // Without a callback nothing can be delivered, so the failure is posted as an sdkActiveRes
        // event with code 1001 and logged.
        if (null == modelRequestCallback) {

            Map<String, String> param = new HashMap<String, String>();
            param.put("action", "sdkActiveRes");
            param.put("code", "1001");
            param.put("msg", "请求模型文件失败了 requestModelAndConfig modelRequestCallback == null");
            SecurityManager.getInstance().postRequest(param);

            SecurityManager.getInstance().logMessage("SecurityNetworkDelegate# 安全SDK触发请求模型文件失败了 requestModelAndConfig modelRequestCallback == null");
            return;
        }
        SecurityManager.getInstance().logMessage("SecurityNetworkDelegate# 安全SDK触发请求模型文件 requestModelAndConfig hashMap: " + params);
        handleResponse(modelRequestCallback);
    }

    public final void handleResponse(final IModelRequestCallback modelRequestCallback) {
        // Reset before parsing so each call can deliver once; calling again on the same instance
        // re-arms delivery.
        configLoaded = false;
        modelLoaded = false;
        responseDelivered = false;
        try {
            if (responseCode == HttpURLConnection.HTTP_OK) {
                JSONObject response = new JSONObject(responseData);
                int code = response.optInt("code");
                // Codes 1 and 5902 carry download info; 5900 and 5901 mean the feature is switched
                // off. Any other code falls back to local files.
                if (code == 1 || code == 5902) {
                    JSONObject data = response.optJSONObject("data");
                    if (null != data) {
                        // getJSONObject throws when config or model is absent, sending control to
                        // the catch block, whereas the optString reads below give empty strings.
                        JSONObject config = data.getJSONObject("config");
                        JSONObject model = data.getJSONObject("model");
                        String configMD5 = config.optString("md5");
                        String configUrl = config.optString("url");
                        String modelMD5 = model.optString("md5");
                        String modelUrl = model.optString("url");
                        // The two downloads complete independently. Each success calls
                        // executeResponse, which delivers only once both downloads have succeeded.
                        requestConfigFromServer(configUrl, configMD5, modelRequestCallback);
                        requestModelFromServer(modelUrl, modelMD5, modelRequestCallback);
                    } else {
                        executeLocalFallback(modelRequestCallback);
                    }
                } else if (code == 5900 || code == 5901) {
                    // Feature switched off: report reason 1, deliver whatever static values are
                    // set, then re-initialise the record config.
                    SecurityManager.getInstance().logMessage("SecurityNetworkDelegate# 服务返回功能关闭不再激活");
                    SecurityManager.getInstance().reportGetConfig(1);
                    executeResponseFinally(modelRequestCallback);
                    SecurityManager.getInstance().getRecordConfig().init(SecurityManager.getInstance().getContext());
                } else {
                    executeLocalFallback(modelRequestCallback);
                }
            } else {
                executeLocalFallback(modelRequestCallback);
            }
        } catch (Exception e) {
            // Malformed JSON or a missing config or model object ends here and delivers the
            // current static values without trying local files.
            executeResponseFinally(modelRequestCallback);
        }
    }

    public final void executeLocalFallback(final IModelRequestCallback modelRequestCallback) {
        SecurityManager.getInstance().logMessage("SecurityNetworkDelegate# 服务未知错误，检查本地是否已经有模型文件了，如果有使用本地模型初始化安全SDK ");
        File configFile = SecurityFileUtils.getInstance().getConfigFile();
        File modeFile = SecurityFileUtils.getInstance().getModeFile();
        // A missing file leaves the static value from any earlier run unchanged rather than
        // clearing it.
        if (configFile.exists()) {
            configStr = FileIoUtils.readFile(configFile.getAbsolutePath());
        }
        if (modeFile.exists()) {
            // The path is the directory from getDecoDirPath, not the model file itself.
            modelPath = SecurityFileUtils.getInstance().getDecoDirPath();
        }
        executeResponseFinally(modelRequestCallback);
    }

    public final void requestConfigFromServer(String configUrl, String md5, final IModelRequestCallback modelRequestCallback) {
        SecurityFileUtils.getInstance().getConfig(configUrl, md5, new SecurityFileUtils.ResultCallback() {
            @Override
            public void onError(String errMsg) {
                // Config download failed: report reason 2 and deliver now; if the model succeeds
                // later, markDelivered blocks a second delivery.
                SecurityManager.getInstance().reportGetConfig(2);
                executeResponseFinally(modelRequestCallback);
            }

            @Override
            public void onSuccess(String result) {
                setConfigStr(result);
                configLoaded = true;
                executeResponse(modelRequestCallback);
            }
        });
    }

    public final void requestModelFromServer(String modelUrl, String modelMD5, final IModelRequestCallback modelRequestCallback) {
        SecurityFileUtils.getInstance().getMode(modelUrl, modelMD5, new SecurityFileUtils.ResultCallback() {
            @Override
            public void onError(String errMsg) {
                // Model download failed: report reason 3 and deliver now with whatever config and
                // path are set.
                SecurityManager.getInstance().reportGetConfig(3);
                executeResponseFinally(modelRequestCallback);
            }

            @Override
            public void onSuccess(String modelPath) {
                setModelPath(modelPath);
                modelLoaded = true;
                executeResponse(modelRequestCallback);
            }
        });
    }

    /**
     * Delivers once, only when both downloads of this request have set config and model path;
     * otherwise it waits for the other download.
     */
    public final void executeResponse(IModelRequestCallback modelRequestCallback) {
        SecurityManager.getInstance().logMessage("SecurityNetworkDelegate#requestModelAndConfig executeResponse" +
                " mConfigStr: " + configStr + " mModePath: " + modelPath);
        // Example: the config arrives first, so configLoaded is true but modelLoaded false and
        // nothing happens; when the model arrives both flags are true, the strings are non-empty
        // and markDelivered claims the single delivery. markDelivered comes last so the slot is
        // claimed only when the other checks pass.
        if (configLoaded && modelLoaded && !TextUtils.isEmpty(configStr) && !TextUtils.isEmpty(modelPath)
                && markDelivered()) {
            SecurityManager.getInstance().logMessage("SecurityNetworkDelegate# 安全SDK模型文件拉取成功" + " requestModelAndConfig ");
            SecurityServiceWrapper.deliverResponse(modelRequestCallback, configStr, modelPath);
        }
    }

    /**
     * Delivers unless this request was already answered, possibly with null values, then reports
     * each resource still missing.
     */
    public final void executeResponseFinally(final IModelRequestCallback modelRequestCallback) {
        SecurityManager.getInstance().logMessage("SecurityNetworkDelegate#requestModelAndConfig executeResponseFinally" +
                " mConfigStr: " + configStr + " mModePath: " + modelPath);
        // A request already answered, by executeResponse or an earlier failure, is not answered
        // again and missing files are not reported twice.
        if (!markDelivered()) {
            return;
        }
        SecurityServiceWrapper.deliverResponse(modelRequestCallback, configStr, modelPath);
        checkCachedFiles();
    }

    /**
     * Synchronized test-and-set on responseDelivered, so when both download callbacks race exactly
     * one gets true.
     */
    private synchronized boolean markDelivered() {
        if (responseDelivered) {
            return false;
        }
        responseDelivered = true;
        return true;
    }

    /**
     * 上报仍然缺失的配置或模型
     */
    public final void checkCachedFiles() {
        // Reports reason 3 when no config text is held and reason 4 when no model path is held;
        // both can fire.
        if (TextUtils.isEmpty(configStr)) {
            SecurityManager.getInstance().reportInitSkipped(3);
        }
        if (TextUtils.isEmpty(modelPath)) {
            SecurityManager.getInstance().reportInitSkipped(4);
        }
    }

    /**
     * Both setters assign the shared static field and return the value unchanged.
     */
    public static String setConfigStr(String configStr) {
        ModelNetworkDelegate.configStr = configStr;
        return configStr;
    }

    public static String setModelPath(String modelPath) {
        ModelNetworkDelegate.modelPath = modelPath;
        return modelPath;
    }
}
