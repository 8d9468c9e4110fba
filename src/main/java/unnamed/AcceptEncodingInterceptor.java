/*
 * Lets OkHttp's Brotli interceptor handle a request only when the caller set no Accept-Encoding
 * header and NetworkConfig.brEncodingEnabled is true; otherwise the request proceeds unchanged.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.brotli.BrotliInterceptor;

public class AcceptEncodingInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        if (chain.request().header("Accept-Encoding") != null || !NetworkConfig.brEncodingEnabled)
            return chain.proceed(chain.request());
        return BrotliInterceptor.INSTANCE.intercept(chain);
    }
}
