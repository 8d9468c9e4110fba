/*
 * Builds a JSON request description (url, method post, and a body holding tenantId) and sends it
 * through DownloadService as soon as the constructor runs. The response is parsed in the lambda
 * and reported to the callback once.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the app's server for a tenant's config (POST {tenantId}); the answer's code and data text
 * go to the callback, code -1 when no answer came.
 */
public class TenantConfigRequest {
    public interface Callback {
        void onResult(int code, String info);
    }

    public TenantConfigRequest(String url, String tenantId, Callback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("url", url);
            request.put("method", "post");
            // A null tenantId is sent as an empty string rather than being left out.
            request.put("body", new JSONObject().put("tenantId", tenantId == null ? "" : tenantId));
        } catch (JSONException ignored) {
        }
        ServiceLocator.get(DownloadService.class).request(request.toString(), response -> {
            int code = -1;
            String info = null;
            try {
                // Any status other than 200 leaves code -1 and info null. A 200 whose body isn't
                // JSON is reported to ErrorReporter and still ends in -1.
                if (response.getCode() == 200) {
                    JSONObject body = new JSONObject(response.getBody());
                    code = body.optInt("code", -1);
                    // When data is missing, info stays null rather than becoming an empty string.
                    info = body.optString("data", null);
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
            callback.onResult(code, info);
        });
    }
}
