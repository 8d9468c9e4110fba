/*
 * Prepares a cache folder and forwards recording metadata to the server as a JSON post description
 * through DownloadService. submitRecord builds the body from its arguments, wraps it with the
 * target URL and method, and hands the answer's code and parsed text to the callback.
 */
package unnamed;

import org.json.JSONObject;

import java.io.File;

/** Sends recordings the device could not check to the app's server. */
public final class CroUploader {
    static final String PATH = "/api/v1/security/cro/asr";

    /** Makes the local recording cache (cro_asr). */
    public static void prepare() {
        File dir = new File(CroManager.getInstance().context.getExternalCacheDir(), "cro_asr");
        // The result is ignored, so an existing folder is no problem.
        dir.mkdirs();
    }

    public static void submitRecord(String filePath, String source, String serviceType, String standardSource,
            int riskPriority, int domain, boolean localOnly, String orderId, int segment, int sceneType,
            int orderType, String url, int bizType, AsrResultCallback callback) {
        try {
            JSONObject body = new JSONObject().put("filePath", filePath).put("source", source).put("serviceType", serviceType)
                    .put("standardSource", standardSource).put("riskPriority", riskPriority).put("domain", domain)
                    .put("localOnly", localOnly).put("orderId", orderId).put("segment", segment).put("sceneType", sceneType)
                    .put("orderType", orderType).put("url", url).put("bizType", bizType);
            AppConfig config = ServiceLocator.get(AppInitContext.class).getAppInfo().getConfig();
            // The URL is the configured default server host with PATH appended directly, with no
            // separator added.
            JSONObject request = new JSONObject().put("url", config.getDefaultServerHost() + PATH).put("method", "post").put("body", body);
            ServiceLocator.get(DownloadService.class).postJson(request.toString(),
                    response -> callback.onResult(response.getCode(), response.parse()));
        } catch (Exception e) {
            // Any failure while building or handing off the request, such as a missing service,
            // reaches the callback as code -1 with the exception text.
            callback.onResult(-1, String.valueOf(e));
        }
    }
}
