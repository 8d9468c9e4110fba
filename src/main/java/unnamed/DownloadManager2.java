/*
 * Turns request JSON, downloads and uploads into OkHttp calls on the shared client from
 * HttpClientFactory. Every request starts in newBuilder, which applies the stored headers, and
 * ends in enqueue, which converts the reply into a DownloadResponse. Transport errors and
 * unreadable bodies become failure(), code -1, while any HTTP status, error codes included,
 * arrives as a normal result. cancelGroup finds calls again through the String tag that the
 * transfer methods attach.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the network service's requests and transfers over the app's OkHttp client, adding the
 * device headers to each; answers come back as {@link DownloadResponse}s on a network thread.
 */
public class DownloadManager2 {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType BYTES = MediaType.get("application/octet-stream");

    private final AppContext appContext;
    /**
     * A shared map read on every request; entries with null values are skipped.
     */
    private final Map<String, String> headers;

    public DownloadManager2(AppContext appContext, Map<String, String> headers) {
        this.appContext = appContext;
        this.headers = headers;
    }

    private OkHttpClient client() {
        // Looked up each time, so all calls share the factory's client and its dispatcher.
        return HttpClientFactory.getInstance().getClient();
    }

    /**
     * A request described as JSON: url, method (get/post), headers, params (query), body (object
     * or text, sent as JSON) and aosSign (signed, see sign). forcePost sends a POST whatever the
     * method says.
     */
    public void request(String requestJson, boolean forcePost, ResultCallback callback) {
        Request request;
        // Any parse or URL error, such as a missing url, answers failure() at once on the calling
        // thread, not on a network thread.
        try {
            JSONObject json = new JSONObject(requestJson);
            HttpUrl.Builder url = HttpUrl.get(json.getString("url")).newBuilder();
            JSONObject params = json.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Values go through optString, so numbers and booleans become text.
                    url.addQueryParameter(key, params.optString(key));
                }
            }
            // Headers from the JSON replace device headers of the same name, since header()
            // replaces.
            Request.Builder builder = newBuilder(json.optJSONObject("headers"));
            Object body = json.opt("body");
            JSONObject aosSign = json.optJSONObject("aosSign");
            if (aosSign != null) {
                // Signing sees the URL with the params already added, and its URL and headers then
                // replace them.
                BaseRequest signed = sign(url.build().toString(), aosSign.optJSONArray("sign"), body);
                url = HttpUrl.get(signed.getURL()).newBuilder();
                for (Map.Entry<String, String> entry : signed.getHeaders().entrySet()) {
                    if (entry.getValue() != null) builder.header(entry.getKey(), entry.getValue());
                }
            }
            builder.url(url.build());
            // The method defaults to get and is matched case-insensitively; a GET carries no body.
            if (forcePost || "post".equalsIgnoreCase(json.optString("method", "get"))) {
                // A missing body sends {}; a JSON null comes back from opt as JSONObject.NULL and
                // sends the text null; a string body goes as it is.
                builder.post(RequestBody.create(body == null ? "{}" : body.toString(), JSON));
            }
            request = builder.build();
        } catch (Exception e) {
            callback.onResult(failure());
            return;
        }
        enqueue(request, callback);
    }

    /**
     * The request signed as RequestBuilder signs: the common params in the query, the system
     * headers, and _yy_sign over the named params (aosSign.sign).
     */
    private BaseRequest sign(String url, JSONArray names, Object body) {
        RequestBuilder signer = new RequestBuilder(appContext.getConfig(), new HashMap<>(), false);
        signer.setUrl(url);
        signer.setBody(body == null ? null : body.toString());
        List<String> paramNames = new ArrayList<>();
        // A missing sign array gives an empty name list.
        for (int i = 0; names != null && i < names.length(); i++) {
            paramNames.add(names.optString(i));
        }
        signer.addParamNames(paramNames);
        return signer.buildBytesRequest(null, null);
    }

    public void download(String downloadID, String downloadURL, boolean get, ResultCallback callback) {
        // Tagged with the id so that cancelGroup(downloadID) can stop it; this is always a GET.
        enqueue(newBuilder(null).url(downloadURL).tag(String.class, downloadID).build(), callback);
    }

    /** Posts the file at the path uploadID to uploadURL. */
    public void upload(String uploadID, String uploadURL, UploadCallback callback) {
        // The file is read when the call sends, so a missing file surfaces as a transport failure
        // with code -1.
        RequestBody body = RequestBody.create(new File(uploadID), BYTES);
        enqueue(newBuilder(null).url(uploadURL).tag(String.class, uploadID).post(body).build(),
                response -> callback.onResult(response.getCode(), response.getBody()));
    }

    public void uploadWithData(String id, String url, byte[] data, ResultCallback callback) {
        RequestBody body = RequestBody.create(data, BYTES);
        enqueue(newBuilder(null).url(url).tag(String.class, id).post(body).build(), callback);
    }

    public String getConfigValue(String key) {
        return appContext.getConfig().getString(key);
    }

    /** Cancels the running and queued calls tagged with the group tag. */
    public void cancelGroup(String groupTag) {
        for (Call call : client().dispatcher().runningCalls()) {
            // A null groupTag equals every call without a String tag, which includes all calls
            // from request.
            if (TextUtils.equals(groupTag, call.request().tag(String.class))) call.cancel();
        }
        for (Call call : client().dispatcher().queuedCalls()) {
            if (TextUtils.equals(groupTag, call.request().tag(String.class))) call.cancel();
        }
    }

    private Request.Builder newBuilder(JSONObject extraHeaders) {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getValue() != null) builder.header(entry.getKey(), entry.getValue());
        }
        if (extraHeaders != null) {
            for (Iterator<String> it = extraHeaders.keys(); it.hasNext(); ) {
                String key = it.next();
                builder.header(key, extraHeaders.optString(key));
            }
        }
        return builder;
    }

    private void enqueue(Request request, ResultCallback callback) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(failure());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DownloadResponse result;
                // try-with-resources closes the response even when reading the body fails.
                try (Response r = response) {
                    result = new DownloadResponse(new NetworkConnection(r.code(), r.headers().toMultimap(), r.body().bytes()));
                } catch (IOException e) {
                    callback.onResult(failure());
                    return;
                }
                // Called outside the try, so an exception in the callback does not turn into a
                // second, failure callback.
                callback.onResult(result);
            }
        });
    }

    static DownloadResponse failure() {
        // Code -1, with null headers and null body bytes.
        return new DownloadResponse(new NetworkConnection(-1, null, null));
    }
}
