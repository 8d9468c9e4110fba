/*
 * Defines a WebSocket protocol version as an abstract class. A connection uses it to write the
 * opening handshake and to compute the accept key it expects from the server. After that, it
 * encodes outgoing frames and cuts incoming bytes into frames with it.
 */
package unnamed;

/** A WebSocket protocol version: how handshakes and frames are written and read. */
public abstract class Draft {
    /** The handshake request for the given client handshake and key. */
    public abstract byte[] createHandshake(ClientHandshakeBuilder handshake, String key);

    /** The Sec-WebSocket-Accept value the server must answer to the key. */
    public abstract String acceptFor(String key);

    public abstract byte[] createFrame(Framedata frame);

    /** The first complete frame of the buffer's bytes [0, length), or null; used[0] gets its size. */
    public abstract Framedata parseFrame(byte[] buffer, int length, int[] used);

    /** Forgets any state of the last connection. */
    public void reset() {
    }
}
