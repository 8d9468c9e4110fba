/*
 * Implements both crypto interfaces by delegating encrypt and decrypt to the BtService found in
 * ServiceLocator, and reading keys and the app version from the injected CredentialsHolder.
 * requestSts fetches STS credentials by posting to the server host, taken from a key-value store
 * with the app's default host as fallback, through DownloadService, and hands the "data" string or
 * null to a callback. setCallback and fetchCredentials pass the caller's callback to requestSts,
 * while refresh stores a successful result in credentials.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StsCredentialsProvider implements CryptoService, CryptoService2 {
    public final CredentialsHolder credentialsHolder;
    public AppContext config;
    /** The credentials (JSON) the last refresh fetched. */
    public volatile String credentials;

    public StsCredentialsProvider(AppContext appContext, @NonNull CredentialsHolder holder) {
        config = appContext;
        credentialsHolder = holder;
    }

    @Override
    public String encrypt(String s) {
        return ServiceLocator.get(BtService.class).encrypt(s);
    }

    @Override
    public String decryptOrOriginal(String s) {
        // An empty or null decryption result falls back to the input, so text that cannot be
        // decrypted comes back unchanged.
        String result = ServiceLocator.get(BtService.class).decrypt(s);
        return TextUtils.isEmpty(result) ? s : result;
    }

    @Override
    public String decrypt(String s) {
        return ServiceLocator.get(BtService.class).decrypt(s);
    }

    @Override
    public String getPublicKey() {
        return credentialsHolder.getPublicKey();
    }

    @Override
    public String getPrivateKey() {
        return credentialsHolder.getPrivateKey();
    }

    @Override
    public String getSignKey() {
        return credentialsHolder.getSignKey();
    }

    // The callback gets the credentials fetched now.
    @Override
    public void setCallback(CryptoCallback callback) {
        requestSts(callback);
    }

    @Override
    public String getAppVersion() {
        String version = credentialsHolder.getAppVersion();
        // An empty or null stored version is reported as "1.4".
        return TextUtils.isEmpty(version) ? "1.4" : version;
    }

    public final void requestSts(final CryptoCallback callback) {
        String serverHost = getServerHost();
        // The host is joined to the path with no separator handling, so a stored host ending in
        // "/" would give a double slash.
        String stsUrl = serverHost + "/api/v1/opsx/system/getCredentials";
        JSONObject params = new JSONObject();
        try {
            params.put("url", stsUrl);
            params.put("method", "post");
            JSONObject postJson = new JSONObject();
            // The "sign" array lists field names ("_yy_eid", "channel") sent under "aosSign" with
            // the request.
            JSONArray signJson = new JSONArray();
            signJson.put("_yy_eid");
            signJson.put("channel");
            postJson.put("sign", signJson);
            params.put("aosSign", postJson);
        } catch (JSONException exp) {
        }

        ServiceLocator.get(DownloadService.class).postJson(params.toString(), httpResponse -> {
            // A non-200 status or an empty body is recorded with the HTTP status and body, and the
            // callback gets null.
            if (httpResponse.getStatusCode() != 200 || TextUtils.isEmpty(httpResponse.getBody())) {
                StsReporter.getInstance().recordResult("requestSTS", httpResponse.getStatusCode(), httpResponse.getBody());
                callback.onResult(null);
                return;
            }
            try {
                JSONObject responseJson = new JSONObject(httpResponse.getBody());
                int code = responseJson.optInt("code");
                String msg = responseJson.optString("msg");
                StsReporter.getInstance().recordResult("requestSTS", code, msg);
                // Only code 1 counts as success; a missing code reads as 0. For example
                // {"code":0,"msg":"x"} records 0 and "x" and gives null, while code 1 without
                // "data" gives an empty string, not null.
                if (code == 1) {
                    String data = responseJson.optString("data");
                    callback.onResult(data);
                } else {
                    callback.onResult(null);
                }
            } catch (JSONException er) {
                // A body that is not valid JSON gives null without being recorded by StsReporter.
                callback.onResult(null);
            }
        });
    }

    @Override
    public String getDeviceId() {
        // Tries the diu, then the adiu, and finally a config string that defaults to empty, so the
        // result is never null when that config lookup returns its default.
        String unionId = ServiceLocator.get(DeviceIdProvider.class).getDiu();
        if (TextUtils.isEmpty(unionId)) {
            unionId = ServiceLocator.get(DeviceIdProvider.class).getAdiu();
        }
        return TextUtils.isEmpty(unionId) ? config.getConfig().getString("taobaoId", "") : unionId;
    }

    @Override
    public String getAliTtsKey() {
        return config.getConfig().getString("aliTtsKey");
    }

    @Override
    public void fetchCredentials(CryptoCallback callback) {
        requestSts(callback);
    }

    /** Fetches the credentials again (the app came to the front); a failed fetch keeps the last. */
    @Override
    public void refresh() {
        requestSts(data -> {
            if (data != null) {
                credentials = data;
            }
        });
    }

    public final String getServerHost() {
        // The host is read from the "serverHost" key of the store named save_mult_cp, falling back
        // to the app config's default host when the key is absent.
        KeyValueStore multCpStore = ServiceLocator.get(KeyValueStore3.class).get(StorageType.save_mult_cp.toString());
        String defaultServerHost = ServiceLocator.get(AppInitContext.class).getAppInfo().getConfig().getDefaultServerHost();
        String serverHost = multCpStore.getString("serverHost", defaultServerHost);
        return serverHost;
    }
}
