/*
 * Connects this device over Wi-Fi Direct to a peer with a given name, doing all the work on one
 * dedicated HandlerThread. The public methods check their input and post numbered messages, and
 * P2pHandler handles them in queue order, so its state is only touched by that thread. init posts
 * 1 (store the parameters) and then 2 (create the session, manager, channel and receiver).
 * startConnect posts 3, which turns Wi-Fi on and starts discovery. A peer with a matching name
 * leads to a connect (8), and a successful connect asks for connection info (9), which starts the
 * session as group owner or as client. stopConnect (4) and unInit (5) undo this.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.sophon.wifip2pclient.inner.SophonWifiP2pReceiver;

import java.io.File;

public class P2pConnector {
    /**
     * Set by init to the absolute path of the app's external "sophonWifiP2p" folder and reset to
     * "" by unInit. The handler thread reads it through the singleton when initWifi logs.
     */
    public String workFolderPath;
    /**
     * Bound to the looper of the thread started in the constructor, so every message posted here
     * is handled on that one thread.
     */
    public final Handler handler;

    public P2pConnector() {
        workFolderPath = "";

        // The thread must be started before getLooper is called. Once the thread is started,
        // getLooper waits until the looper exists.
        HandlerThread handlerThread = new HandlerThread("WifiP2pManager");
        handlerThread.start();
        handler = new P2pHandler(handlerThread.getLooper());
    }

    public String getWorkFolderPath() {
        return workFolderPath;
    }

    /**
     * 获取当前类的唯一实例
     *
     * @return 当前类的唯一实例
     */
    public static P2pConnector getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * INSTANCE is built when this holder class is first initialized, that is on the first
     * getInstance call. The JVM's class initialization makes that creation happen once, even
     * across threads.
     */
    public static class InstanceHolder {
        public static final P2pConnector INSTANCE = new P2pConnector();

        public static P2pConnector getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 初始化方法
     *
     * @param application          上下文
     * @param sophonDeviceWifiName 设备名称
     * @param port                 服务端口号
     * @param listener             初始化回调
     * @param logListener          日志回调
     * @return 初始化是否成功
     */
    public boolean init(Application application, String sophonDeviceWifiName, int port, InitCallback listener, LogListener logListener) {
        // A null listener is reported only to the log, because nothing could receive an error. The
        // log listener is set right after this check, so every later error also reaches it.
        if (listener == null) {
            // listener为空，无法返回状态或错误，初始化失败
            Logger.e("WifiP2pManager", "init() error listener is null");
            return false;
        }

        Logger.setListener(logListener);
        Logger.i("WifiP2pManager", "init() SDK_Build_Id:R_1.0.2");

        if (application == null) {
            Logger.e("WifiP2pManager", "init() error application is null");
            listener.onError(1, "init() error application is null");
            return false;
        }

        // Only ports 1 to 65535 pass. For example, 0 or 70000 results in onError(2, ...) and a
        // return of false.
        if (port <= 0 || port > 65535) {
            String errorStr = "init() error port is invalid port:" + port;
            Logger.e("WifiP2pManager", errorStr);
            listener.onError(2, errorStr);
            return false;
        }

        // getExternalFilesDir can return null when shared storage is unavailable. That case and a
        // missing folder both result in error 3.
        File workFolder = application.getExternalFilesDir("sophonWifiP2p");
        if (workFolder == null || !workFolder.exists()) {
            Logger.e("WifiP2pManager", "init() error workFolder is null");
            listener.onError(3, "init() error workFolder is null");
            return false;
        }

        // Stored before any message is posted, so initWifi's log line on the handler thread
        // already sees the path.
        this.workFolderPath = workFolder.getAbsolutePath();

        // 初始化参数
        Message paramMsg = handler.obtainMessage(1);
        paramMsg.obj = application;
        // Message 1 carries the Application in obj, the port in arg1 and the peer name in its data
        // bundle. Message 2 follows on the same queue, so the parameters are always stored before
        // initWifi runs. A true result only means both were queued, and any failure during setup
        // happens later on the handler thread.
        paramMsg.arg1 = port;
        paramMsg.getData().putString("autoDeviceWiFiName", sophonDeviceWifiName);
        handler.sendMessage(paramMsg);

        // 初始化
        Message initMsg = handler.obtainMessage(2);
        initMsg.obj = listener;
        handler.sendMessage(initMsg);

        return true;
    }

    /**
     * 反初始化
     */
    public void unInit() {
        Logger.i("WifiP2pManager", "unInit()");
        // Drops every queued message, including pending discovery and peer-query retries and any
        // start that has not run yet. Message 5 is then the next one handled after whatever is
        // running now.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(5);
        // Reset at once on the caller's thread, not on the handler thread.
        workFolderPath = "";
    }

    public void startConnect() {
        Logger.i("WifiP2pManager", "startConnect()");
        // Only queues message 3. The handler ignores it if a start already ran or if init has not
        // created the manager yet.
        handler.sendEmptyMessage(3);
    }

    public void stopConnect() {
        Logger.i("WifiP2pManager", "stopConnect()");
        handler.sendEmptyMessage(4);
    }

    /**
     * Owns all Wi-Fi Direct state and runs on the looper of the thread P2pConnector started. The
     * fields are filled by messages 1 and 2 and cleared by unInit, and later messages that find
     * the manager null only log.
     */
    public static class P2pHandler extends Handler {
        public WifiP2pManager.Channel channel;
        public WifiManager wifiManager;
        public String deviceName;
        public Application application;
        public SophonWifiP2pReceiver receiver;
        public WifiP2pManager wifiP2pManager;
        public InitCallback initCallback;
        public P2pSession p2pSession;
        public int port;
        /**
         * Although named for init, this flag only becomes true after a start (3) succeeds and only
         * becomes false in unInit (5). While it is set, messages 1, 2 and 3 are refused. A stop
         * (4) does not clear it, so starting again needs unInit and then init.
         */
        public boolean initialized; // 标识当前初始化状态

        public P2pHandler(@NonNull Looper looper) {
            super(looper);
            this.deviceName = "";
            this.initialized = false;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Stores the parameters without checking them; init already checked the
                // application and the port.
                case 1:
                    // 如果参数已初始化，则打印错误日志并返回
                    if (initialized) {
                        Logger.e("WifiP2pManager-WifiP2pHandler", "init() MSG_INIT_PARAM error mBInit is true");
                        return;
                    }

                    Logger.i("WifiP2pManager-WifiP2pHandler", "MSG_INIT_PARAM");
                    // 从消息对象中获取应用上下文，设备名称和端口号
                    this.application = (Application) msg.obj;
                    this.deviceName = msg.getData().getString("autoDeviceWiFiName");
                    this.port = msg.arg1;
                    break;
                case 2:
                    // 如果SDK已经初始化，则打印错误日志并返回
                    if (initialized) {
                        Logger.e("WifiP2pManager-WifiP2pHandler", "init() MSG_INIT error mBInit is true");
                        return;
                    }

                    Logger.i("WifiP2pManager-WifiP2pHandler", "MSG_INIT");
                    // The callback must be stored before initWifi, because the session created
                    // there is given this callback.
                    initCallback = (InitCallback) msg.obj;

                    initWifi();
                    break;
                case 3:
                    // 如果SDK已经初始化，则打印错误日志并返回
                    if (initialized) {
                        Logger.e("WifiP2pManager-WifiP2pHandler", "init() MSG_START error mBInit is true");
                        return;
                    }

                    // Before init (or after a failed one) there is nothing to start, and a later
                    // init must still be taken.
                    if (wifiP2pManager == null) {
                        Logger.e("WifiP2pManager-WifiP2pHandler", "init() MSG_START error mWifiP2pManager is null");
                        return;
                    }
                    Logger.i("WifiP2pManager-WifiP2pHandler", "MSG_START");

                    startConnect();
                    // 标记SDK为已初始化状态
                    initialized = true;
                    break;
                case 4:
                    Logger.i("WifiP2pManager-WifiP2pHandler", "MSG_STOP");

                    stopConnect();
                    break;
                case 5:
                    Logger.i("WifiP2pManager-WifiP2pHandler", "MSG_UN_INIT");

                    // Cleared before the release, so a fresh init posted after this unInit is
                    // accepted.
                    initialized = false;
                    unInit();
                    break;
                case 6:
                    Logger.i("WifiP2pManager-WifiP2pHandler", "MSG_DISCOVERY_PEERS");

                    discoverPeers();
                    break;
                case 7:
                    Logger.i("WifiP2pManager-WifiP2pHandler", "MSG_REQUEST_PEERS");

                    requestPeers();
                    break;
                case 8:
                    Logger.i("WifiP2pManager-WifiP2pHandler", "MSG_CONNECT_REMOTE_DEVICE");

                    // obj is the WifiP2pConfig built by peerListListener for the peer whose name
                    // matched.
                    connectRemoteDevice((WifiP2pConfig) msg.obj);
                    break;
                case 9:
                    Logger.i("WifiP2pManager-WifiP2pHandler", "MSG_REQUEST_CONNECTION_INFO");

                    requestConnectionInfo();
                    break;
                default:
                    Logger.e("WifiP2pManager-WifiP2pHandler", "handleMessage() error msg.what:" + msg.what);
                    break;
            }
        }

        /**
         * Sends onError(9, "") to the stored callback first, so the listener hears about it before
         * the state goes away. It then closes the session and the receiver, cleans the connection
         * cleaner and nulls each field set during init. From then on, messages 6 to 9 stop at
         * their null checks.
         */
        public final void unInit() {
            Logger.i("WifiP2pManager-WifiP2pHandler", "unInit()");
            if (initCallback != null) {
                initCallback.onError(9, "");
            }
            if (p2pSession != null) {
                p2pSession.close();
            }
            // Unregistered here unless stopConnect already did.
            if (receiver != null) {
                receiver.unregister(application);
            }
            ConnectionCleaner.getInstance().clean();
            wifiP2pManager = null;
            channel = null;
            receiver = null;
            application = null;
            initCallback = null;
            p2pSession = null;
            port = 0;
            deviceName = "";
        }

        /**
         * Needs message 1 to have stored the application and port first. The session is built
         * before the receiver, because the receiver is handed that session. The server manager
         * receives the same port as the session.
         */
        public final void initWifi() {
            Logger.i("WifiP2pManager-WifiP2pHandler", "init() application:" + application + ",sophonDeviceWifiName:" + deviceName + ",port:" + port + ",nativePath:" + P2pConnector.getInstance().getWorkFolderPath());
            p2pSession = new P2pSession(port, initCallback);

            wifiP2pManager = (WifiP2pManager) application.getSystemService(Context.WIFI_P2P_SERVICE);
            // Channel callbacks run on this looper, so the session calls in requestConnectionInfo
            // come after or before stopConnect and unInit, never beside them.
            channel = wifiP2pManager.initialize(application, getLooper(), null);

            // 获取WiFi管理器实例
            wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);

            ServerManager.getInstance().setPort(port);
            // 初始化WiFi P2P接收器，并注册广播接收器
            receiver = new SophonWifiP2pReceiver(p2pSession);
            receiver.register(application);
        }

        /**
         * Wi-Fi is turned on before discovery starts, since Wi-Fi Direct discovery needs Wi-Fi to
         * be on.
         */
        public final void startConnect() {
            Logger.i("WifiP2pManager-WifiP2pHandler", "startConnect()");
            // 尝试打开WiFi
            openWifi();
            // 发现可用的P2P设备
            discoverPeers();
        }

        /**
         * Cancels the queued work, unregisters the receiver and closes the session. It then asks
         * the framework to remove any group and cancel any pending connect. Those two calls run
         * asynchronously, and their results are only logged.
         */
        public final void stopConnect() {
            if (wifiP2pManager == null) {
                Logger.e("WifiP2pManager-WifiP2pHandler", "stopConnect() mWifiP2pManager is null");
                return;
            }
            Logger.i("WifiP2pManager-WifiP2pHandler", "stopConnect()");
            // Pending discovery retries (6) and peer queries (7) end with the connection.
            removeMessages(6);
            removeMessages(7);
            // 注销WiFi P2P接收器
            // A second stop finds it unregistered already.
            if (receiver != null) {
                receiver.unregister(application);
            }
            receiver = null;
            p2pSession.close();

            wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    Logger.i("WifiP2pManager-WifiP2pHandler", "removeGroup()-stopConnect() onSuccess");
                }

                @Override
                public void onFailure(int reason) {
                    Logger.e("WifiP2pManager-WifiP2pHandler", "removeGroup()-stopConnect() onFailure reason:" + reason);
                }
            });
            wifiP2pManager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    Logger.i("WifiP2pManager-WifiP2pHandler", "cancelConnect()-stopConnect() onSuccess");
                }

                @Override
                public void onFailure(int reason) {
                    Logger.e("WifiP2pManager-WifiP2pHandler", "cancelConnect()-stopConnect() onFailure reason:" + reason);
                }
            });
        }

        public final void discoverPeers() {
            if (wifiP2pManager == null) {
                Logger.e("WifiP2pManager-WifiP2pHandler", "discoverPeers() mWifiP2pManager is null");
                return;
            }
            // 发现可用的P2P设备
            removeMessages(6);

            Logger.i("WifiP2pManager-WifiP2pHandler", "discoverPeers()");
            wifiP2pManager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    Logger.i("WifiP2pManager-WifiP2pHandler", "discoverPeers() onSuccess");
                    // After a successful start, discovery repeats every 30 s until a connect
                    // succeeds or a stop happens. The peer list is requested 500 ms after each
                    // start.
                    sendEmptyMessageDelayed(6, 30000L);
                    sendEmptyMessageDelayed(7, 500L);
                }

                @Override
                public void onFailure(int reasonCode) {
                    Logger.e("WifiP2pManager-WifiP2pHandler", "discoverPeers() onFailure() reasonCode:" + reasonCode);
                    // A failed start is retried after 10 s, with no peer query.
                    sendEmptyMessageDelayed(6, 10000L);
                }
            });
        }

        public final void requestPeers() {
            if (wifiP2pManager == null) {
                Logger.e("WifiP2pManager-WifiP2pHandler", "requestPeers() mWifiP2pManager is null");
                return;
            }

            Logger.i("WifiP2pManager-WifiP2pHandler", "requestPeers()");
            // The answer arrives in peerListListener on this looper.
            wifiP2pManager.requestPeers(channel, peerListListener);
        }

        public final void connectRemoteDevice(WifiP2pConfig config) {
            Logger.i("WifiP2pManager-WifiP2pHandler", "connectRemoteDevice() config:" + config);
            if (wifiP2pManager == null || config == null) {
                Logger.e("WifiP2pManager-WifiP2pHandler", "connectRemoteDevice() invalid param mWifiP2pManager:" + wifiP2pManager + ",config:" + config);
                return;
            }

            wifiP2pManager.connect(channel, config, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    Logger.i("WifiP2pManager-WifiP2pHandler", "connect() onSuccess");
                    // A successful connect ends the discovery retries and asks for the connection
                    // info straight away.
                    removeMessages(6);
                    sendEmptyMessage(9);
                }

                @Override
                public void onFailure(int reason) {
                    Logger.e("WifiP2pManager-WifiP2pHandler", "connect() onFailure reason:" + reason);
                    // Only a BUSY failure retries discovery, after 2 s. Other failures are only
                    // logged, and any discovery retry already queued still runs.
                    if (WifiP2pManager.BUSY == reason) {
                        sendEmptyMessageDelayed(6, 2000L);
                    }
                }
            });
        }

        public final void requestConnectionInfo() {
            if (wifiP2pManager == null) {
                Logger.e("WifiP2pManager-WifiP2pHandler", "requestConnectionInfo() mWifiP2pManager is null");
                return;
            }

            Logger.i("WifiP2pManager-WifiP2pHandler", "requestConnectionInfo()");
            wifiP2pManager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                @Override
                public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
                    Logger.i("WifiP2pManager-WifiP2pHandler", "onConnectionInfoAvailable() wifiP2pInfo:" + wifiP2pInfo);
                    // The group owner starts the owner side of the session and a client connects
                    // to the owner's address. With no group formed yet, discovery runs again in 5
                    // s. After unInit there is no session and the answer is dropped.
                    if (p2pSession == null) {
                        return;
                    }
                    // groupFormed with isGroupOwner means this device hosts the group. groupFormed
                    // alone means it joins the host at groupOwnerAddress.
                    if (wifiP2pInfo.groupFormed && wifiP2pInfo.isGroupOwner) {
                        Logger.i("WifiP2pManager-WifiP2pHandler", "onConnectionInfoAvailable() This device is the Group Owner.");

                        p2pSession.startGroupOwner();
                    } else if (wifiP2pInfo.groupFormed) {
                        Logger.i("WifiP2pManager-WifiP2pHandler", "onConnectionInfoAvailable() This device is a Group Client.");

                        p2pSession.connectToGroupOwner(wifiP2pInfo.groupOwnerAddress.getHostAddress());
                    } else {
                        Logger.i("WifiP2pManager-WifiP2pHandler", "onConnectionInfoAvailable() No group has been formed yet.");
                        sendEmptyMessageDelayed(6, 5000L);
                    }
                }
            });
        }

        /**
         * 回调监听器，接收可用的WiFi P2P设备列表
         */
        public final WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener() {
            @Override
            public void onPeersAvailable(WifiP2pDeviceList peerList) {
                // Removes any queued peer query, so the checks below schedule the next one afresh.
                removeMessages(7);
                // With no peers, the list is requested again after 10 s.
                if (peerList == null || peerList.getDeviceList().isEmpty()) {
                    sendEmptyMessageDelayed(7, 10000L);
                    Logger.e("WifiP2pManager-WifiP2pHandler", "onPeersAvailable() peerList is null");
                    return;
                }
                Logger.i("WifiP2pManager-WifiP2pHandler", "onPeersAvailable() peerList:" + peerList);
                // 遍历找到的设备列表
                for (WifiP2pDevice wifiP2pDevice : peerList.getDeviceList()) {
                    Logger.i("WifiP2pManager-WifiP2pHandler", "onPeersAvailable() wifiP2pDevice:" + wifiP2pDevice);

                    if (wifiP2pDevice == null) {
                        Logger.e("WifiP2pManager-WifiP2pHandler", "onPeersAvailable() wifiP2pDevice is null");
                        continue;
                    }

                    Logger.i("WifiP2pManager-WifiP2pHandler", "onPeersAvailable() discover deviceName:" + wifiP2pDevice.deviceName);
                    Logger.i("WifiP2pManager-WifiP2pHandler", "onPeersAvailable() target deviceName:" + deviceName);

                    // 如果找到的设备名称与目标设备名称一致，则尝试建立连接
                    if (deviceName.equals(wifiP2pDevice.deviceName)) {
                        WifiP2pConfig config = new WifiP2pConfig();
                        config.deviceAddress = wifiP2pDevice.deviceAddress;
                        // 15 is the highest group-owner intent Wi-Fi Direct accepts. It asks the
                        // framework to make this device the group owner.
                        config.groupOwnerIntent = 15;

                        Message msg = obtainMessage(8);
                        msg.obj = config;
                        sendMessage(msg);
                    } else {
                        // Each peer that does not match queues its own query after 10 s. For
                        // example, a list of three other devices queues three. A list holding both
                        // the target and others posts message 8 and these queries.
                        sendEmptyMessageDelayed(7, 10000L);
                        Logger.e("WifiP2pManager-WifiP2pHandler", "onPeersAvailable() not find targetName:" + deviceName);
                    }
                }
            }
        };

        /**
         * 打开WiFi
         */
        public final void openWifi() {
            // Enables Wi-Fi only when it is off. The log line is written without checking the
            // result of setWifiEnabled.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
                Logger.i("WifiP2pManager-WifiP2pHandler", "openWifi(): wifi is open");
            } else {
                Logger.i("WifiP2pManager-WifiP2pHandler", "openWifi(): wifi is already open");
            }
        }
    }

    /**
     * Receives Logger's info and error lines once init has passed it to Logger.setListener.
     */
    public interface LogListener {
        void i(String tag, String msg);

        void e(String tag, String msg);
    }

    /**
     * Error codes sent in this class: 1 for a null application, 2 for an invalid port, 3 for a
     * missing work folder, and 9 when unInit runs.
     */
    public interface InitCallback {
        void onError(int err, String msg);

        void onStatus(String status);
    }
}
