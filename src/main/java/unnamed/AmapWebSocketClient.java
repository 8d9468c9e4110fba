/*
 * Keeps one WebSocket session to a server and gates message sending on it. connect builds a signed
 * query URL, opens the socket, and on open uploads an identity payload under bizType 101; only a
 * 200 ack for that payload sets xinfoUploaded and fires onConnected. Inbound JSON frames are
 * routed by msgType to ack handling or to listener delivery, and pushed messages get an automatic
 * reply. A HandlerThread-backed handler serializes reconnects, disconnects and two ack timeouts,
 * while socket and broadcast callbacks update the volatile flags that isSendable reads. Callers
 * construct the client, add listeners, call connect, and finally destroy.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.websocket.client.MessageInfo;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AmapWebSocketClient {
    private static final String TAG = "AMapWebSocketClient";
    /**
     * These are the what-codes MessageHandler switches on. onClose posts the literal 1, which
     * equals ACTION_CONNECT, so removeMessages(ACTION_CONNECT) also cancels those delayed retries.
     */
    private final int ACTION_CONNECT = 1;
    private final int ACTION_DISCONNECT = 4;
    private final int ACTION_SEND_MSG_TIMEOUT = 3;
    private final int ACTION_RECEIVE_XINFO_ACK_TIMEOUT = 2;
    /**
     * Used by innerDisConnect. 4000 lies below 4100, so onClose treats this close as reconnectable
     * and schedules a retry while reconnectEnabled is still true.
     */
    private final int CLOSE_CODE_LOCAL_RECONNECT = 4000;

    public Context context = null;
    public WorkerThread workerThread = null;
    public MessageHandler handler = null;
    public WebSocketClient webSocketClient = null;
    /**
     * The socket callbacks write these flags, and the worker thread and callers read them, so the
     * writes must be visible across threads.
     */
    public volatile boolean connected = false;
    public volatile boolean connecting = false;
    /**
     * This becomes true only after a statusCode 200 ack for bizType 101. onError and onClose clear
     * it, so every new session uploads the payload again.
     */
    public volatile boolean xinfoUploaded = false;
    /**
     * Together with connected and xinfoUploaded, this gates isSendable, so at most one sendMessage
     * is awaiting its ack at a time.
     */
    public volatile boolean msgSendable = true;
    /**
     * doDisconnect sets this to false so that the resulting onClose and any connectivity
     * broadcasts stop retrying. Both branches of connect set it back to true.
     */
    public volatile boolean reconnectEnabled = true;
    /**
     * This is the backoff in milliseconds for the next retry after a close. It doubles up to
     * 60000, and it drops back to 1000 on a successful xinfo ack or when connect reuses the
     * socket.
     */
    public long reconnectDelay = 1000L;
    public List<ClientListener> listeners = null;
    public ConnectConfig config = null;
    /**
     * The app token, which generateMessageId prefixes to every outgoing id.
     */
    public String messageIdPrefix = null;
    public AppInfo appInfo = null;
    public BroadcastReceiver netReceiver = null;
    /**
     * The timeout in milliseconds for both the xinfo ack and the per-message ack.
     */
    public long ackTimeout;

    /**
     * The worker thread starts before its looper is requested, and getLooper waits until that
     * looper exists, so the handler is bound to the worker from the first message. A null config
     * is replaced by a default one. The ack timeout is the retry count times 1000: a count of 5
     * gives 5000 ms.
     */
    public AmapWebSocketClient(Context context, ConnectConfig config){
        if(context == null){
            LogUtil.e("AMapWebSocketClient", "context is null!!", null, null, null);
        }
        this.context = context.getApplicationContext();
        workerThread = new WorkerThread("aMapWebSocketClientAction");
        workerThread.start();
        handler = new MessageHandler(workerThread.getLooper());
        if(config == null){
            config = new ConnectConfig();
        }
        this.config = config;
        appInfo = this.config.getListener();
        messageIdPrefix = this.config.getAppToken();
        ackTimeout = this.config.getRetryCount() * 1000;
    }

    /**
     * The list is created on first use. A listener already present by equals is not added twice.
     */
    public void addListener(ClientListener listener){
        if(listeners == null){
            listeners = new ArrayList<ClientListener>();
        }
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    /**
     * connect only builds a socket when none exists yet. Otherwise it reconnects the existing
     * object, and only when it is neither connecting nor connected; calls during an attempt do
     * nothing. Every exception, including a malformed URI, is logged and swallowed.
     */
    public void connect(){
        try{
            LogUtil.i("AMapWebSocketClient", "开始建立websocket连接");
            if(webSocketClient == null){
                //建立websocket连接
                StringBuilder urlBuilder = new StringBuilder();
                String serverUrl = config.getServerUrl();
                if(!TextUtils.isEmpty(config.getServerUrl())){
                    serverUrl = config.getServerUrl();
                }
                urlBuilder.append(serverUrl);
                // A separator is needed before the query. A URL ending in "/ws" becomes "/ws?",
                // while one already ending in '?' is left as is. An empty server URL makes
                // charAt(-1) throw, which the outer catch logs, so no socket is created.
                if(urlBuilder.charAt(urlBuilder.length() - 1) != '?'){
                    urlBuilder.append("?");
                }

                Map<String, String> queryParams = new HashMap<String, String>();
                Map<String, String> extraParams = config.getExtraHeaders();
                // The caller's extra entries become query parameters. The keys ts, scode and the
                // empty key are dropped first, so they cannot collide with the signing parameters
                // added later.
                if(extraParams != null && extraParams.size() > 0){
                    if(extraParams.containsKey("ts")){
                        extraParams.remove("ts");
                    }
                    if(extraParams.containsKey("scode")){
                        extraParams.remove("scode");
                    }
                    if(extraParams.containsKey("")){
                        extraParams.remove("");
                    }
                    queryParams.putAll(extraParams);
                }

                String key = null;
                // A configured user id wins. Otherwise the key comes from AppKeyProvider for this
                // context.
                if(!TextUtils.isEmpty(config.getUserId())){
                    key = config.getUserId();
                }else{
                    key = AppKeyProvider.getKey(context);
                }
                queryParams.put("key", key);
                String spcode = null;
                String div = null;
                // Without app info, fixed defaults identify this client.
                if(appInfo != null){
                    spcode = appInfo.getSpcode();
                    div = appInfo.getVersion();
                }else{
                    spcode = "androidWSC";
                    div = "1.0.0";
                }
                queryParams.put("spcode", spcode);
                queryParams.put("div", div);

                // The server is told to wait three units longer than the client heartbeat: an
                // interval of 30 gives "33".
                String heartbeat = String.valueOf(config.getHeartbeatInterval() + 3);
                queryParams.put("keepAlive", heartbeat);
                // Device id sources are tried in order, each only when the previous one is empty.
                // The final fallback is a random UUID, which differs on every fresh connect build.
                String deviceId = DeviceUtil.getImei(context);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = DeviceUtil.getAndroidId(context);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = DeviceUtil.getSerial(context);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = UUID.randomUUID().toString();
                        }
                    }
                }
                queryParams.put("deviceid", deviceId);
                queryParams.put("system", Build.VERSION.RELEASE);
                queryParams.put("platform", "android");
                if(!TextUtils.isEmpty(config.getAppToken())){
                    queryParams.put("businessId", config.getAppToken());
                }

                // The signature covers the parameters as they stand now, before ts and scode are
                // added. Moving these puts after them would change the signed body.
                String boday = Base64Util2.encodeParams(queryParams);
                String ts = SecurityUtil.getTimestamp();
                String scode = SecurityUtil.generateSCode(context, ts, boday);
                queryParams.put("ts", ts);
                queryParams.put("scode", scode);
                // HashMap iteration order is unspecified, so parameter order in the URL can vary
                // between builds.
                String encodeQueryString = encodeQueryString(queryParams);
                urlBuilder.append(encodeQueryString);

                String url = urlBuilder.toString();
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Encoding", "gzip, deflate");
                // The callback overrides below drive all state changes for the session.
                webSocketClient = new WebSocketClient(new URI(url), headers) {
                    @Override
                    public void onOpen(ServerHandshake handshakeData) {
                        try{
                            LogUtil.i("AMapWebSocketClient", "websocket 连接成功");
                            // The order matters here. The flags are updated first, pending connect
                            // retries are cancelled so a queued retry does not reconnect an open
                            // socket, and the connectivity receiver is registered; it is created
                            // only once. The session is not yet announced, because onConnected
                            // waits for the xinfo ack.
                            setConnected(true);
                            resetConnecting();
                            if(getHandler() != null){
                                getHandler().removeMessages(ACTION_CONNECT);
                            }
                            callRegisterNetStatus();
                            if(!isXinfoUploaded()){
                                uploadXinfo();
                            }
                        }catch(Throwable e){
                            LogUtil.e("AMapWebSocketClient", "onOpen exception", e, "WebSocketClientCallBack", "onOpen");
                        }
                    }

                    @Override
                    public void onMessage(String msg) {
                        LogUtil.i("AMapWebSocketClient", "websocket client 收到消息： " + msg);
                        processWebSocketMsg(msg);
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtil.e("AMapWebSocketClient", "websocket onError!!", e, "", "");
                        try{
                            // Resetting the flags lets a later connect or reConnect proceed, and
                            // it frees the send slot so a message awaiting its ack does not block
                            // sending forever.
                            setConnected(false);
                            resetConnecting();
                            clearXinfoUploaded();
                            enableSend();
                            if(getListeners() != null){
                                for (ClientListener activeLister : getListeners()) {
                                    activeLister.onError(e);
                                }
                            }
                        }catch(Throwable err){
                            LogUtil.e("AMapWebSocketClient", "onError exception", err, "WebSocketClientCallBack", "onError");
                        }
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        LogUtil.w("AMapWebSocketClient", "websocket onDisConnected!! code:" + code + ", reason: " + reason + ", remote:" + remote);
                        try{
                            // These are the same resets as onError, so either callback leaves the
                            // client ready to reconnect.
                            setConnected(false);
                            resetConnecting();
                            clearXinfoUploaded();
                            enableSend();
                            if(getListeners() != null){
                                for (ClientListener activeLister : getListeners()) {
                                    activeLister.onDisConnected(code, reason, remote);
                                }
                            }
                            // Application close codes 4100 to 4999 stop retries. Other codes,
                            // including 1000 and the local 4000, schedule one retry if it is
                            // enabled. Starting at 1000, successive closes wait 1000, 2000, 4000,
                            // 8000, 16000 and 32000 ms, then 60000 ms with the cap holding from
                            // there on.
                            if (((code < 4100) || (code > 4999)) && isReconnectEnabled()) {
                                if(getHandler() != null){
                                    getHandler().sendEmptyMessageDelayed(1, getReconnectDelay());
                                    if(getReconnectDelay() < 60 * 1000){
                                        setReconnectDelay(Math.min(60 * 1000, getReconnectDelay() * 2));
                                    }
                                }
                            }
                        }catch(Throwable e){
                            LogUtil.e("AMapWebSocketClient", "onClose exception", e, "WebSocketClientCallBack", "onClose");
                        }
                    }
                };

                // Heartbeat and TCP no-delay are set before connect so they apply from the first
                // frame.
                webSocketClient.setHeartbeat(config.getHeartbeatInterval());
                webSocketClient.setTcpNoDelay(true);
                // connecting is set before connect() so that a fast failure's onClose can reset it.
                // The else below skips a connection object created just now.
                connecting = true;
                reconnectEnabled = true;
                webSocketClient.connect();
            }
            else if(webSocketClient != null && !connecting && !connected){//发现之前建立过连接对象，则发起重新连接。
                connecting = true;
                reconnectEnabled = true;
                reconnectDelay = 1000L;
                webSocketClient.reconnect();
            }
        }catch (Throwable e){
            LogUtil.e(TAG, "connect exception", e, "AMapWebSocketClient", "connect");
        }
    }

    /**
     * Entries are joined with '&', and a null value encodes as an empty string. The
     * single-argument URLEncoder.encode uses the platform default charset and turns spaces into
     * '+': {"a b":"x&y"} gives "a+b=x%26y". An empty map gives "", and any exception gives null.
     */
    public static String encodeQueryString(Map<String, String> queryParams){
        try{
            StringBuilder query = new StringBuilder();
            String value;
            for (Map.Entry<String, String> queryParam : queryParams.entrySet()) {
                String key = queryParam.getKey();
                value = queryParam.getValue();
                if(value == null){
                    value = "";
                }
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(value));
            }

            return query.toString();
        }catch(Throwable e){
            LogUtil.e(TAG, "getEncodeQueryString exception！", e, "AMapWebSocketClient", "getEncodeQueryString");
        }

        return null;
    }

    /**
     * synchronized plus the null check means at most one receiver is registered, even if onOpen
     * runs on every reconnect. destroy unregisters it.
     */
    public final synchronized void registerNetStatusListener(){
        try{
            if(netReceiver == null){
                IntentFilter netfilter = new IntentFilter();
                netfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                netReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // On a connectivity change with an active network, pending retries
                        // collapse into one immediate connect on the worker thread, unless the
                        // caller disconnected.
                        if(isReconnectEnabled() && checkNetConnected() && getHandler() != null){
                            // The receiver removes queued retries before posting, so a backoff
                            // delay already waiting is replaced by this immediate attempt instead
                            // of adding a second one.
                            getHandler().removeMessages(ACTION_CONNECT);
                            getHandler().sendEmptyMessage(ACTION_CONNECT);
                        }
                    }
                };
                context.registerReceiver(netReceiver, netfilter);
            }
        }catch(Throwable e){
            LogUtil.e(TAG, "registNetStatusListener exception! ", e, "AMapWebSocketClient", "registNetStatusListener");
        }
    }

    /**
     * A frame must carry both bizType and msgType. msgType 4 is the server ack, 5 is the business
     * ack and 3 is a pushed message; any other value is ignored. Text that is not JSON is logged
     * and dropped.
     */
    public void processWebSocketMsg(String msg){
        try{
            JSONObject jsonObject = new JSONObject(msg);
            if(jsonObject.has("bizType") && jsonObject.has("msgType")){
                int bizType = jsonObject.optInt("bizType", -1);
                int msgType = jsonObject.optInt("msgType", -1);
                int statusCode = jsonObject.optInt("statusCode", -1);
                if(msgType == 4){//上行消息回执
                    LogUtil.d(TAG, "websocket 收到websocket server上行消息回执。");
                    processServerAckMsg(jsonObject);
                }
                if(msgType == 5){//business server对上行消息回执
                    LogUtil.d(TAG, "websocket 收到business server对上行消息回执。");
                    processBusinessServerAckMsg(jsonObject);
                }
                if(msgType == 3){//business server下发消息
                    LogUtil.d(TAG, "websocket 收到business server下发消息。");
                    processReceiveServerMsg(jsonObject);
                }
            }
        }catch (Throwable e){
            LogUtil.e(TAG, "processWebSocketMsg", e, "AMapWebSocketClient", "processWebSocketMsg");
        }
    }

    /**
     * A bizType 101 ack settles the xinfo handshake. It cancels the xinfo timeout, and a non-200
     * status closes with 4000, which onClose turns into a retry. For any other bizType only a
     * failure is acted on: it reports code 0 and frees the slot, while a 200 keeps the slot held
     * until the business ack or the timeout arrives.
     */
    public final void processServerAckMsg(JSONObject msg){
        try{
            int bizType = msg.optInt("bizType", -1);
            int msgType = msg.optInt("msgType", -1);
            int statusCode = msg.optInt("statusCode", -1);
            String messageId = msg.optString("messageId", "");
            String content = msg.optString("content", "");
            if(bizType == 101){
                if(handler != null){
                    handler.removeMessages(ACTION_RECEIVE_XINFO_ACK_TIMEOUT);
                }
                LogUtil.i(TAG, "websocket 收到上传xinfo的回执消息, statusCode:" + statusCode);
                if(statusCode != 200){
                    LogUtil.w(TAG, "websocket 上传xinfo失败，即将断开连接！");
                    innerDisConnect();
                }else{
                    xinfoUploaded = true;
                    reconnectDelay = 1000L;
                    if(listeners != null){
                        for (ClientListener activeLister : listeners) {
                            activeLister.onConnected();
                        }
                    }
                }
            }else{
                if(statusCode != 200){
                    if(listeners != null){
                        MessageInfo messageInfo = parseMessageInfo(msg);
                        for (ClientListener activeLister : listeners) {
                            activeLister.onSendMsgFail(0, messageInfo);
                        }
                    }

                    msgSendable = true;
                    if(handler != null){
                        handler.removeMessages(ACTION_SEND_MSG_TIMEOUT);
                    }
                }
            }
        }catch(Throwable e){
            LogUtil.e(TAG, "processServerAckMsg", e, "AMapWebSocketClient", "processServerAckMsg");
        }
    }

    /**
     * This ack ends the in-flight message whatever its status, so the slot is freed and the
     * timeout cancelled before listeners run. Failure callbacks use code 0 for server rejection, 1
     * for business rejection and 2 for timeout.
     */
    public final void processBusinessServerAckMsg(JSONObject msg){
        try{
            int bizType = msg.optInt("bizType", -1);
            int msgType = msg.optInt("msgType", -1);
            int statusCode = msg.optInt("statusCode", -1);
            String messageId = msg.optString("messageId", "");
            msgSendable = true;
            if(handler != null){
                handler.removeMessages(ACTION_SEND_MSG_TIMEOUT);
            }
            if(statusCode != 200){//business server主动返回失败才发送失败消息
                msgSendable = true;
                if(handler != null){
                    handler.removeMessages(ACTION_SEND_MSG_TIMEOUT);
                }
                if(listeners != null){
                    MessageInfo messageInfo = parseMessageInfo(msg);
                    for (ClientListener activeLister : listeners) {
                        activeLister.onSendMsgFail(1, messageInfo);
                    }
                }
            }else{
                if(listeners != null){
                    MessageInfo messageInfo = parseMessageInfo(msg);
                    for (ClientListener activeLister : listeners) {
                        activeLister.onSendMsgSuccess(messageInfo);
                    }
                }
            }
        }catch(Throwable e){
            LogUtil.e(TAG, "processBusinessServerAckMsg", e, "AMapWebSocketClient", "processBusinessServerAckMsg");
        }
    }

    /**
     * A push without an rpcId is dropped with neither delivery nor reply. Otherwise listeners run
     * first and then a msgType 2 reply echoes bizType and rpcId with status 200. If a listener
     * throws, the outer catch skips the reply.
     */
    public final void processReceiveServerMsg(JSONObject msg){
        try{
            int bizType = msg.optInt("bizType", -1);
            int msgType = msg.optInt("msgType", -1);
            String content = msg.optString("content", null);
            //自动给服务端回执功能
            String rpcId = msg.optString("rpcId", "");
            if(TextUtils.isEmpty(rpcId)){
                LogUtil.w(TAG, "websocket 收到websocket服务下发的消息, rpcId为空！！！");
                return ;
            }
            if(listeners != null){
                MessageInfo messageInfo = parseMessageInfo(msg);
                for (ClientListener activeLister : listeners) {
                    activeLister.onReceiveMsg(messageInfo);
                }
            }

            // The reply gets a fresh message id rather than the pushed one. It is sent directly
            // and does not touch the send slot or any timeout.
            try{
                JSONObject receMsg=new JSONObject();
                receMsg.put("bizType", bizType);
                receMsg.put("msgType", 2);
                receMsg.put("rpcId", rpcId);
                receMsg.put("messageId", generateMessageId());
                receMsg.put("content", "");
                receMsg.put("statusCode", 200);
                webSocketClient.sendText(receMsg.toString());
            }catch (Throwable e){
                LogUtil.e(TAG, "ackReceiveMsg exception! ", e, "AMapWebSocketClient", "ackReceiveMsg");
            }
        }catch(Throwable e){
            LogUtil.e(TAG, "processReceiveServerMsg", e, "AMapWebSocketClient", "processReceiveServerMsg");
        }
    }

    /**
     * Missing fields fall back to -1 for bizType and "" for the ids. The no-default optString also
     * yields "" for a missing content.
     */
    public static MessageInfo parseMessageInfo(JSONObject msg){
        MessageInfo messageInfo = new MessageInfo();
        int bizType = msg.optInt("bizType", -1);
        String rpcId = msg.optString("rpcId", "");
        String messageId = msg.optString("messageId", "");
        String content = msg.optString("content");
        messageInfo.o0o0o(bizType);
        messageInfo.o00oo(messageId);
        messageInfo.ooo0oo00o0(rpcId);
        messageInfo.o0oo00oo(content);

        return messageInfo;
    }

    /**
     * This returns false when there is no active network or when the lookup throws.
     */
    public final boolean isNetConnected(){
        try{
            NetworkInfo info = DeviceUtil.getActiveNetworkInfo(context);
            if(info != null){
                return info.isConnected();
            }
        }catch (Throwable e){
            LogUtil.e(TAG, "isNetConnected exception! ", e, "AMapWebSocketClient", "isNetConnected");
        }
        return false;
    }

    public void disconnectNormally(){
        // 1000 is the standard normal-closure code.
        sendDisconnectMsg(1000, "");
    }

    /**
     * Only application codes 4100 to 4999 pass through, and anything else becomes 1000: 4050 is
     * sent as 1000, while 4200 is kept.
     */
    public void disconnect(int code, String reason){
        if(code < 4100 || code > 4999){
            code = 1000;
        }
        sendDisconnectMsg(code, reason);
    }

    /**
     * doDisconnect runs directly on the calling thread, because the handler and its thread are
     * torn down right after. Once the handler is null, sendDisconnectMsg and the timeouts have
     * nothing to post to.
     */
    public void destroy(){
        try{
            doDisconnect(null);
            if(handler != null){
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if(workerThread != null){
                workerThread.quit();
                workerThread = null;
            }
            if(netReceiver != null){
                context.unregisterReceiver(netReceiver);
                netReceiver = null;
            }
            webSocketClient = null;
            if(listeners != null){
                listeners.clear();
                listeners = null;
            }
        }catch(Throwable e){
            LogUtil.e(TAG, "destroy exception！", e, "AMapWebSocketClient", "destroy");
        }
    }

    /**
     * Queued connect retries are removed before the disconnect is posted, so a retry cannot run
     * after it. The close itself happens later on the worker thread.
     */
    public final void sendDisconnectMsg(int code, String reason){
        try{
            if(handler != null){
                handler.removeMessages(ACTION_CONNECT);
                Message msg = Message.obtain();
                msg.what = ACTION_DISCONNECT;
                msg.arg1 = code;
                msg.obj = reason;
                handler.sendMessage(msg);
            }
        }catch(Throwable e){
            LogUtil.e(TAG, "sendDisconnectMsg exception！", e, "AMapWebSocketClient", "sendDisconnectMsg");
        }
    }

    /**
     * The close happens only while connected. The 4000 code leaves reconnectEnabled untouched, so
     * onClose schedules a fresh attempt, which uploads xinfo again.
     */
    public final void innerDisConnect(){
        try{
            if(webSocketClient != null && connected){
                webSocketClient.closeConnection(CLOSE_CODE_LOCAL_RECONNECT, "upload xinfo failed.");
            }
        }catch(Throwable e){
            LogUtil.e(TAG, "innerDisConnect exception! ", e, "AMapWebSocketClient", "innerDisConnect");
        }
    }

    /**
     * The ACTION_CONNECT handler runs this on the worker thread. Unlike the reuse branch of
     * connect, it leaves reconnectEnabled and the backoff delay unchanged, so the doubling
     * continues across retries.
     */
    public void reConnect(){
        try{
            if(webSocketClient != null){
                if(!connecting && !connected){
                    LogUtil.i(TAG, "retry connect to websocket server...");
                    connecting = true;
                    webSocketClient.reconnect();
                }
            }else{
                connect();
            }
        }catch (Throwable e){
            LogUtil.e(TAG, "reConnect exception", e, "AMapWebSocketClient", "reConnect");
        }
    }

    /**
     * The timeout is armed after the send. If no bizType 101 ack arrives within ackTimeout,
     * onXinfoTimeout closes with 4000 and the retry path takes over.
     */
    public void uploadXinfo(){
        if(context == null){
            LogUtil.e(TAG, "uploadXINFO contex is null", null, null, null);
            return;
        }
        try{
            LogUtil.i(TAG, "开始上传XINFO");
            sendMsg2Server(101, generateMessageId(), SecurityUtil.getXInfo(context));
            if(handler != null){
                handler.sendEmptyMessageDelayed(ACTION_RECEIVE_XINFO_ACK_TIMEOUT, ackTimeout);
            }
        }catch(Throwable e){
            LogUtil.e(TAG, "uploadXINFO exception！", e, "AMapWebSocketClient", "uploadXINFO");
        }
    }

    /**
     * This returns null when the client is not sendable. Otherwise it returns the new message id,
     * and the outcome later arrives through onSendMsgSuccess or onSendMsgFail.
     */
    public String sendMessage(int businessType, String content){
        if(!isSendable()){
            return null;
        }
        String messageId = null;
        try{
            String newMessageId = generateMessageId();
            sendMsg2Server(businessType, newMessageId, content);
            // Holds the single in-flight slot. Acks, the ack timeout, onError and onClose are what
            // set it back to true.
            msgSendable = false;
            if(handler != null){
                // The timeout message carries the MessageInfo, so a timeout failure can report
                // which message it was. An ack cancels it through removeMessages.
                Message message = handler.obtainMessage();
                message.what = ACTION_SEND_MSG_TIMEOUT;

                MessageInfo messageInfo = new MessageInfo();
                messageInfo.o0o0o(businessType);
                messageInfo.o00oo(newMessageId);
                messageInfo.o0oo00oo(content);

                message.obj = messageInfo;
                handler.sendMessageDelayed(message, ackTimeout);
            }
            messageId = newMessageId;
        }catch(Throwable e){
            LogUtil.e(TAG,  "webSocket 发送消息出现异常！", e, "AMapWebSocketClient", "reConnect");
        }

        return messageId;
    }

    /**
     * Outgoing frames always use msgType 1. Failures are logged here and not rethrown, so callers
     * see no error and still arm their timeouts.
     */
    public final void sendMsg2Server(int bizType, String messageId, String content)throws Throwable{
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizType", bizType);
            jsonObject.put("msgType", 1);
            jsonObject.put("messageId", messageId);
            jsonObject.put("content", content);
            LogUtil.i(TAG, "websocket 发送消息给服务端：" + jsonObject.toString());
            webSocketClient.sendText(jsonObject.toString());
        }catch(Throwable e){
            LogUtil.e(TAG, "sendMsg2Server exception！", e, "AMapWebSocketClient", "sendMsg2Server");
        }
    }

    /**
     * The token prefix is joined with '#': a token "abc" gives "abc#" followed by a random UUID.
     * With no token, the id is just the UUID.
     */
    public final String generateMessageId(){
        String messageId = UUID.randomUUID().toString();
        if(!TextUtils.isEmpty(messageIdPrefix)){
            messageId = messageIdPrefix + "#" + messageId;
        }
        return messageId;
    }

    private void setConnected(boolean connected){
        this.connected = connected;
    }

    private void resetConnecting(){
        this.connecting = false;
    }

    private void enableSend(){
        msgSendable = true;
    }

    private void clearXinfoUploaded(){
        this.xinfoUploaded = false;
    }

    private void setReconnectDelay(long delay){
        this.reconnectDelay = delay;
    }

    private Handler getHandler(){
        return handler;
    }

    private boolean checkNetConnected(){
        return isNetConnected();
    }

    private void callRegisterNetStatus(){
        registerNetStatusListener();
    }

    /**
     * All three flags must hold. An open socket still waiting for its xinfo ack, or with a message
     * awaiting its ack, returns false.
     */
    public boolean isSendable(){
        return connected && xinfoUploaded && msgSendable;
    }

    private boolean isXinfoUploaded(){
        return xinfoUploaded;
    }

    private boolean isReconnectEnabled(){
        return reconnectEnabled;
    }

    private void onXinfoTimeout(){
        innerDisConnect();
    }

    /**
     * Retries are disabled first, so the onClose produced by this close does not schedule a
     * reconnect. A null message means code 1000 with an empty reason. When the socket is idle,
     * listeners get onDisConnected directly with remote false; with no socket at all, nothing is
     * reported.
     */
    public void doDisconnect(Message msg){
        try{
            reconnectEnabled = false;
            int code = 1000;
            String reason = "";
            if(msg != null){
                code = msg.arg1;
                Object payload = msg.obj;
                if(payload != null){
                    reason = (String) payload;
                }
            }
            if(webSocketClient != null){
                if(connected || connecting){
                    webSocketClient.closeConnection(code, reason);
                }else{
                    if(listeners != null){
                        for (ClientListener activeLister : listeners) {
                            activeLister.onDisConnected(code, reason, false);
                        }
                    }
                }
            }
        }catch (Throwable e){
            LogUtil.e(TAG, "doDisconnect exception！", e, "AMapWebSocketClient", "doDisconnect");
        }
    }

    private long getReconnectDelay(){
        return reconnectDelay;
    }

    private List<ClientListener> getListeners(){
        return listeners;
    }

    /**
     * Every what-code is handled on the single worker thread, so reconnects, disconnects and
     * timeouts never run concurrently with each other.
     */
    public final class MessageHandler extends Handler {
        public MessageHandler(Looper looper){
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case ACTION_SEND_MSG_TIMEOUT:
                        LogUtil.w(TAG, "websocket 等待business server上行消息回执超时！！！");
                        MessageInfo messageInfo = (MessageInfo) msg.obj;
                        // A timeout frees the slot and reports failure code 2 with the message
                        // that timed out.
                        msgSendable = true;
                        if(listeners != null){
                           for (ClientListener activeLister : listeners) {
                               activeLister.onSendMsgFail(2, messageInfo);
                           }
                        }
                        break;
                    case ACTION_RECEIVE_XINFO_ACK_TIMEOUT:
                        LogUtil.w(TAG, "websocket 等待上传xinfo回执消息超时！！！");
                        onXinfoTimeout();
                        break;
                    case ACTION_CONNECT:
                        reConnect();
                        break;
                    case ACTION_DISCONNECT:
                        doDisconnect(msg);
                        break;
                }
            }catch (Throwable e){
                LogUtil.e(TAG, "handleMessage", e, "AMapWebSocketClient", "handleMessage");
            }
        }
    }

    /**
     * Throwables escaping the looper or its preparation are swallowed, so the thread ends silently
     * instead of crashing the process.
     */
    public final class WorkerThread extends HandlerThread {

        public WorkerThread(String name) {
            super(name);
        }

        @Override
        public final void onLooperPrepared() {
            try{
                super.onLooperPrepared();
            }catch(Throwable e){

            }
        }

        @Override
        public final void run() {
            try{
                super.run();
            }catch(Throwable e){

            }
        }
    }
}
