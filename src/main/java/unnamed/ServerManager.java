/*
 * A shared singleton that holds one port.
 */
package unnamed;

/**
 * The port the P2P session serves on (group owner) or connects to (client).
 */
public final class ServerManager {
    private static final ServerManager INSTANCE = new ServerManager();
    /**
     * volatile, so a port set on one thread is seen on others; it is 0 until setPort.
     */
    private volatile int port;

    public static ServerManager getInstance() {
        return INSTANCE;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }
}
