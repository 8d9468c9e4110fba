/*
 * Every method does its work away from the caller's thread and answers through the main-thread
 * handler, so callbacks can touch views directly. Pay and sign-in wrap the SDK's raw result map in
 * PayResult or AuthResult, getAuth posts a JSON request through DownloadService, and
 * getDeviceToken passes the device-token client's answer on.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.deviceid.DeviceTokenClient;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Alipay pay and sign-in over the Alipay SDK (the SDK's calls block, so they run on the pool), the
 * sign-in info from the app's server and the device token; answers come back on the main thread.
 */
public class AliPayManager {
    private static final AliPayManager INSTANCE = new AliPayManager();
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whichever thread produced the result.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AliPayManager getInstance() {
        return INSTANCE;
    }

    public void aliPay(Activity activity, String orderInfo, TypedCallback<PayResult> callback) {
        ThreadPoolManager.execute(() -> {
            // payV2 blocks until the user leaves the Alipay flow; the true flag asks the SDK to
            // show its loading view.
            Map<String, String> raw = new PayTask(activity).payV2(orderInfo, true);
            main.post(() -> callback.onResult(new PayResult(raw)));
        });
    }

    public void auth(String authInfo, boolean showLoading, Activity activity, TypedCallback<AuthResult> callback) {
        ThreadPoolManager.execute(() -> {
            Map<String, String> raw = new AuthTask(activity).authV2(authInfo, showLoading);
            main.post(() -> callback.onResult(new AuthResult(raw)));
        });
    }

    /**
     * The sign-in info of a request, from the app's server: its answer ({code, msg, data: {requestId,
     * authInfo}}, code 1 ok, else the server's error), or null when no answer came.
     */
    public void getAuth(AppContext appInfo, String requestId, TypedCallback<JSONObject> callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("url", appInfo.getConfig().getDefaultServerHost() + "/api/v1/pay/alipay/authInfo");
            request.put("method", "post");
            request.put("body", new JSONObject().put("requestId", requestId));
        } catch (JSONException ignored) {
        }
        // The request goes as JSON text describing url, method and body, and DownloadService
        // carries it out.
        ServiceLocator.getService(DownloadService.class).postJson(request.toString(), response -> {
            JSONObject answer = null;
            try {
                // A body that is null or not JSON leaves answer null, and that reaches the
                // callback as no answer.
                answer = new JSONObject(response.getBody());
            } catch (Exception ignored) {
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            JSONObject result = answer;
            main.post(() -> callback.onResult(result));
        });
    }

    /** The device token of this install, from Alipay's device-token SDK (code 0 ok). */
    public void getDeviceToken(Context context, TypedCallback<DeviceTokenResult> callback) {
        // Whatever thread the token client answers on, the result is posted back to the main
        // thread, with the code and token passed in DeviceTokenResult's order.
        DeviceTokenClient.getInstance(context).initToken((token, code) ->
                main.post(() -> callback.onResult(new DeviceTokenResult(code, token))));
    }
}
