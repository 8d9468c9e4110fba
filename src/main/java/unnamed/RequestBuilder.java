/*
 * Builds outgoing HTTP requests. Callers first set the URL, body, headers, params, timeout and
 * flags on this object. One of buildRequest, buildEncryptedRequest or buildBytesRequest then turns
 * that state into a request object. Each build path runs addCommonParams to fill the params map
 * with device, channel and location values. It then runs addSystemParams, which adds the _yy_* and
 * device headers and finishes with a _yy_sign header. The signature is computed over the headers,
 * params and body collected by then. The params, headers and extra params all live in the shared
 * RequestParams instance, so every call mutates that state. A builder that has already been built
 * from still holds the keys added by the earlier build.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求构建器
 */
public class RequestBuilder {
    public String body;
    public RequestParams paramsBuilder;
    public BaseRequest request;
    public boolean cacheEnabled;
    public String url;
    /**
     * Timeout in milliseconds; see setTimeout for how small values are scaled.
     */
    public int timeout = 10000;
    public int retryCount = 0;
    public boolean encrypted;
    public boolean useCommonParams = true;
    public boolean isPost;
    public boolean needToken = true;
    public JSONObject extraJson;
    public String extraBody;
    public String jsonParams;
    /**
     * Recorded by parseParams. When true, encodeBody also copies the extra params into the top
     * level of the JSON body.
     */
    public boolean paramsInUrl;
    public AppConfig storage;
    /**
     * Caller-supplied params. addCommonParams puts these into the params map before its own keys,
     * so any later put with the same key replaces them.
     */
    public final Map<String, String> commonParams;
    /**
     * Names passed to the signing call along with the params; only addParamNames grows this list.
     */
    public List<String> paramNames = new ArrayList<>();

    public RequestBuilder(@NonNull AppConfig storage, Map<String, String> commonParams, boolean encrypted) {
        this.storage = storage;
        this.encrypted = encrypted;
        this.paramsBuilder = new RequestParams(storage, encrypted);
        this.commonParams = commonParams;
    }

    public static String getBizVersionCode() {
        KeyValueStore3 store = ServiceLocator.get(KeyValueStore3.class);
        // Returns an empty string when nothing is stored; addCommonParams then leaves
        // bizVersionCode out.
        String bizVersionCode = store.get(StorageType.SharedPreferences.toString()).getString("bizVersionCode", "");
        return bizVersionCode;
    }

    /**
     * 是否有缓存
     *
     * @param b 是
     */
    public void setCacheEnabled(boolean b) {
        this.cacheEnabled = b;
    }

    /**
     * 设置body
     *
     * @param body body
     */
    public void setBody(String body) {
        this.body = body;
    }

    public void addHeader(String key, String value) {
        paramsBuilder.addHeader(key, value);
    }

    /**
     * 设置URL
     *
     * @param url URL
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return this.body;
    }

    /**
     * 新增参数
     *
     * @param key   key
     * @param value value
     */
    public void addParam(String key, String value) {
        paramsBuilder.addParam(key, value);
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    /**
     * 设置额外body
     *
     * @param body body
     */
    public void setExtraBody(String body) {
        this.extraBody = body;
    }

    /**
     * 将头部参数转换成JSON字符串
     *
     * @return 参数字符串
     */
    public String getParamsString() {
        return this.toJsonParams().toString();
    }

    /**
     * 获取是否加密
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * 设置是否post方式调用
     */
    public void setPost(boolean value) {
        this.isPost = value;
        paramsBuilder.setPost(value);
    }

    /**
     * 新增直接增加Param字段
     */
    public void addRawParam(String rawParam) {
        paramsBuilder.addRawParam(rawParam);
    }

    /**
     * body字符串解析成参数
     *
     * @param paramsFromBody 参数
     * @param body           body
     */
    public void parseParams(boolean paramsFromBody, String body) {
        // An empty body leaves paramsInUrl and the RequestParams flag unchanged from their
        // previous values.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        this.paramsInUrl = paramsFromBody;
        paramsBuilder.setParamsInUrl(paramsInUrl);
        if (paramsFromBody) {   //body作为url参数
            // 1.1 URL解析
            if (body.contains("?") || body.contains("&")) {
                String[] params = body.split("&");
                for (String param : params) {
                    String[] s = param.split("=");
                    if (s.length == 2) {
                        addParam(s[0], Uri.decode(s[1]));
                    }

                    if (s.length == 1) {
                        addParam(s[0], "");
                    }
                }
            } else {
                JSONObject json;
                try {
                    // A single pair without '&' is added without URL-decoding. For "key=", split
                    // drops the trailing empty string, so the value becomes "". Text with more
                    // than one '=' falls through to the JSON parse.
                    if (body.contains("=")) {
                        String[] params = body.split("=");
                        if (params.length == 2) {
                            addParam(params[0], params[1]);
                            return;
                        }
                        if (params.length == 1) {
                            addParam(params[0], "");
                            return;
                        }
                    }
                    // A body that is neither a single pair nor valid JSON is silently ignored,
                    // with no params added.
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    return;
                }

                //1.2 Json解析
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Empty keys are skipped; each value is added as its string form via
                    // optString.
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    addParam(key, json.optString(key));
                }
            }
        } else {//body作为消息体
            setRawBody(body);
        }
    }

    /**
     * 构建加密请求
     *
     * @return BaseRequest
     */
    public BaseRequest buildEncryptedRequest(String csid) {
        // The local body shadows the field, so wrapping it with commonParams never changes
        // this.body. When encrypted is false, none of the block below runs and the request from an
        // earlier build, if any, is reused.
        String body = this.body;
        String jsonParams = this.jsonParams;
        if (encrypted) {
            // 设置头部
            Map<String, String> headers = paramsBuilder.getHeaders();
            // Only the lowercase "content-type" key is checked here. buildRequest checks both
            // spellings.
            if (headers == null || TextUtils.isEmpty(headers.get("content-type"))) {
                this.addHeader("Content-Type", "application/json");
            }
            // Common params must be in place before addSystemParams, because the signature is
            // computed over the params map.
            this.addCommonParams();
            paramsBuilder.getUrl();
            Map<String, String> params = paramsBuilder.getParams();
            //把JsonParams合并到params
            if (!TextUtils.isEmpty(jsonParams)) {
                try {
                    JSONObject json = new JSONObject(jsonParams);
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        params.put(key, json.optString(key));
                    }
                } catch (JSONException e) {
                    Logger5.logError(e);
                }
            }

            // Headers added here, including the signature, are copied onto the request further
            // down, so this call must come before that copy.
            this.addSystemParams(paramsBuilder.getParams(), this.body, csid);
            //commonParams
            JSONObject commonParams = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    commonParams.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                Logger5.logError(e);
            }
            // If the body is missing or is not a JSON object, the payload holds only the
            // commonParams object.
            JSONObject dataJson = new JSONObject();
            try {
                if (!TextUtils.isEmpty(body)) {
                    dataJson = new JSONObject(body);
                }
            } catch (JSONException e) {
                Logger5.logError(e);
            }
            try {
                dataJson.put("commonParams", commonParams);
                body = dataJson.toString();
            } catch (JSONException e) {
                Logger5.logError(e);
            }
            request = new PostRequest();
            if (!TextUtils.isEmpty(body)) {
                try {
                    ((ByteRequest) request).setBytes(body.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Logger5.logError(e);
                }
            }
            // Added after the payload has been serialized, so "output" does not appear in the
            // body's commonParams. It is still in the params map when getUrl builds the base URL
            // on the next line.
            paramsBuilder.getParams().put("output", "bin");
            request.setBaseUrl(paramsBuilder.getUrl());
        }

        // 设置头部
        Map<String, String> headers = paramsBuilder.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        request.setTimeout(timeout);
        request.setRetryCount(retryCount);
        request.setUrl(this.url);
        return request;
    }

    /**
     * 计算签名
     *
     * @param paramNames 参数名称
     * @param jsonParams json参数
     * @param params     http参数
     * @param body       body
     * @return 签名
     */
    public String computeSign(List<String> paramNames, JSONObject jsonParams, Map<String, String> params, String body, String queryString) {
        return paramsBuilder.sign(storage, paramNames, jsonParams, params, body, queryString);
    }

    /**
     * 重试次数
     *
     * @param retryCount 重试次数
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }


    public final String buildLocationHex(Map<String, String> t) {
        LocationService2 locationService = ServiceLocator.get(LocationService2.class);
        Location location = locationService.getLocation(false);
        if (location != null) {
            //坐标转换
            location = locationService.transformLocation(location);
        }
        double longitude = 0;
        double latitude = 0;
        if (location != null) {
            //保留6位小数
            BigDecimal longitudeDecimal = new BigDecimal(location.getLongitude());
            BigDecimal latitudeDecimal = new BigDecimal(location.getLatitude());
            longitude = longitudeDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
            latitude = latitudeDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Records the unrounded latitude,longitude pair, latitude first, while the hex string
            // below puts longitude first.
            t.put("illegalPos", location.getLatitude() + "," + location.getLongitude());
            t.put("diffrom", "locationSDK");
        } else {
            t.put("diffrom", "deviceInfo");
        }

        //16进制位置数值
        String dif = String.format("%016X", (int) (1000000.0d * longitude));
        dif += String.format("%016X", (int) (1000000.0d * latitude));
        return dif;

    }

    /**
     * 设置超时时间
     *
     * @param timeout 超时时间
     */
    public void setTimeout(int timeout) {
        // Values above 100 are taken as milliseconds and anything else as seconds. For example,
        // 5000 stays 5000 and 30 becomes 30000. Exactly 100 becomes 100000.
        if (timeout > 100) {
            this.timeout = timeout;
        } else {
            this.timeout = timeout * 1000;
        }
    }

    public void setRawMode(boolean rawMode) {
        this.paramsBuilder.setRawMode(rawMode);
    }

    /**
     * 构建最终请求
     *
     * @return BaseRequest
     */
    public BaseRequest buildRequest(String csid) {
        String body = this.body;
        // Request type 0 produces a form request. Otherwise, the encrypted flag decides between
        // the signed JSON path and a plain byte body.
        if (paramsBuilder.getRequestType() == 0) {//表单请求形式
            request = new FormRequest(); // 表单类型
            request.setBaseUrl(paramsBuilder.getUrl());
        } else if (this.encrypted) {
            // encodeBody runs on both encrypted branches. It adds the common params and the system
            // headers even when its returned string is then unused because an extra body is set.
            String encodedBody = encodeBody(csid);
            Map<String, String> headers = paramsBuilder.getHeaders();
            boolean hasExtraBody = hasExtraBody();
            if (hasExtraBody) {
                // 设置头部
                if (headers == null) {
                    addHeader("Content-Type", "application/json");
                } else if (TextUtils.isEmpty(headers.get("content-type")) && TextUtils.isEmpty(headers.get("Content-Type"))) {
                    addHeader("Content-Type", "application/json");
                }
                Map<String, String> extraParams = paramsBuilder.getExtraParams();
                Map<String, String> params = paramsBuilder.getParams();
                try {
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject json = new JSONObject(body);
                        Iterator<String> it = json.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            // With an extra body set, each top-level body field is URL-encoded
                            // into the extra params instead of being sent in the body. If parsing
                            // fails partway, the fields read so far are kept.
                            extraParams.put(key, Uri.encode(json.getString(key)));
                        }
                    }
                } catch (JSONException e) {
                    Logger5.logError(e);
                }
                ParamSigningRequest httpRequest = new ParamSigningRequest(paramsBuilder.getUrl(), extraParams, params, true);
                httpRequest.setExtraBody(extraBody);
                request = httpRequest;
            } else {
                if (headers == null || TextUtils.isEmpty(headers.get("content-type"))) {
                    this.addHeader("Content-Type", "application/json");
                }
                request = new PostRequest();
                if (!TextUtils.isEmpty(encodedBody)) {
                    try {
                        ((ByteRequest) request).setBytes(encodedBody.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Logger5.logError(e);
                    }
                }
                request.setBaseUrl(paramsBuilder.getUrl());
            }
        } else {
            request = new ByteRequest();
            if (!TextUtils.isEmpty(body)) {
                try {
                    ((ByteRequest) request).setBytes(body.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Logger5.logError(e);
                }
            }
            request.setBaseUrl(paramsBuilder.getUrl());
        }
        // 设置头部
        Map<String, String> headers = paramsBuilder.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        request.addParams(paramsBuilder.getExtraParams());
        // Encrypted requests already carry the params inside the body's commonParams, so only
        // plain requests get them as request params.
        if (!isEncrypted())
            request.addParams(paramsBuilder.getParams());
        request.setTimeout(timeout);
        request.setRetryCount(retryCount);
        request.setUrl(this.url);
        return request;
    }

    /**
     * 设置缓存大小
     *
     * @param size 缓存大小
     */
    public void setBufferSize(int size) {
        paramsBuilder.setBufferSize(size);
    }

    public final void addSystemParams(Map<String, String> params, String body, String csid) {
        // Only for this app id is the _yy_domain header added.
        if (TextUtils.equals(storage.getAppId(), "3001")) {
            addHeader("_yy_domain", "400");
        }

        addHeader("_yy_ts", "" + System.currentTimeMillis());
        addHeader("_yy_sdk", storage.getValue("sdkVersion"));

        String eid = AppConfigAccessor.getEid();
        boolean forceRemoveToken = false;
        // Bodies of two characters or fewer, such as "{}", are not parsed, so forceOneApp and
        // forceRemoveToken keep their defaults. A parse failure is logged and the defaults are
        // kept as well.
        if (body != null && body.length() > 2) {
            try {
                JSONObject json = new JSONObject(body);
                boolean forceOneApp = TextUtils.equals(json.optString("forceOneApp", "0"), "1");
                if (forceOneApp) {
                    eid = storage.getValue("eid");
                }

                forceRemoveToken = TextUtils.equals(json.optString("forceRemoveToken"), "1");
            } catch (Exception e) {
                Logger5.logError(e);
            }
        }
        addHeader("_yy_eid", eid);
        // A caller csid is used only if it contains '-'. A null, empty or dash-free value is
        // replaced by a random UUID.
        String headerCsid = TextUtils.isEmpty(csid) || !csid.contains("-") ? UUID.randomUUID().toString() : csid;
        addHeader("_yy_csid", headerCsid);
        // The token header is added only when the builder needs a token and the body did not set
        // forceRemoveToken to "1".
        if (!forceRemoveToken && needToken) {
            addHeader("_yy_tk", storage.getString("token", ""));
        }

        addHeader("isfore", storage.getString("isAppInForeground", "0"));

        Application application = ServiceLocator.get(AppInitContext.class).getAppInfo().getApplication();
        addHeader("network", NetworkUtils.getNetworkTypeName(application));
        addHeader("gps_num", String.valueOf(ServiceLocator.get(LocationService2.class).getGpsNum()));
        addHeader("eq", getEquipmentId(application));

        String adcode = ServiceLocator.get(LocationService2.class).getAdCode();
        if (!TextUtils.isEmpty(adcode))
            addHeader("_yy_adcode", adcode);
        String userAdCode = storage.getString("userAdCode", "");
        if (!TextUtils.isEmpty(userAdCode)) {
            addHeader("_yy_u_adcode", userAdCode);
        }

        addHeader("_yy_diu", ServiceLocator.get(DeviceIdProvider.class).getDeviceId());
        addHeader("encrypt", "1");
        addHeader("encrypt_level", "1");

        //_yy_sign
        addHeader("_yy_sign", computeSign(paramNames, toJsonParams(), params, body, paramsBuilder.getQueryString()));
    }

    public void setDebug(boolean debug) {
        paramsBuilder.setDebug(debug);
    }

    /**
     * Copies the current headers into a JSONObject, skipping null keys. Because it goes through a
     * HashMap, key order is not preserved.
     */
    public JSONObject toJsonParams() {
        Iterator<Map.Entry<String, String>> it = paramsBuilder.getHeaders().entrySet().iterator();
        Map<String, String> map = new HashMap<>();

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey() != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return new JSONObject(map);
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public void setJsonParams(String jsonParams) {
        this.jsonParams = jsonParams;
    }

    /**
     * Produces the encrypted-path payload. This is the body's JSON with a nested commonParams
     * object holding all params after the jsonParams merge. The result is encrypted only when no
     * extra body is set. Otherwise the plain JSON string is returned for the caller to use.
     */
    public final String encodeBody(String csid) {
        String body = this.body;
        this.addCommonParams();
        paramsBuilder.getUrl();
        Map<String, String> params = paramsBuilder.getParams();
        //把JsonParams合并到params
        try {
            if (!TextUtils.isEmpty(jsonParams)) {
                JSONObject json = new JSONObject(jsonParams);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, json.optString(key));
                }
            }
        } catch (JSONException e) {
            Logger5.logError(e);
        }

        // The field body and the local body are the same string at this point, so the signature
        // covers the caller's original body, not the wrapped payload.
        this.addSystemParams(paramsBuilder.getParams(), body, csid);
        //commonParams
        JSONObject commonParams = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                commonParams.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Logger5.logError(e);
        }
        JSONObject dataJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(body)) {
                dataJson = new JSONObject(body);
            }
        } catch (JSONException e) {
            Logger5.logError(e);
        }
        // When params came from a URL-style body, the extra params are lifted to the top level of
        // the payload next to commonParams.
        if (paramsInUrl) {
            try {
                Map<String, String> extraParams = paramsBuilder.getExtraParams();
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    dataJson.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                Logger5.logError(e);
            } catch (Exception e) {
                Logger5.logError(e);
            }
        }
        try {
            dataJson.put("commonParams", commonParams);
            body = dataJson.toString();
            if (!TextUtils.isEmpty(body) && !hasExtraBody()) {
                // The length passed to the encryptor is the byte count in the platform default
                // charset. This can differ from body.length() for non-ASCII text.
                byte[] jsonBytes = body.getBytes();
                body = Encryptor.encrypt(body, jsonBytes.length, 2);
            }
        } catch (JSONException e) {
            Logger5.logError(e);
        }
        return body;
    }


    public final String getEquipmentId(Context context) {

        // Returns an empty string when the equipment flag is off in the app config.
        return ServiceLocator.get(AppInitContext.class).getAppInfo().getConfig().isEquipmentEnabled() ? String.valueOf(DeviceUtils.getEquipmentId(context)) : "";
    }

    public void setExtraJson(JSONObject json) {
        extraJson = json;
    }

    /**
     * 设置公共参数
     */
    public final void addCommonParams() {
        String diu = ServiceLocator.get(DeviceIdProvider.class).getDiu();
        String adiu = ServiceLocator.get(DeviceIdProvider.class).getAdiu();

        Map<String, String> t = paramsBuilder.getParams();
        t.putAll(commonParams);
        // diu falls back to adiu when the device id is empty, while diu2 always holds the raw diu
        // value.
        t.put("diu", TextUtils.isEmpty(diu) ? adiu : diu);
        t.put("diu1", storage.getString("diu1", ""));
        t.put("adiu", adiu);
        t.put("diu2", diu);
        t.put("diu3", storage.getString("imsi", ""));//IMSI
        t.put("dsrc", storage.getString("dsrc", "AppStore"));
        t.put("channel", storage.getChannel());
        t.put("dbm", storage.getString("dbm", "0"));
        String bizVersionCode = getBizVersionCode();
        if (!TextUtils.isEmpty(bizVersionCode)) {
            t.put("bizVersionCode", bizVersionCode);
        }

        Map<String, String> headers = paramsBuilder.getHeaders();
        String dif;
        // A "dif" header supplied by the caller takes precedence and marks the source as "ajx".
        // Otherwise buildLocationHex computes dif and sets diffrom itself.
        if (headers != null && headers.containsKey("dif")) {
            dif = headers.get("dif");
            t.put("diffrom", "ajx");
        } else {
            dif = buildLocationHex(t);
        }
        t.put("dif", dif);
        t.put("netType", "" + NetworkUtils.getNetType(ServiceLocator.get(AppInitContext.class).getAppInfo().getApplication()));
        t.put("btCode", ServiceLocator.get(BtService.class).getBtCode());

    }

    /**
     * 是否使用公共参数
     *
     * @param enable 是
     */
    public void setUseCommonParams(boolean enable) {
        this.useCommonParams = enable;
    }

    public BaseRequest buildBytesRequest(byte[] data, String csid) {

        this.addCommonParams();
        // The query string is captured before jsonParams are merged and before the system headers
        // are added. Those later values reach the request only through the params and header maps.
        String queryUrl = paramsBuilder.getQueryString();
        Map<String, String> params = paramsBuilder.getParams();

        //把JsonParams合并到params
        try {
            if (!TextUtils.isEmpty(jsonParams)) {
                JSONObject json = new JSONObject(jsonParams);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, json.optString(key));
                }
            }
        } catch (JSONException e) {
            Logger5.logError(e);
        }

        // This uses the body field, so the signature covers whatever body was set, even though the
        // payload sent is data.
        this.addSystemParams(paramsBuilder.getParams(), body, csid);
        request = new GetRequest(queryUrl, paramsBuilder.getExtraParams(), params, useCommonParams);
        // A null data array leaves the request without a byte body.
        if (data != null) {
            ((GetRequest) request).setBytes(data);
        }
        // 设置头部
        Map<String, String> headers = paramsBuilder.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        request.setTimeout(timeout);
        request.setRetryCount(retryCount);
        request.setUrl(this.url);
        return request;
    }

    public void addParamNames(List<String> paramNames) {
        // Names are appended, so repeated calls accumulate and duplicates are kept.
        this.paramNames.addAll(paramNames);
    }

    public void setNeedToken(boolean needToken) {
        this.needToken = needToken;
    }

    public void setRawBody(String body) {
        this.paramsBuilder.setRawBody(body);
    }

    public final boolean hasExtraBody() {
        // True for any non-empty extra body. This switches buildRequest to the param-signing
        // request and stops encodeBody from encrypting.
        return !TextUtils.isEmpty(this.extraBody);
    }
}
