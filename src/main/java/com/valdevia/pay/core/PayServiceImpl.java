/*
 * Routes WeChat and Alipay payment, Alipay authorization and device-token requests to the
 * WeChatPay and AliPayManager singletons, and holds no state of its own. It is registered with the
 * router as the singleton PayService implementation. Methods that need an Activity or app info but
 * receive none from the caller fetch AppInitContext from ServiceLocator. WeChat's intent and
 * lifecycle hooks (onCreate, onNewIntent, finish) are passed straight through to WeChatPay, so the
 * same WeChatPay instance sees both the payment request and the returning intents.
 */
package com.valdevia.pay.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.alipay.sdk.app.PayTask;

import com.valdevia.router.interfaces.annotation.RouterService;

import org.json.JSONObject;

import unnamed.AliPayManager;
import unnamed.AppContext;
import unnamed.AppInitContext;
import unnamed.AuthResult;
import unnamed.DeviceTokenResult;
import unnamed.PayCallback;
import unnamed.PayHandler;
import unnamed.PayResult;
import unnamed.PayService;
import unnamed.ServiceLocator;
import unnamed.TypedCallback;
import unnamed.WeChatPay;

/**
 * 第三方支付与授权（微信、支付宝）
 */
@Keep
@RouterService(interfaces = {PayService.class}, singleton = true)
public class PayServiceImpl implements PayService {

    /**
     * 微信支付
     */
    @Override
    public void wxPay(String param, PayCallback callback) {
        WeChatPay.getInstance().openPay(param, callback);
    }

    /**
     * 支付宝支付
     */
    @Override
    public void aliPay(String param, TypedCallback<PayResult> callback) {
        // The Activity handed to Alipay is the one held by AppInitContext's location config, not
        // one passed in by the caller.
        AppInitContext storageContext = ServiceLocator.get(AppInitContext.class);
        Activity activity = storageContext.getLocationConfig().getActivity();
        AliPayManager.getInstance().aliPay(activity, param, callback);
    }

    @Override
    public void authAlipay(String param, boolean b, Activity mContext, TypedCallback<AuthResult> callback) {
        // Unlike aliPay, authorization uses the Activity the caller passes in.
        AliPayManager.getInstance().auth(param, b, mContext, callback);
    }

    @Override
    public void getAliPayAuth(String requestId, TypedCallback<JSONObject> callback) {
        AppInitContext context = ServiceLocator.get(AppInitContext.class);
        // The app info comes from the shared AppInitContext, so callers only supply the request
        // id.
        AppContext appInfo = context.getAppInfo();
        AliPayManager.getInstance().getAuth(appInfo, requestId, callback);
    }

    @Override
    public void getDeviceToken(Context context, TypedCallback<DeviceTokenResult> callback) {
        AliPayManager.getInstance().getDeviceToken(context, callback);
    }

    @Override
    public String getAliPayVersion() {
        AppInitContext storageContext = ServiceLocator.get(AppInitContext.class);
        Activity activity = storageContext.getLocationConfig().getActivity();
        // A new PayTask is built on every call only to read the SDK version, using the same
        // location-config Activity as aliPay.
        return new PayTask(activity).getVersion();
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity, PayHandler handler) {
        // The intent, activity and handler are passed to WeChatPay unchanged; onCreate and finish
        // below do the same.
        WeChatPay.getInstance().onNewIntent(intent, activity, handler);
    }

    @Override
    public void onCreate(Intent intent, PayHandler handler) {
        WeChatPay.getInstance().onCreate(intent, handler);
    }

    @Override
    public void finish(Activity activity) {
        WeChatPay.getInstance().finish(activity);
    }
}
