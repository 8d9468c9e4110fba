/*
 * Opens one TCP link between Wi-Fi P2P peers. The owner side binds a ServerSocket and accepts a
 * single peer on a background thread, and the client side dials the owner on another thread.
 * Either way the socket lands in the volatile field, is registered with ConnectionCleaner and is
 * reported as "connected". close shuts both sockets and nulls them, so startGroupOwner can bind
 * again.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The socket link over a formed Wi-Fi P2P group: the group owner listens on the port, a client
 * connects to the owner's address. Status goes to the init callback ("connected"), failures as
 * error 10.
 */
public class P2pSession {
    private final int port;
    private final P2pConnector.InitCallback callback;
    private ServerSocket server;
    /**
     * Volatile because the accept or connect thread writes it while other threads read it through
     * getSocket; it is null until connected and after close.
     */
    private volatile Socket socket;

    public P2pSession(int port, P2pConnector.InitCallback callback) {
        this.port = port;
        this.callback = callback;
    }

    public Socket getSocket() {
        return socket;
    }

    public synchronized void startGroupOwner() {
        // A second call while a server exists is ignored, so a session has at most one server
        // socket.
        if (server != null) return;
        try {
            server = new ServerSocket(port);
            ConnectionCleaner.getInstance().add(server);
        } catch (IOException e) {
            fail("startGroupOwner() " + e);
            return;
        }
        final ServerSocket s = server;
        new Thread(() -> {
            try {
                // Only one peer is accepted. A failure here, including the one a close during
                // accept causes, is only logged and never reaches the callback.
                connected(s.accept());
            } catch (IOException e) {
                Logger.e("WifiP2pSession", "accept() " + e);
            }
        }, "WifiP2pServer").start();
    }

    public void connectToGroupOwner(final String ip) {
        new Thread(() -> {
            try {
                Socket s = new Socket();
                // Gives up after 5000 ms if the owner does not answer; the failure reaches the
                // callback as error 10.
                s.connect(new InetSocketAddress(ip, port), 5000);
                connected(s);
            } catch (IOException e) {
                fail("connectToGroupOwner() " + e);
            }
        }, "WifiP2pClient").start();
    }

    public synchronized void close() {
        try {
            if (socket != null) socket.close();
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        socket = null;
        server = null;
    }

    private void connected(Socket s) {
        socket = s;
        ConnectionCleaner.getInstance().add(s);
        Logger.i("WifiP2pSession", "connected " + s.getRemoteSocketAddress());
        if (callback != null) callback.onStatus("connected");
    }

    private void fail(String msg) {
        Logger.e("WifiP2pSession", msg);
        if (callback != null) callback.onError(10, msg);
    }
}
