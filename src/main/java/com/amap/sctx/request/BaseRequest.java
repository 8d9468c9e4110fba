/*
 * Base of the SCTX server requests. It builds the URL from the app's default server host and the
 * subclass path, picks POST or the parent's method from isPostRequest, and sends an empty header
 * map. Query building runs getParams, then getQueryParams, then buildRequestParams, so a subclass
 * may override at any level. execute hands the request to NetworkClient, needs a 200 answer with a
 * body, decodes it as UTF-8 and passes it to parseResponse. Every failure comes out as
 * SctxException.
 */
package com.amap.sctx.request;

import android.content.Context;

import com.amap.sctx.core.SctxException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppInitContext;
import unnamed.HttpRequest;
import unnamed.NetworkClient;
import unnamed.RawResponse;
import unnamed.ServiceLocator;

/**
 * An SCTX server request: P its parameters, R its parsed answer. A subclass names its path
 * (getUri), its query (under any of getParams/getQueryParams/buildRequestParams), its body and how
 * the answer parses; execute sends it to the app's server host and parses the answer.
 */
public abstract class BaseRequest<P, R> extends HttpRequest {
    public final Context context;
    /**
     * Both constructors store the same params object here and in params, so the two fields start
     * out aliased.
     */
    public P requestParams;
    public P params;
    public boolean isPostRequest;
    public boolean logEnabled;
    public boolean isDriverSide;
    public boolean encrypt;
    /** Send the body Base64-coded (b64=1). */
    public boolean useBase64;
    /** The caller's product ids, sent with orders, tracks, routes and the push token. */
    public static String productId;
    public static String driverProductId;
    public static String trackCpProduct;
    public static String routeCpProduct;
    /** routeScene values of a route query for order status 1 and 3. */
    public static final String codeOne = "1";
    public static final String codeTwo = "2";

    public BaseRequest(Context context) {
        this(context, null);
    }

    public BaseRequest(Context context, P params) {
        this.context = context;
        this.requestParams = params;
        this.params = params;
    }

    /** The path under the server host, e.g. "v1/route/calc". */
    public abstract String getUri();

    public abstract R parseResponse(String text) throws Throwable;

    /** The action name the server logs for the request. */
    public String getActionName() {
        // The action name is the path unless a subclass overrides this.
        return getUri();
    }

    @Override
    public String getURL() {
        AppInitContext app = ServiceLocator.getService(AppInitContext.class);
        // The host and path are joined with one slash: a host H and the path "v1/route/calc" give
        // "H/v1/route/calc".
        return app.getAppInfo().getConfig().getDefaultServerHost() + "/" + getUri();
    }

    @Override
    public String getMethod() {
        // A request with isPostRequest false uses whatever method the parent HttpRequest reports.
        return isPostRequest ? "POST" : super.getMethod();
    }

    @Override
    public Map<String, String> getRequestHead() {
        // A new empty map is returned on every call, so no request sends extra headers unless a
        // subclass overrides this.
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getParams() {
        return getQueryParams();
    }

    public Map<String, String> getQueryParams() {
        return buildRequestParams();
    }

    public Map<String, String> buildRequestParams() {
        // The default query is empty.
        return new HashMap<>();
    }

    /** Sends the request and parses a 200 answer; any other outcome throws. */
    public R execute() throws SctxException {
        RawResponse response;
        try {
            response = NetworkClient.getInstance(false).makeRequest(this);
        } catch (Exception e) {
            // A transport failure becomes an SctxException that carries only the message of the
            // caught exception.
            throw new SctxException(e.getMessage());
        }
        // A 200 answer with a null body is refused too, with the text "http 200".
        if (response.getStatusCode() != 200 || response.mResults == null) {
            throw new SctxException("http " + response.getStatusCode());
        }
        try {
            // The body is read as UTF-8 before parsing, and any Throwable from parseResponse is
            // rethrown as SctxException.
            return parseResponse(new String(response.mResults, StandardCharsets.UTF_8));
        } catch (Throwable e) {
            throw new SctxException(e.getMessage());
        }
    }

    public R executeRequest() throws SctxException {
        // Same as execute.
        return execute();
    }
}
