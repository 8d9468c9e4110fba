package unnamed;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Map;

import org.json.JSONObject;

public class RouteLogUploader implements ResponseCallback {

    public final RouteManager manager;
    public final JSONObject initialRouteJson;
    public final boolean saveRecord;

    /**
     * Starts as the constructor's JSON; each retry sends whatever this field holds at that moment.
     */
    public JSONObject routeJson;

    public RouteLogUploader(RouteManager manager, JSONObject routeJson, boolean saveRecord) {
        this.manager = manager;
        this.initialRouteJson = routeJson;
        this.saveRecord = saveRecord;
        this.routeJson = initialRouteJson;
    }

    private void uploadRoute(boolean saveRecord) {
        NetworkClient.upload("open_sdk_route", "navipath", routeJson,
                new UploadResultCallback(this, saveRecord));
    }

    @Override
    public void onResponse(int statusCode, String response, String errorMessage) {
        // On a non-200 status, the stored route is removed when saveRecord is set, and a retry is
        // posted on RouteManager's handler after its retry delay.
        if (statusCode != 200) {
            if (saveRecord) {
                PreferenceStore.getInstance().removeRoute(routeJson.toString());
            }
            RouteManager.getHandler(manager)
                    .postDelayed(() -> uploadRoute(saveRecord), RouteManager.getRetryDelay(manager));
        } else {
            // 上传成功
            if (saveRecord) {
                PreferenceStore.getInstance().saveRoute(routeJson.toString());
            }
            // Defaults to true, so an empty body or a missing or unparsable "code" still counts as
            // success; only a parsed code other than 1 sets false, so {"code":0} gives false and
            // "" gives true.
            boolean codeSuccess = true;
            try {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject resultJson = new JSONObject(response);
                    int code = resultJson.getInt("code");
                    codeSuccess = code == 1;
                }
            } catch (Exception e) {
                Logger5.logError(e);
            }
            RouteManager.handleUploadResult(manager, codeSuccess, response, routeJson);
        }
    }

    /**
     * Receives the results of retried uploads and reads the uploader's current routeJson; it
     * schedules no further retries itself.
     */
    public static class UploadResultCallback implements ResponseCallback {
        public final RouteLogUploader uploader;
        public final boolean saveRecord;

        public UploadResultCallback(RouteLogUploader uploader, boolean saveRecord) {
            this.uploader = uploader;
            this.saveRecord = saveRecord;
        }

        @Override
        public void onResponse(int statusCode, String response, String errorMessage) {
            Map<String, Object> map = new ArrayMap<>();
            if (statusCode == 200) {
                if (saveRecord) {
                    PreferenceStore.getInstance().saveRoute(uploader.routeJson.toString());
                }
                map.put("action", "uploadRouteByLog");
                map.put("msg", response);
            } else {
                map.put("action", "uploadRouteFail");
                map.put("routePath", uploader.routeJson.toString());
            }

            // Sent for both outcomes, with "uploadRouteByLog" plus the response body on success,
            // or "uploadRouteFail" plus the route JSON on failure.
            ServiceLocator.getService(JsBridge.class).sendEvent("sctxNavi", new JSONObject(map));
        }
    }
}
