/*
 * Starts WeChat payments and relays their results to a caller callback and to JS. openPay posts an
 * openPay event, then hands the order string to a PayOrderTask on the thread pool, which calls
 * doPay. doPay stores the order and callback on the shared singleton, checks that the app is
 * installed and recent enough, builds a PayReq from the order JSON and sends it. When the response
 * arrives, onResp posts a payResCallBack event and calls the stored callback. Because the order
 * and callback live in singleton fields, a second payment started before the first response
 * replaces the first one's callback.
 */
package unnamed;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public final class WeChatPay extends BasePayHandler {

    public String orderInfo;
    public PayCallback payCallback;

    /**
     * The holder class delays creating the singleton until getInstance first runs, relying on
     * class initialisation to create it once.
     */
    public static final class InstanceHolder {
        public static final WeChatPay INSTANCE = new WeChatPay();
    }

    public static WeChatPay getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onResp(BaseResp response) {
        if (response.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) { // 非支付响应
            return;
        }

        int errorCode = response.errCode;
        String errorMsg = response.errStr;
        // Stays empty unless the response is a PayResp, whose returnKey becomes the third callback
        // argument.
        String transactionId = "";
        if (response instanceof PayResp) {
            transactionId = ((PayResp) response).returnKey;
        }
        // Nothing is posted to JS when no callback was stored, so a response arriving before any
        // doPay is dropped.
        if (payCallback != null) {
            try {
                JSONObject responseJson = new JSONObject();
                responseJson.put("action", "payResCallBack");
                responseJson.put("orderInfo", orderInfo);
                responseJson.put("errCode", errorCode);
                responseJson.put("errStr", errorMsg);
                ServiceLocator.get(JsBridge.class).postEvent("wxPay", responseJson.toString());
            } catch (JSONException ignored) { // 忽略JSON异常
            }
            payCallback.onResult(errorCode, errorMsg, transactionId); // 执行支付结果回调
        }
    }

    public void openPay(String orderInfo, PayCallback payCallback) {
        try {
            JSONObject eventJson = new JSONObject();
            eventJson.put("action", "openPay");
            eventJson.put("orderInfo", orderInfo);
            ServiceLocator.get(JsBridge.class).postEvent("wxPay", eventJson.toString());
        } catch (JSONException ignored) { // 忽略JSON异常
        }
        // The JS event is posted even for a null order, but no payment task starts then.
        if (orderInfo != null) { // 订单信息有效
            ThreadPoolManager.execute(new PayOrderTask(orderInfo, payCallback)); // 提交支付任务到线程池
        }
    }

    public WeChatPay() {
    }

    /**
     * 支付任务
     */
    public class PayOrderTask implements Runnable {
        public final String payInfo;
        public final PayCallback callback;

        public PayOrderTask(String payInfo, PayCallback callback) {
            this.payInfo = payInfo;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (this.payInfo != null) { // 订单信息有效
                doPay(this.payInfo, this.callback);
            }
        }
    }

    public final void doPay(String orderStr, PayCallback callback) { // 执行支付操作
        // Stored before any check so that onResp can find them later; the -5 and -1 results use
        // the same callback.
        this.payCallback = callback;
        this.orderInfo = orderStr;
        IWXAPI wxApi = getWeChatApi();
        // This branch reports -5 and sends no request.
        if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < 570425345) { // 微信未安装或版本低
            if (payCallback != null) {
                payCallback.onResult(-5, "not installed or not support", "");
            }
            return;
        }
        try { // 解析订单信息
            // Fields are read with optString, so a missing key becomes an empty string rather than
            // an error. Only text that is not a JSON object, or an exception while building or
            // sending, reaches the catch and reports -1.
            JSONObject orderJson = new JSONObject(orderStr);
            PayReq payRequest = new PayReq();
            payRequest.appId = orderJson.optString("appid");
            payRequest.partnerId = orderJson.optString("partnerid");
            payRequest.prepayId = orderJson.optString("prepayid");
            payRequest.nonceStr = orderJson.optString("noncestr");
            payRequest.timeStamp = orderJson.optString("timestamp");
            payRequest.packageValue = orderJson.optString("package");
            payRequest.sign = orderJson.optString("sign");
            wxApi.sendReq(payRequest);
        } catch (Exception e) {
            if (payCallback != null) {
                payCallback.onResult(-1, "payInfo parse failed", "");
            }
        }
    }
}
