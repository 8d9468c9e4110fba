/*
 * Receives from outside the OkHttp client it should use for requests.
 */
package unnamed;

import okhttp3.OkHttpClient;

/** Is handed the HTTP client to use (HttpClientConfigurator). */
public interface HttpClientHolder {
    void setClient(OkHttpClient client);
}
