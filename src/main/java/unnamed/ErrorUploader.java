/*
 * Builds a JSON post request for the monitor error endpoint on the configured server host and
 * hands it to the network service's postJson. The callback gets the HTTP status, the response body
 * and a success flag.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.valdevia.monitor.collect.core.bean.MonitorErrorData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sends a batch of collected errors to the app's server through the network service. */
public class ErrorUploader {
    public interface Callback {
        void onResult(int statusCode, String response, boolean success);
    }

    private final AppHost host;

    public ErrorUploader(AppHost host) {
        this.host = host;
    }

    /**
     * dt goes into the body as given. The errors are serialized with fastjson and parsed back as
     * an org.json array, so they nest as JSON rather than as one string.
     */
    public void upload(String dt, List<MonitorErrorData> errors, Callback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("url", host.getConfig().getDefaultServerHost() + "/api/v1/monitor/error/upload");
            request.put("method", "post");
            request.put("body", new JSONObject().put("dt", dt).put("errors", new JSONArray(JSON.toJSONString(errors))));
        } catch (Exception e) {
            // A failure while building the request reports status -1 and no body, and no request
            // is made.
            callback.onResult(-1, null, false);
            return;
        }
        // success is true for any positive status code, since getCode gives -1 when no answer
        // came.
        ServiceLocator.getService(DownloadService.class).postJson(request.toString(),
                response -> callback.onResult(response.getCode(), response.getBody(), response.getCode() > 0));
    }
}
