// Stand-in for the Alipay device-token SDK's DeviceTokenClient: one random token per install, kept
// in the app's preferences; answers error code 0 with it.
package com.alipay.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceTokenClient {
    public interface InitResultListener {
        void onResult(String token, int errorCode);
    }

    private final Context context;

    private DeviceTokenClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceTokenClient getInstance(Context context) {
        return new DeviceTokenClient(context);
    }

    public void initToken(InitResultListener listener) {
        String token;
        synchronized (DeviceTokenClient.class) {
            SharedPreferences preferences = context.getSharedPreferences("alipay_device_token", Context.MODE_PRIVATE);
            token = preferences.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("token", token).apply();
            }
        }
        listener.onResult(token, 0);
    }
}
