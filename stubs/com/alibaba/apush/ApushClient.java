// Stand-in for the push SDK's client (a push server connection): it talks to the push server at its
// URL over plain HTTP (connect, unread count, unread messages, close) and hands the answers to the
// callbacks in order on one thread. The replacement server is its loopback peer.
package com.alibaba.apush;

import android.content.Context;

import com.alibaba.apush.socketio.Acknowledge;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApushClient {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String url;
    private final String appName;
    private final String token;
    private final Map<String, String> headers;
    private final ApushConnectCallback connectCallback;
    private final ApushDisConnectCallback disConnectCallback;
    private final ApushEventCallback eventCallback;
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private volatile boolean connected;
    private String sid;

    private ApushClient(String url, String appName, String token, Map<String, String> headers,
                        ApushConnectCallback connect, ApushDisConnectCallback disConnect, ApushEventCallback event) {
        this.url = url.endsWith("/") ? url : url + "/";
        this.appName = appName;
        this.token = token;
        this.headers = headers;
        this.connectCallback = connect;
        this.disConnectCallback = disConnect;
        this.eventCallback = event;
    }

    /** Creates the client and connects it; the connect callback follows on the client's thread. */
    public static ApushClient getInstance(String url, String appName, String token, String userId, String extra,
                                          Context context, ApushConnectCallback connect, ApushReConnectCallback reConnect,
                                          ApushDisConnectCallback disConnect, ApushEventCallback event,
                                          Map<String, String> headers) {
        ApushClient client = new ApushClient(url, appName, token, headers, connect, disConnect, event);
        client.thread.execute(client::connectNow);
        return client;
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        thread.execute(() -> {
            if (connected) {
                connected = false;
                get("close?sid=" + sid);
                disConnectCallback.onDisConnect(this);
            }
        });
        thread.shutdown();
    }

    public void reqUnReadMsgCount() throws JSONException {
        thread.execute(() -> {
            JSONObject answer = get("unread/count?sid=" + sid);
            try {
                if (answer != null) {
                    event(new JSONObject().put("app", appName).put("msgType", "reqUnReadMsgCount")
                            .put("arg", String.valueOf(answer.optInt("count"))));
                }
            } catch (JSONException ignored) {
            }
        });
    }

    public void reqUnReadMsg(int limit) throws JSONException {
        thread.execute(() -> {
            JSONObject answer = get("unread?sid=" + sid + "&limit=" + limit);
            JSONArray messages = answer == null ? null : answer.optJSONArray("messages");
            for (int i = 0; messages != null && i < messages.length(); i++) {
                event(messages.optJSONObject(i));
            }
        });
    }

    private void connectNow() {
        JSONObject answer = get("connect?app=" + appName + "&token=" + URLEncoder.encode(token, StandardCharsets.UTF_8));
        if (answer == null) {
            disConnectCallback.onDisConnect(this);
            return;
        }
        sid = answer.optString("sid");
        connected = true;
        connectCallback.onConnectCompleted(this, sid, 0);
    }

    private void event(JSONObject message) {
        eventCallback.onEvent(this, message, new Acknowledge());
    }

    private JSONObject get(String path) {
        Request.Builder request = new Request.Builder().url(url + path);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            byte[] body = response.body().bytes();
            if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
