/*
 * Collects what one request needs before it is sent: headers, two param maps, raw query parts, and
 * flags for how the body goes out. Only params and rawParams make up the query string; extraParams
 * are kept apart for the caller's own values. sign builds its text either from the named values or
 * from the whole query and encrypts it with the located CryptoService. getRequestType decides
 * between a form POST and any other request by looking at post, encrypted, rawMode and rawBody
 * together.
 */
package unnamed;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * RequestBuilder's parts of a request: headers, the caller's params (extra params), the common and
 * system params (params, which make the query), raw query parts, and the _yy_sign signature.
 */
public class RequestParams {
    public final AppConfig storage;
    public final boolean encrypted;
    /**
     * LinkedHashMaps keep insertion order, so headers and the query come out in the order they
     * were added, and adding a key again replaces its value in place.
     */
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> extraParams = new LinkedHashMap<>();
    public final List<String> rawParams = new ArrayList<>();
    public boolean post;
    public boolean paramsInUrl;
    public boolean rawMode;
    public boolean debug;
    public int bufferSize;
    public String rawBody;

    public RequestParams(AppConfig storage, boolean encrypted) {
        this.storage = storage;
        this.encrypted = encrypted;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** A caller's param. */
    public void addParam(String key, String value) {
        extraParams.put(key, value);
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    /** The common and system params. */
    public Map<String, String> getParams() {
        return params;
    }

    /** A query part added as written. */
    public void addRawParam(String rawParam) {
        rawParams.add(rawParam);
    }

    /** The query the params and raw parts make, e.g. "diu=x&channel=y". */
    public String getQueryString() {
        List<ParamPair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            pairs.add(new ParamPair(param.getKey(), param.getValue()));
        }
        // Params are encoded first, in insertion order, and raw parts are then appended as they
        // are, without encoding. For example, params {diu=x} and raw "t=1" give "diu=x&t=1".
        StringBuilder query = new StringBuilder(ParamEncoder.encode(pairs, StandardCharsets.UTF_8));
        for (String raw : rawParams) {
            // Checking the length avoids a leading "&": with no params, raw "t=1" gives just
            // "t=1".
            query.append(query.length() > 0 ? "&" : "").append(raw);
        }
        return query.toString();
    }

    /** The query a request puts after its URL (setBaseUrl). */
    public String getUrl() {
        // Gives the same string as getQueryString; no base URL is added here.
        return getQueryString();
    }

    /**
     * _yy_sign: the named params as "name=value" pairs (each looked up in the signed headers, then
     * in the params), or the query when no names are given, encrypted by the app's crypto component
     * as ParamSigningRequest's ep is.
     */
    public String sign(AppConfig storage, List<String> paramNames, JSONObject jsonParams, Map<String, String> params, String body, String queryString) {
        // With no names given, the query passed in is the text that gets encrypted.
        String text = queryString;
        if (paramNames != null && !paramNames.isEmpty()) {
            List<ParamPair> pairs = new ArrayList<>();
            for (String name : paramNames) {
                // jsonParams wins over params: a name present in both takes the jsonParams value,
                // and a name in neither adds a pair with a null value.
                String value = jsonParams.has(name) ? jsonParams.optString(name) : params.get(name);
                pairs.add(new ParamPair(name, value));
            }
            text = ParamEncoder.encode(pairs, StandardCharsets.UTF_8);
        }
        // The signature is whatever the located CryptoService returns for the encoded text.
        return ServiceLocator.get(CryptoService.class).encrypt(text);
    }

    /** 0: a plain POST of params, sent as a form; 1: any other request. */
    public int getRequestType() {
        // For example, post true, not encrypted, rawMode false and rawBody null or "" give 0. If
        // any of encrypted, rawMode or a non-empty rawBody holds, the result is 1, even for a
        // POST.
        return post && !encrypted && !rawMode && TextUtils.isEmpty(rawBody) ? 0 : 1;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public void setParamsInUrl(boolean paramsInUrl) {
        this.paramsInUrl = paramsInUrl;
    }

    public void setRawMode(boolean rawMode) {
        this.rawMode = rawMode;
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
