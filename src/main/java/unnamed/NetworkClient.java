package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs an {@link HttpRequest} on the calling thread over the app's OkHttp client: its params go
 * into the query, its head into the headers, and a body makes it a POST.
 */
public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public static NetworkClient getInstance(boolean shared) {
        return INSTANCE;
    }

    /** The answer for any status; a request that gets no answer throws. */
    public RawResponse makeRequest(HttpRequest request) throws NetworkException {
        try {
            HttpUrl.Builder url = HttpUrl.get(request.getURL()).newBuilder();
            Map<String, String> params = request.getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(url.build());
            Map<String, String> head = request.getRequestHead();
            String contentType = null;
            if (head != null) {
                for (Map.Entry<String, String> header : head.entrySet()) {
                    if (header.getValue() == null) continue;
                    builder.header(header.getKey(), header.getValue());
                    if ("Content-Type".equalsIgnoreCase(header.getKey())) contentType = header.getValue();
                }
            }
            byte[] body = request.getEntityBytes();
            if (body != null) {
                builder.post(RequestBody.create(body, contentType == null ? null : MediaType.parse(contentType)));
            } else if ("POST".equals(request.getMethod())) {
                builder.post(RequestBody.create(new byte[0], null));
            }
            try (Response response = HttpClientFactory.getInstance().getClient().newBuilder()
                    .connectTimeout(request.connectionTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(request.soTimeout, TimeUnit.MILLISECONDS)
                    .build().newCall(builder.build()).execute()) {
                return new RawResponse(response.code(), response.headers().toMultimap(), response.body().bytes());
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new NetworkException(e);
        }
    }
}
