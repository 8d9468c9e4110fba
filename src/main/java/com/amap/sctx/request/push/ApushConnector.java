package com.amap.sctx.request.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.apush.ApushClient;
import com.alibaba.apush.ApushConnectCallback;
import com.alibaba.apush.ApushDisConnectCallback;
import com.alibaba.apush.ApushEventCallback;
import com.alibaba.apush.ApushReConnectCallback;
import com.alibaba.apush.socketio.Acknowledge;
import com.amap.sctx.alclog.util.ALCLogUtils;
import com.amap.sctx.core.SctxCore;
import com.amap.sctx.request.push.exchange.ExchangeParams;
import com.amap.sctx.request.push.exchange.ExchangeResult;
import com.amap.sctx.request.push.exchange.PushExchangeRequest;
import com.amap.sctx.request.push.exchange.PushExchangeRequest2;
import com.amap.sctx.request.push.exchange.log.ExchangeLogParams;
import com.amap.sctx.request.push.exchange.log.ExchangeLogResult;
import com.amap.sctx.request.push.exchange.log.PushExchangeLogRequest;
import com.amap.sctx.utils.PrefsUtils;
import com.amap.sctx.utils.SctxUtils;
import com.sharetrip.log.SLog;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestHeaders;
import unnamed.SecurityUtil;

/**
 * Holds one push connection for a driver/order session. It builds the signed token URL, creates
 * the ApushClient and forwards events to ApushListener.
 */
public class ApushConnector {

    private Context context;
    private ApushClient client;
    private ApushListener listener;
    private ApushCallbacks callbacks;
    private PushTokenParams session = null;

    public interface ApushListener {
        void onMessage(String eventType, String message);

        void onConnected();

        void onDisconnected();
    }

    public ApushConnector(Context context, ApushListener listener) {
        this.listener = listener;
        this.context = context;
        this.callbacks = new ApushCallbacks();
    }

    public void connect(String driverId, String orderId, int userType) {
        // At least one of driverId or orderId is required. Otherwise the call logs, returns, and
        // leaves any existing client untouched.
        if (TextUtils.isEmpty(driverId) && TextUtils.isEmpty(orderId)) {
            SLog.e("sctxApush", "connectError", "idNull", "driverId and orderId is null");
            return;
        }

        // 断开原有连接
        if (client != null && client.isConnected()) {
            // A client that exists but is not connected is not closed. It is simply replaced by
            // initClient.
            client.close();
        }

        session = new PushTokenParams();
        session.setAppName("sctx");
        session.setUserType(userType);
        session.setOrderId(orderId);
        session.setDriverId(driverId);
        // The device token mixes order and user type with a per-install UUID.
        String uuid = createDeviceToken(context, orderId, userType);
        session.setDeviceToken(uuid);

        // 获取/scode 通信加密token请求地址
        String url = PushUrlBuilder.buildTokenUrl(session, context);
        // buildTokenUrl returns null on any failure, and that null is passed on as the token.
        initClient(url);
    }

    public void disconnect() {
        try {
            if (client != null) {
                SLog.i("sctxApush", "disconnect", "");
                // The inner catch ensures client is nulled even when close throws.
                try {
                    client.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                client = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The token argument is the full signed URL from PushUrlBuilder. If getInstance throws, the
     * error is logged and client keeps its previous value.
     */
    public void initClient(String token) {
        try {
            RequestHeaders headerParams = new RequestHeaders();
            headerParams.put("Accept-Encoding", "gzip,deflate");
            headerParams.put("User-Agent", SctxCore.userAgent);
            headerParams.put("X-INFO", SecurityUtil.getXInfo(context));
            headerParams.put("platinfo", String.format(Locale.US,
                    "platform=Android&sdkversion=%s&product=%s", SctxCore.sdkVersion, "sctx"));
            headerParams.put("logversion", "2.1");

            if (!SctxCore.isTestEnv) {
                SLog.i("sctxApush", "connectTest", "使用push地址: https://push-gateway.example/");
                // One ApushCallbacks instance serves as all four callback types.
                this.client = ApushClient.getInstance("https://push-gateway.example/",
                        "amap_tsapi_sctx", token, null, null, context, callbacks, callbacks,
                        callbacks, callbacks, headerParams);
            } else {
                SLog.i("sctxApush", "connectTest", "使用push地址: " + SctxCore.testPushUrl);
                this.client = ApushClient.getInstance(SctxCore.testPushUrl, SctxCore.testPushAppName,
                        token, null, null, context,
                        callbacks, callbacks, callbacks, callbacks, headerParams);
            }
        } catch (Throwable t) {
            SLog.e("sctxApush", "connectError", "realConnectException",
                    "apush connect Throwable: " + ALCLogUtils.getExceptionMessage(t));
        }
    }

    public class ApushCallbacks implements ApushDisConnectCallback,
            ApushReConnectCallback, ApushConnectCallback, ApushEventCallback {

        @Override
        public void onConnectCompleted(ApushClient apushClient, String s, int i) {
            try {
                // On first connect only the unread count is requested. Its reply arrives in
                // onEvent as "reqUnReadMsgCount", and that reply triggers the actual fetch.
                apushClient.reqUnReadMsgCount();

                if (listener != null) {
                    listener.onConnected();
                }
            } catch (JSONException e) {
                SLog.e("sctxApush", "apushCallbackError", "connectCompleted", ALCLogUtils.getExceptionMessage(e));
            }
        }

        @Override
        public void onReConnect(ApushClient apushClient, String s, int i) {
            try {
                apushClient.reqUnReadMsgCount();
                // On reconnect, up to 3 unread messages are also pulled directly, alongside the
                // count.
                apushClient.reqUnReadMsg(3);

                if (listener != null) {
                    listener.onConnected();
                }
            } catch (JSONException e) {
                SLog.e("sctxApush", "apushCallbackError", "reconnectError", ALCLogUtils.getExceptionMessage(e));
            }
        }

        @Override
        public void onDisConnect(ApushClient apushClient) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onEvent(ApushClient client, JSONObject jsonObject, Acknowledge acknowledge) {
            try {
                String app = jsonObject.optString("app");
                String msgType = jsonObject.optString("msgType");
                String arg = jsonObject.optString("arg");
                String topic = jsonObject.optString("topic");
                // optString yields "" for a missing msgType, so equals cannot hit null. A
                // non-numeric arg throws NumberFormatException, which is logged below. Count
                // replies never reach the listener.
                if (msgType.equals("reqUnReadMsgCount")) {
                    int count = Integer.parseInt(arg);
                    requestUnreadCount(ApushConnector.this,client, count);
                } else if(listener != null) {
                    listener.onMessage(msgType, jsonObject.toString());
                }

            } catch (Exception e) {
                SLog.e("sctxApush", "apushCallbackError", "eventError", ALCLogUtils.getExceptionMessage(e));
            }
        }
    }

    private static void requestUnreadCount(ApushConnector connector,ApushClient client, int count) throws JSONException {
        connector.requestUnread(client,count);
    }

    private void requestUnread(ApushClient client, int count) throws JSONException {
        if (client != null) {
            // Messages are fetched in batches of at most 500. For 1203 that is 500, 500, then 203.
            // For exactly 1000 it is 500, 500, then a request for 0.
            if (count > 500) {
                int circle = count / 500;
                for (int i = 0; i < circle; i++) {
                    client.reqUnReadMsg(500);
                }
                client.reqUnReadMsg(count - circle * 500);
            } else {
                client.reqUnReadMsg(count);
            }
        }
    }

    private String createDeviceToken(Context context, String orderId, int userType) {
        String deviceToken;
        // The UUID is stored in preferences so the same value is reused across sessions.
        String uuid = PrefsUtils.getString(context, "amap_sctx_config", "deviceInfo");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefsUtils.putString(context, "amap_sctx_config", "deviceInfo", uuid);
        }
        deviceToken = SctxUtils.buildDeviceToken(orderId, userType, uuid);
        // The random fallback is not persisted, so it differs on every connect.
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = UUID.randomUUID().toString();
        }
        return deviceToken;
    }

    /**
     * This is synchronized with uploadLog, so one connector runs at most one exchange request at a
     * time. Without a session (before connect or after release), the request is sent with only its
     * defaults.
     */
    public synchronized ExchangeResult queryMessages(String index, int limit) throws Throwable {
        PushExchangeRequest requester;
        PushExchangeRequest2 request = new PushExchangeRequest2();
        if (session != null) {
            request.appName = session.getAppName();
            request.status = "0";
            request.orderId = session.getOrderId();
            request.limit = limit;
            request.version = 1;
            request.sdkType = session.getSdkType();
            request.userId = session.getUserId();
            request.userType = session.getUserType();
            request.index = index;
            request.driverId = session.getDriverId();
        }
        ExchangeParams param = new ExchangeParams(request);
        requester = new PushExchangeRequest(context, param);
        return requester.execute();
    }

    public synchronized ExchangeLogResult uploadLog(int code, String msg, String eventid)
            throws Throwable {
        ExchangeLogParams param = new ExchangeLogParams();
        param.code = code;
        param.msg = msg;
        param.cmdId = eventid;
        PushExchangeLogRequest requester = new PushExchangeLogRequest(context, param);
        return requester.execute();
    }

    /**
     * After release the connector keeps a null context, so a later connect or request runs with no
     * context.
     */
    public void release() {
        disconnect();
        session = null;
        listener = null;
        callbacks = null;
        context = null;
    }
}
