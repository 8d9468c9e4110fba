/*
 * Pay entry points. Both pay calls take a parameter string and answer through a callback. The
 * Activity hooks onCreate and onNewIntent hand the incoming intent to the service, which reports
 * through PayHandler whether it handled it. Alipay auth, device token and version queries sit
 * alongside.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Third-party pay and sign-in: WeChat pay (its callback Activity forwards here) and Alipay.
 */
public interface PayService {
    void wxPay(String param, PayCallback callback);

    void aliPay(String param, TypedCallback<PayResult> callback);

    void authAlipay(String param, boolean b, Activity mContext, TypedCallback<AuthResult> callback);

    void getAliPayAuth(String requestId, TypedCallback<JSONObject> callback);

    void getDeviceToken(Context context, TypedCallback<DeviceTokenResult> callback);

    String getAliPayVersion();

    void onNewIntent(Intent intent, Activity activity, PayHandler handler);

    void onCreate(Intent intent, PayHandler handler);

    void finish(Activity activity);
}
