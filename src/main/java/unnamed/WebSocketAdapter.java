/*
 * The base class that a concrete WebSocket side extends: it stores socket options, runs the
 * heartbeat timer, and declares the callbacks that WebSocketImpl calls. Starting and stopping the
 * timer are synchronized on the adapter, so starting twice replaces the old timer rather than
 * running two.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The callbacks of a WebSocket engine, and the socket options and heartbeat of its side: a ping on
 * every connection each heartbeat interval while connected.
 */
public abstract class WebSocketAdapter {
    private boolean tcpNoDelay;
    private boolean reuseAddress;
    /**
     * Defaults to 60 seconds. A change takes effect at the next startConnectionLostTimer call, not
     * on a timer that is already running.
     */
    private int heartbeatSeconds = 60;
    private Timer heartbeatTimer;

    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setReuseAddress(boolean reuseAddress) {
        this.reuseAddress = reuseAddress;
    }

    public boolean isReuseAddress() {
        return reuseAddress;
    }

    /** Seconds between pings; 0 turns the heartbeat off. */
    public void setHeartbeat(int seconds) {
        this.heartbeatSeconds = seconds;
    }

    protected synchronized void startConnectionLostTimer() {
        // Any running timer is cancelled first, so a restart never leaves two timers pinging.
        stopConnectionLostTimer();
        if (heartbeatSeconds <= 0) {
            return;
        }
        // A daemon timer thread does not keep the process alive on its own.
        heartbeatTimer = new Timer("WebSocketHeartbeat", true);
        // The first ping comes one full interval after start. Multiplying by 1000L does the math
        // in long, so large second counts do not overflow an int.
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // getConnections is read on every tick, so connections added or removed later are
                // covered. Each ping carries an empty payload.
                for (WebSocketListener connection : getConnections()) {
                    connection.sendFrame(new Framedata(Framedata.PING, new byte[0]));
                }
            }
        }, heartbeatSeconds * 1000L, heartbeatSeconds * 1000L);
    }

    protected synchronized void stopConnectionLostTimer() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    public abstract Collection<WebSocketListener> getConnections();

    public abstract void onWebsocketMessage(WebSocketListener conn, String message);

    public abstract void onWebsocketMessage(WebSocketListener conn, ByteBuffer blob);

    public abstract void onWebsocketOpen(WebSocketListener conn, Handshakedata handshake);

    public abstract void onWebsocketClose(WebSocketListener conn, int code, String reason, boolean remote);

    public abstract void onWebsocketClosing(WebSocketListener conn, int code, String reason, boolean remote);

    public abstract void onCloseNotify(WebSocketListener conn, int code, String message);

    public abstract void onWebsocketError(WebSocketListener conn, Exception ex);

    public abstract void onWriteDemand(WebSocketListener conn);
}
