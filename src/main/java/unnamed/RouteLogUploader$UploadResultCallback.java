package unnamed;

import android.util.ArrayMap;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reports an upload result to the JS side as a "sctxNavi" event.
 */
public class RouteLogUploader$UploadResultCallback implements ResponseCallback {
    public final RouteLogUploader uploader;
    public final boolean saveRecord;

    public RouteLogUploader$UploadResultCallback(RouteLogUploader uploader, boolean saveRecord) {
        this.uploader = uploader;
        this.saveRecord = saveRecord;
    }

    @Override
    public void onResponse(int statusCode, String response, String errorMessage) {
        // Success reports the server response, failure reports the route JSON.
        Map<String, Object> map = new ArrayMap<>();
        if (statusCode == 200) {
            if (saveRecord) {
                // The route is persisted only after a 200 and when saving was requested.
                PreferenceStore.getInstance().saveRoute(uploader.routeJson.toString());
            }
            map.put("action", "uploadRouteByLog");
            map.put("msg", response);
        } else {
            map.put("action", "uploadRouteFail");
            map.put("routePath", uploader.routeJson.toString());
        }

        ServiceLocator.getService(JsBridge.class).sendEvent("sctxNavi", new JSONObject(map));
    }
}
