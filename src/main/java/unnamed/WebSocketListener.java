/*
 * The sending side of a connection as the adapter's heartbeat sees it; WebSocketImpl implements
 * it.
 */
package unnamed;

/** One WebSocket connection: frames can be sent on it. */
public interface WebSocketListener {
    void sendFrame(Framedata framedata);
}
