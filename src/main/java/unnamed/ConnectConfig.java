/*
 * Holds connection settings as public fields, with setters that return the same instance so calls
 * can be chained. The retry and heartbeat setters raise their input to a floor, while a direct
 * write to the public field bypasses that floor.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

public class ConnectConfig {
    public String serverUrl = "wss://ws.service.example/ws/openapi/driver/sdk";

    public String appToken = "";

    // 最小为 10
    public int heartbeatInterval = 60;

    // 最小为 3
    public int retryCount = 5;

    public AppInfo listener = null;

    public String userId = null;
    /**
     * No chained setter exists in this class, so it stays null unless the public field is assigned
     * directly.
     */
    public Map<String, String> extraHeaders = null;

    public int getRetryCount() {
        return retryCount;
    }

    public ConnectConfig setRetryCount(int retryCount) {
        // Raises the value to at least 3: setRetryCount(1) stores 3, setRetryCount(7) stores 7.
        retryCount = Math.max(3, retryCount);
        this.retryCount = retryCount;
        return this;
    }

    public ConnectConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ConnectConfig() {

    }

    public ConnectConfig setServerUrl(String serverUrl) {
        // A null or empty URL is ignored and the current value is kept rather than cleared.
        if (!TextUtils.isEmpty(serverUrl)) {
            this.serverUrl = serverUrl;
        }
        return this;
    }

    public String getAppToken() {
        return appToken;
    }

    public ConnectConfig setListener(AppInfo listener) {
        this.listener = listener;
        return this;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getUserId() {
        return userId;
    }

    public ConnectConfig setAppToken(String appToken) {
        this.appToken = appToken;
        return this;
    }

    public ConnectConfig setHeartbeatInterval(int heartbeatInterval) {
        // Raises the value to at least 10: setHeartbeatInterval(5) stores 10,
        // setHeartbeatInterval(30) stores 30.
        heartbeatInterval = Math.max(10, heartbeatInterval);
        this.heartbeatInterval = heartbeatInterval;
        return this;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public AppInfo getListener() {
        return listener;
    }
}
