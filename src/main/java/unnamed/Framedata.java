/*
 * Holds one frame's opcode and payload in final fields. Factories build text and close frames, and
 * two readers split a close payload back into its code and reason.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/** One WebSocket frame: its opcode and payload. */
public class Framedata {
    /**
     * Opcode values from the WebSocket framing standard.
     */
    public static final int CONTINUOUS = 0, TEXT = 1, BINARY = 2, CLOSE = 8, PING = 9, PONG = 10;

    public final int opcode;
    public final byte[] payload;

    public Framedata(int opcode, byte[] payload) {
        this.opcode = opcode;
        this.payload = payload;
    }

    public static Framedata text(String text) {
        return new Framedata(TEXT, text.getBytes(StandardCharsets.UTF_8));
    }

    /** A close frame: the code in two bytes, then the reason. */
    public static Framedata close(int code, String reason) {
        // A null reason yields a two-byte payload that holds only the code.
        byte[] text = reason == null ? new byte[0] : reason.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[2 + text.length];
        // Big-endian: code 1000 gives bytes 0x03 then 0xE8, and any bits above the low 16 are
        // dropped by the byte casts.
        payload[0] = (byte) (code >> 8);
        payload[1] = (byte) code;
        System.arraycopy(text, 0, payload, 2, text.length);
        return new Framedata(CLOSE, payload);
    }

    public int closeCode() {
        // Masking with 0xff undoes sign extension, so bytes 0x03, 0xE8 read back as 1000; a
        // payload shorter than two bytes yields 1005.
        return payload.length >= 2 ? ((payload[0] & 0xff) << 8) | (payload[1] & 0xff) : 1005;
    }

    public String closeReason() {
        // The reason is everything after the two code bytes, decoded as UTF-8, and is empty when
        // nothing follows them.
        return payload.length > 2 ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
    }
}
