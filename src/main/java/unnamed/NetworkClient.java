/*
 * Singleton wrapper over two OkHttp clients. Uploads use the instance's own client asynchronously.
 * makeRequest derives a client for each request from HttpClientFactory's shared client, using that
 * request's connect and read timeouts. makeRequest blocks and returns the status, the header
 * multimap and the whole body. uploadFile returns at once and answers through the APICallback on
 * an OkHttp dispatcher thread.
 */
package unnamed;

import com.dtf.face.config.OSSConfig;
import com.dtf.face.network.APICallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's plain network client. uploadFile puts a file ("fileName", "fileContent") into the
 * bucket of its "ossConfig" (PUT endpoint/bucket/fileName) and answers the callback when the
 * server has replied. makeRequest runs an {@link HttpRequest} on the calling thread over the app's
 * OkHttp client: its params go into the query, its head into the headers, and a body makes it a
 * POST.
 */
public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();
    private final OkHttpClient client = new OkHttpClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /**
     * The flag is ignored; both overloads return the same instance.
     */
    public static NetworkClient getInstance(boolean shared) {
        return INSTANCE;
    }

    /** The answer for any status; a request that gets no answer throws. */
    public RawResponse makeRequest(HttpRequest request) throws NetworkException {
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL; the catch below
            // wraps it as a NetworkException.
            HttpUrl.Builder url = HttpUrl.get(request.getURL()).newBuilder();
            Map<String, String> params = request.getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Params are encoded and appended after any query the URL already has.
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(url.build());
            Map<String, String> head = request.getRequestHead();
            String contentType = null;
            if (head != null) {
                for (Map.Entry<String, String> header : head.entrySet()) {
                    // Headers with a null value are skipped, since OkHttp's header() does not
                    // accept a null value.
                    if (header.getValue() == null) continue;
                    builder.header(header.getKey(), header.getValue());
                    // The Content-Type header, matched case-insensitively, also sets the body's
                    // media type.
                    if ("Content-Type".equalsIgnoreCase(header.getKey())) contentType = header.getValue();
                }
            }
            byte[] body = request.getEntityBytes();
            if (body != null) {
                // Any body turns the request into a POST, whatever getMethod returns; without a
                // Content-Type header the body carries no media type.
                builder.post(RequestBody.create(body, contentType == null ? null : MediaType.parse(contentType)));
            } else if ("POST".equals(request.getMethod())) {
                // OkHttp requires a body for POST, so a POST without a body sends an empty one.
                builder.post(RequestBody.create(new byte[0], null));
            }
            // newBuilder keeps the shared client's pool and dispatcher and overrides only the
            // timeouts, which are given in milliseconds. try-with-resources closes the response
            // once it has been read.
            try (Response response = HttpClientFactory.getInstance().getClient().newBuilder()
                    .connectTimeout(request.connectionTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(request.soTimeout, TimeUnit.MILLISECONDS)
                    .build().newCall(builder.build()).execute()) {
                // Non-2xx statuses are returned rather than thrown; the whole body is read into
                // memory.
                return new RawResponse(response.code(), response.headers().toMultimap(), response.body().bytes());
            }
        } catch (IOException | IllegalArgumentException e) {
            // IOException covers connection failures and timeouts.
            throw new NetworkException(e);
        }
    }

    public void uploadFile(Map<String, Object> params, APICallback<Map<String, Object>> callback) {
        // If ossConfig is missing this fails with a NullPointerException, and if it has the wrong
        // type with a ClassCastException, both on the caller's thread. An endpoint E, a bucket B
        // and a file name N give the URL E/B/N.
        OSSConfig config = (OSSConfig) params.get("ossConfig");
        String url = config.OssEndPoint + "/" + config.BucketName + "/" + params.get("fileName");
        RequestBody body = RequestBody.create((byte[]) params.get("fileContent"), MediaType.get("application/octet-stream"));
        client.newCall(new Request.Builder().url(url).put(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is reported with the code "-1" and the exception's message.
                callback.onError("upload", e.getMessage(), "-1");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A 2xx reply yields a map holding only the ETag header, null when the reply has
                // none. Any other status passes on the status message and the code as a string.
                if (response.isSuccessful()) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("etag", response.header("ETag"));
                    callback.onSuccess(result);
                } else {
                    callback.onError("upload", response.message(), String.valueOf(response.code()));
                }
                response.close();
            }
        });
    }
}
