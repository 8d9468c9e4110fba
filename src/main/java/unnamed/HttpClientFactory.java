/*
 * Holds one eagerly built OkHttp client in a static singleton. The client has a 15-second connect
 * timeout, a 30-second read timeout and an encoding interceptor on every request.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The app's one OkHttp client; it asks for brotli/gzip bodies when NetworkConfig allows it. */
public class HttpClientFactory {
    private static final HttpClientFactory INSTANCE = new HttpClientFactory();

    /**
     * Built once with the factory, so every caller of getClient shares its connection pools and
     * settings.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new AcceptEncodingInterceptor())
            .build();

    public static HttpClientFactory getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
