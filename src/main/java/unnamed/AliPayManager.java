package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;

import java.util.Map;

/**
 * Alipay pay and sign-in over the Alipay SDK; the SDK's calls block, so they run on the pool and
 * the answer comes back on the main thread.
 */
public class AliPayManager {
    private static final AliPayManager INSTANCE = new AliPayManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AliPayManager getInstance() {
        return INSTANCE;
    }

    public void aliPay(Activity activity, String orderInfo, TypedCallback<PayResult> callback) {
        ThreadPoolManager.execute(() -> {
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

    /** The sign-in info for a request needs the app's auth server, which this build has not: answers null. */
    public void getAuth(AppContext appInfo, String requestId, TypedCallback<JSONObject> callback) {
        callback.onResult(null);
    }

    /** The device token needs Alipay's security SDK, which this build has not: answers code -1. */
    public void getDeviceToken(Context context, TypedCallback<DeviceTokenResult> callback) {
        callback.onResult(new DeviceTokenResult(-1, null));
    }
}
