/*
 * Builds the signed push token URL. buildTokenUrl assembles a query of app, order, user and driver
 * fields plus the key and, depending on user type, a cpProduct value. sortParams makes a sorted,
 * URL-decoded copy of that query as the signing input, while the URL itself carries the query in
 * its original order. A timestamp and the code generated from that timestamp and the sorted copy
 * are appended last, and any failure yields null instead of a URL.
 */
package com.amap.sctx.request.push;

import android.content.Context;
import android.text.TextUtils;

import com.amap.sctx.core.SctxCore;
import com.amap.sctx.log.LogContext;
import com.amap.sctx.log.LogSource;
import com.amap.sctx.log.SctxLog;
import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.utils.SctxUtils;

import java.net.URLDecoder;
import java.util.Arrays;

import unnamed.AppKeyProvider;
import unnamed.SecurityUtil;

public class PushUrlBuilder {

    /**
     * 协议加密生成token连接
     * @param sessionParamsArg 创建tokenurl的相关参数
     */
    public static String buildTokenUrl(PushTokenParams sessionParamsArg, Context context) {
        try {
            StringBuilder temp = new StringBuilder();
            temp.append("appName=").append(sessionParamsArg.getAppName());
            // orderId and driverId are added only when non-empty, so when empty they are also
            // absent from the signed input.
            if (!TextUtils.isEmpty(sessionParamsArg.getOrderId())) {
                temp.append("&orderId=").append(sessionParamsArg.getOrderId());
            }
            temp.append("&sdkType=").append(sessionParamsArg.getSdkType());
            temp.append("&userType=").append(sessionParamsArg.getUserType());
            temp.append("&userId=").append(sessionParamsArg.getUserId());
            if (!TextUtils.isEmpty(sessionParamsArg.getDriverId())) {
                temp.append("&driverId=").append(sessionParamsArg.getDriverId());
            }
            // A non-empty test key on SctxCore replaces the app key, both in the URL and in the
            // signed input.
            if (TextUtils.isEmpty(SctxCore.testKey)) {
                // 没有传入测试环境key
                temp.append("&key=").append(AppKeyProvider.getKey(context));
            } else {
                temp.append("&key=").append(SctxCore.testKey);
                SctxLog.log(true, "apush token 使用测试环境key",
                        LogContext.create(null, new LogSource(false, "SCTXApushTokenCreator",
                                "generateTokenUrl")));
            }

            // 传入高德符合规范的产品id
            if(sessionParamsArg.getUserType() == 1 && !SctxUtils.isBlank(BaseRequest.productId)){
                temp.append("&").append("cpProduct").append("=").append(BaseRequest.productId);
                SctxLog.log(true, "apush token 使用传入的productId: " + BaseRequest.productId,
                        LogContext.create(null, new LogSource(false, "SCTXApushTokenCreator",
                                "generateTokenUrl")));
                // 传入供司机端使用的高德符合规范的产品id
            } else if (sessionParamsArg.getUserType() == 0 && !SctxUtils.isBlank(BaseRequest.driverProductId)) {
                temp.append("&").append("cpProduct").append("=").append(BaseRequest.driverProductId);
                SctxLog.log(true, "apush token 使用传入的司机方productId: " + BaseRequest.driverProductId,
                        LogContext.create(null, new LogSource(false, "SCTXApushTokenCreator",
                                "generateTokenUrl")));
            }
            // Signing uses the sorted copy of the fields before ts and scode are added; the
            // timestamp is passed to generateSCode separately.
            String signInput = sortParams(temp.toString());
            StringBuilder url = new StringBuilder();
            url.append(SctxCore.isTestEnv ? SctxCore.testTokenUrl : "https://api-gateway.example/v1/push/kpalive");

            // A question mark is added only if the base URL does not already end with one, so a
            // base ending in ? does not get a second one.
            if (url.charAt(url.length() - 1) != '?') {
                url.append("?");
            }
            url.append(temp.toString());
            String ts = SecurityUtil.getTimestamp();
            url.append("&ts=").append(ts);
            String signed = SecurityUtil.generateSCode(context, ts, signInput);
            url.append("&scode=").append(signed);
            return url.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeValue(String value) {
        if (value == null) {
            return value;
        }
        String decompressValue;
        try {
            decompressValue = URLDecoder.decode(value, "utf-8");
        } catch (Exception e) {
            // An item that cannot be decoded becomes an empty string, leaving only its trailing
            // ampersand in the signing input.
            decompressValue = "";
        }
        return decompressValue;
    }

    private static String sortParams(String inparams) { // value以urlencode标准编码
        // Whole key=value items are sorted as strings, so "userId=7&appName=x&key=k" becomes
        // "appName=x&key=k&userId=7" before each item is decoded.
        String[] params = inparams.split("&");
        Arrays.sort(params);
        StringBuffer returnParam = new StringBuffer();
        for (String item : params) { // 参数排序后也是urlencode编码
            returnParam.append(decodeValue(item));
            returnParam.append("&");
        }
        // The last ampersand is removed; if the result is one character or shorter, as when an
        // empty input yields just "&", the input is returned unchanged.
        String tempparam = returnParam.toString();
        if (tempparam.length() > 1)
            tempparam = (String) tempparam.subSequence(0, tempparam.length() - 1);
        else
            tempparam = inparams;
        return tempparam;
    }
}
