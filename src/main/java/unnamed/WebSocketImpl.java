/*
 * The client side of one WebSocket connection. startHandshake queues the upgrade request, callers
 * feed received bytes to decode, and a write loop drains outQueue. The state moves from CONNECTING
 * to OPEN to CLOSING to CLOSED, and only OPEN lets data frames out. Unparsed bytes stay in input
 * across decode calls, so a frame split over two reads is completed on the next one.
 */
package unnamed;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The engine of one client connection: writes the handshake and frames to outQueue (a write loop
 * sends them), reads the server's bytes through decode, and tells the listener of open, messages
 * and close. Pings are answered with pongs; a close is answered with a close.
 */
public class WebSocketImpl implements WebSocketListener {
    public static final int READ_BUFFER_SIZE = 16384;
    /**
     * The state only moves forward, and closeConnection is the single place that sets CLOSED.
     */
    private static final int CONNECTING = 0, OPEN = 1, CLOSING = 2, CLOSED = 3;

    public final BlockingQueue<ByteBuffer> outQueue = new LinkedBlockingQueue<>();
    private final WebSocketAdapter listener;
    private final Draft draft;
    /**
     * Volatile so that send, sendFrame and isClosed, which read it without the lock, see the
     * latest state.
     */
    private volatile int state = CONNECTING;
    /**
     * Set by startHandshake and checked once against the server's Sec-WebSocket-Accept header.
     */
    private String expectedAccept;
    /**
     * Holds bytes received but not yet consumed as the handshake or as a frame.
     */
    private byte[] input = new byte[0];

    public WebSocketImpl(WebSocketAdapter listener, Draft draft) {
        this.listener = listener;
        this.draft = draft;
    }

    public void startHandshake(ClientHandshakeBuilder handshake) {
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        // The key is 16 random bytes in Base64 without line breaks, which makes a 24-character
        // value.
        String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
        expectedAccept = draft.acceptFor(key);
        outQueue.add(ByteBuffer.wrap(draft.createHandshake(handshake, key)));
    }

    public void send(String text) {
        if (state != OPEN) {
            // send throws whenever the state is not OPEN, closing included, while sendFrame drops
            // such frames without an error.
            throw new NotYetConnectedException();
        }
        sendFrame(Framedata.text(text));
    }

    @Override
    public void sendFrame(Framedata framedata) {
        // Once closing has started, only a close frame may still be queued; every other frame is
        // dropped.
        if (state == OPEN || (state == CLOSING && framedata.opcode == Framedata.CLOSE)) {
            outQueue.add(ByteBuffer.wrap(draft.createFrame(framedata)));
        }
    }

    public void close(int code) {
        close(code, "");
    }

    /** Starts the closing handshake; before the connection is open it just ends it. */
    public synchronized void close(int code, String reason) {
        if (state == OPEN) {
            // The state turns CLOSING before the close frame is sent, so sendFrame lets that frame
            // through and refuses any later data.
            state = CLOSING;
            sendFrame(Framedata.close(code, reason));
        } else if (state == CONNECTING) {
            // Before the handshake is done there is no peer to tell, so the connection ends at
            // once. In CLOSING or CLOSED, a second close does nothing.
            closeConnection(code, reason);
        }
    }

    public void closeConnection(int code, String message) {
        closeConnection(code, message, false);
    }

    private void closeConnection(int code, String message, boolean remote) {
        synchronized (this) {
            // The check and the set happen under the lock, so onWebsocketClose fires only once
            // even when two threads close together. The callback itself runs outside the lock.
            if (state == CLOSED) {
                return;
            }
            state = CLOSED;
        }
        listener.onWebsocketClose(this, code, message, remote);
    }

    public void endOfInput() {
        // Input that ends after our close frame counts as a normal close, code 1000. Input that
        // ends at any other time is abnormal, code 1006.
        closeConnection(state == CLOSING ? 1000 : 1006, "", true);
    }

    public boolean isClosed() {
        return state == CLOSED;
    }

    public boolean isDone() {
        return state == CLOSED;
    }

    public void decode(ByteBuffer bytes) {
        // New bytes are appended to the leftover input, and the ByteBuffer's position moves to its
        // limit.
        byte[] joined = new byte[input.length + bytes.remaining()];
        System.arraycopy(input, 0, joined, 0, input.length);
        bytes.get(joined, input.length, bytes.remaining());
        input = joined;
        // Nothing is parsed until the header block is complete. A refused handshake also stops
        // here, with the state already CLOSED.
        if (state == CONNECTING && !readHandshake()) {
            return;
        }
        int[] used = new int[1];
        Framedata frame;
        // parseFrame reports in used[0] how many bytes it consumed. The loop stops on an
        // incomplete frame, leaving its bytes for the next call, or as soon as a close has ended
        // the connection.
        while (state != CLOSED && (frame = draft.parseFrame(input, input.length, used)) != null) {
            input = java.util.Arrays.copyOfRange(input, used[0], input.length);
            onFrame(frame);
        }
    }

    private boolean readHandshake() {
        // ISO-8859-1 maps every byte to exactly one char, so the index of the blank line is also
        // the byte offset used to cut input.
        String text = new String(input, StandardCharsets.ISO_8859_1);
        int end = text.indexOf("\r\n\r\n");
        if (end < 0) {
            return false;
        }
        String[] lines = text.substring(0, end).split("\r\n");
        String[] status = lines[0].split(" ", 3);
        // A status line such as "HTTP/1.1 101 Switching Protocols" splits into at most three
        // parts, giving the code 101 and the reason text.
        ServerHandshake handshake = new ServerHandshake(Integer.parseInt(status[1]), status.length > 2 ? status[2] : "");
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            // Header lines with no colon, or with the colon first, are skipped.
            if (colon > 0) handshake.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
        }
        // Bytes after the blank line may already be the first frames, so they stay in input for
        // the frame loop.
        input = java.util.Arrays.copyOfRange(input, end + 4, input.length);
        // The server must answer 101 and echo the accept value derived from our key. Anything else
        // is reported as an error and ends the connection with 1002.
        if (handshake.httpStatus != 101 || !expectedAccept.equals(handshake.getFieldValue("Sec-WebSocket-Accept"))) {
            listener.onWebsocketError(this, new InvalidHandshakeException("handshake refused: " + lines[0]));
            closeConnection(1002, "handshake refused");
            return false;
        }
        // OPEN is set before onWebsocketOpen, so the listener can already send from inside that
        // callback.
        state = OPEN;
        listener.onWebsocketOpen(this, handshake);
        return true;
    }

    private void onFrame(Framedata frame) {
        switch (frame.opcode) {
            case Framedata.TEXT:
                listener.onWebsocketMessage(this, new String(frame.payload, StandardCharsets.UTF_8));
                break;
            case Framedata.BINARY:
                listener.onWebsocketMessage(this, ByteBuffer.wrap(frame.payload));
                break;
            case Framedata.PING:
                // The pong echoes the ping's payload.
                sendFrame(new Framedata(Framedata.PONG, frame.payload));
                break;
            case Framedata.CLOSE:
                int code = frame.closeCode();
                // A server close that arrives while open is answered with the same code and
                // reason, and the connection then ends as closed by the remote side. A close that
                // answers our own close ends the connection as locally started.
                if (state == OPEN) {
                    listener.onWebsocketClosing(this, code, frame.closeReason(), true);
                    state = CLOSING;
                    sendFrame(Framedata.close(code, frame.closeReason()));
                    closeConnection(code, frame.closeReason(), true);
                } else {
                    closeConnection(code, frame.closeReason(), false);
                }
                break;
            default:
                break;
        }
    }
}
