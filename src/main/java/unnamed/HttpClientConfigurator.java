/*
 * Keeps the OkHttpClient given to setClient in a public field, replacing any earlier one.
 */
package unnamed;

import okhttp3.OkHttpClient;

public class HttpClientConfigurator implements HttpClientHolder {
    public OkHttpClient client;

    @Override
    public void setClient(OkHttpClient client) {
        this.client = client;
    }
}
