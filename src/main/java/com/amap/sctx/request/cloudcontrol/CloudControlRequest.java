/*
 * Builds the POST request that fetches cloud configuration. buildQueryString turns the params' SDK
 * version, longitude, latitude and module into a form-style string, and getEntityBytes encrypts
 * that string as the body. buildRequestParams adds the app key and cipher=1. parseResponse copies
 * errcode, errmsg and errdetail into the response, and only on code 10000 does it decrypt
 * data.cloudInfo into a CloudConfig.
 */
package com.amap.sctx.request.cloudcontrol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.sctx.log.LogContext;
import com.amap.sctx.log.LogSource;
import com.amap.sctx.log.SctxLog;
import com.amap.sctx.request.BaseRequest;
import com.amap.sctx.utils.SctxUtils;
import com.sharetrip.log.SLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppKeyProvider;

public class CloudControlRequest extends BaseRequest<CloudControlParams, CloudControlResponse> {
    public CloudControlRequest(Context context, CloudControlParams params) {
        super(context, params);
        isPostRequest = true;
        logEnabled = true;
    }

    @Override
    public byte[] getEntityBytes() {
        // The instance lock keeps concurrent body builds for the same request from interleaving.
        synchronized (this) {
            String query = buildQueryString();
            try {
                return SctxUtils.encrypt(query.getBytes("utf-8"));
            } catch (Throwable e) {
                e.printStackTrace();
                return SctxUtils.encrypt(query.getBytes());
            }
        }
    }

    @Override
    public CloudControlResponse parseResponse(String text) throws Throwable {
        try {
            JSONObject response = new JSONObject(text);
            // The code stays -1 when the reply has no errcode field, so such replies return before
            // any data is read.
            int errCode = -1;
            String errMsg = "";
            String errDetail = "";
            if (response.has("errcode")) {
                errCode = response.optInt("errcode");
                errMsg = response.optString("errmsg");
                errDetail = response.optString("errdetail");
            }
            CloudControlResponse res = new CloudControlResponse();
            res.code = errCode;
            res.message = errMsg;
            res.detail = errDetail;
            if (errCode != 10000) {
                return res;
            }
            String data = response.optString("data");
            // optString checks that a data field exists; optJSONObject then yields null if it is
            // not an object, and the block is skipped with res.data left unset.
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = response.optJSONObject("data");
                if (object != null) {
                    String cloudInfo = object.optString("cloudInfo");
                    if (!TextUtils.isEmpty(cloudInfo)) {
                        // cloudInfo is decoded to bytes first and only then decrypted, and the
                        // plaintext is read as UTF-8 before CloudConfig parses it.
                        byte[] decodeData = SctxUtils.decode(cloudInfo);
                        byte[] params = SctxUtils.decrypt(decodeData);
                        String param = new String(params, "utf-8");
                        SLog.i("sctxCloudConfig", "getCloudConfig", param);
                        res.data = new CloudConfig(param);
                    }
                }
            }
            return res;
        } catch(Throwable e) {
            // The raw reply text and the full stack trace are logged before rethrowing, so the
            // caller still receives the original exception.
            String eMsg = e.getMessage();
            eMsg += Log.getStackTraceString(e);
            SctxLog.logError(logEnabled, "parseJson 异常！！ : " + text + "\n error:"
                    +eMsg, LogContext.create(null, new LogSource(false, "ALCUploadHandler", "parseJson")), e);
            throw e;
        }
    }

    @Override
    public Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("key", AppKeyProvider.getKey(context));
        params.put("cipher", "1");
        return params;
    }

    public String buildQueryString() {
        // Values are appended without URL encoding; for example sdkVersion 1.0, lon 116.4, lat
        // 39.9 and module 2 give sdkVersion=1.0&lon=116.4&lat=39.9&module=2.
        StringBuilder param = new StringBuilder();
        param.append("sdkVersion=" + requestParams.getSdkVersion());
        param.append("&lon=" + requestParams.getLongitude());
        param.append("&lat=" + requestParams.getLatitude());
        param.append("&module=" + requestParams.getModule());
        return param.toString();
    }

    @Override
    public String getUri() {
        return "v1/meta/cloud_control";
    }
}
