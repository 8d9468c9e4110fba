/*
 * Builds a JSON body for each report and posts it to DownloadService as a JSON request
 * description, addressed to the host plus "/api/v1/track/" plus the kind. attach must come first,
 * because send reads the host from the attached AppContext. Sending expects no reply: the response
 * is ignored, and a missing service or host drops the report without any notice.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracking engine: sends the driver's location reports and the app's tracked events to the
 * app's server through the network service.
 */
public class ReportEngine {
    private AppContext appContext;
    /**
     * Starts empty. track sends this field as it is, while reportLocation uses its own driverId
     * argument instead.
     */
    private String driverId = "";

    public void attach(AppContext appContext) {
        this.appContext = appContext;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void reportLocation(String driverId, String currentTime, String latitude, String longitude,
                               String locationName, String cityCode, String locationSourceName) {
        try {
            send("location", new JSONObject().put("driverId", driverId).put("time", currentTime)
                    .put("lat", latitude).put("lon", longitude).put("locationName", locationName)
                    .put("cityCode", cityCode).put("source", locationSourceName));
        } catch (JSONException e) {
            // A JSON failure is logged and the report is dropped.
            Logger5.logError(e);
        }
    }

    public void track(String type, String event, String action, String code, String message) {
        try {
            send("event", new JSONObject().put("driverId", driverId).put("type", type).put("event", event)
                    .put("action", action).put("code", code).put("message", message));
        } catch (JSONException e) {
            Logger5.logError(e);
        }
    }

    private void send(String kind, JSONObject body) throws JSONException {
        DownloadService downloadService = ServiceLocator.getService(DownloadService.class);
        String host = appContext.getConfig().getDefaultServerHost();
        if (downloadService == null || host == null) {
            return;
        }
        // For example, host H and kind "event" give the url H/api/v1/track/event, posted with the
        // report as its body.
        JSONObject request = new JSONObject()
                .put("url", host + "/api/v1/track/" + kind)
                .put("method", "post")
                .put("body", body);
        // The empty lambda discards the response, so callers never learn whether the report
        // arrived.
        downloadService.postJson(request.toString(), response -> { });
    }
}
