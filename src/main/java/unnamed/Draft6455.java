/*
 * Implements RFC 6455 for the client side. The handshake is a GET request carrying the upgrade
 * headers, the random key and version 13, followed by the builder's extra fields. acceptFor gives
 * the value that the server's Sec-WebSocket-Accept header must equal. Outgoing frames are always
 * single final frames with a fresh random mask. parseFrame reads one frame at a time from the
 * front of a buffer and unmasks only when the mask bit is set.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

/** RFC 6455: masked client frames, unmasked server frames, the SHA-1 accept key. */
public class Draft6455 extends Draft {
    /**
     * The fixed GUID from RFC 6455 that is appended to the client key before hashing.
     */
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private final SecureRandom random = new SecureRandom();

    @Override
    public byte[] createHandshake(ClientHandshakeBuilder handshake, String key) {
        StringBuilder request = new StringBuilder("GET ").append(handshake.getResourcePath()).append(" HTTP/1.1\r\n");
        request.append("Upgrade: websocket\r\nConnection: Upgrade\r\n");
        request.append("Sec-WebSocket-Key: ").append(key).append("\r\nSec-WebSocket-Version: 13\r\n");
        for (Map.Entry<String, String> field : handshake.fields.entrySet()) {
            request.append(field.getKey()).append(": ").append(field.getValue()).append("\r\n");
        }
        // The empty line ends the header block; without it the server keeps waiting for headers.
        return request.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String acceptFor(String key) {
        try {
            // Hashes the ASCII bytes of key plus GUID with SHA-1, then encodes them as Base64
            // without line breaks, because the header value must stay on one line.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(sha1, Base64.NO_WRAP);
        } catch (Exception e) {
            // SHA-1 is a required algorithm on Java platforms, so this only wraps an unexpected
            // failure.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] createFrame(Framedata frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // FIN bit always set: each message goes out as one unfragmented frame.
        out.write(0x80 | frame.opcode);
        int length = frame.payload.length;
        // The length is written with the mask bit set in the second byte: lengths under 126 fit in
        // 7 bits, lengths under 65536 follow 126 as 16 bits, and larger ones follow 127 as 64
        // bits. Example: a 200-byte payload gives 0xFE, 0x00, 0xC8 and then the 4 mask bytes, 8
        // header bytes in all.
        if (length < 126) {
            out.write(0x80 | length);
        } else if (length < 65536) {
            out.write(0x80 | 126);
            out.write(length >> 8);
            out.write(length);
        } else {
            out.write(0x80 | 127);
            // An int length fills only the low 32 bits, so the upper four bytes come out as zero.
            for (int shift = 56; shift >= 0; shift -= 8) out.write((int) ((long) length >> shift));
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        out.write(mask, 0, 4);
        // Client frames must be masked: each payload byte is XORed with mask byte i mod 4.
        for (int i = 0; i < length; i++) out.write(frame.payload[i] ^ mask[i % 4]);
        return out.toByteArray();
    }

    @Override
    public Framedata parseFrame(byte[] buffer, int length, int[] used) {
        // null means not enough bytes yet. used[0] is left unchanged, so the caller waits for more
        // data and retries from the same buffer start.
        if (length < 2) return null;
        int opcode = buffer[0] & 0x0f;
        boolean masked = (buffer[1] & 0x80) != 0;
        // Example: bytes 0x81 0x05 give opcode 1, no mask, a 5-byte payload starting at offset 2,
        // and used[0] = 7.
        long size = buffer[1] & 0x7f;
        int pos = 2;
        if (size == 126) {
            if (length < 4) return null;
            size = ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);
            pos = 4;
        } else if (size == 127) {
            if (length < 10) return null;
            size = 0;
            for (int i = 2; i < 10; i++) size = (size << 8) | (buffer[i] & 0xff);
            pos = 10;
        }
        byte[] mask = null;
        if (masked) {
            if (length < pos + 4) return null;
            mask = new byte[]{buffer[pos], buffer[pos + 1], buffer[pos + 2], buffer[pos + 3]};
            pos += 4;
        }
        // The whole payload must be present; a partial frame returns null rather than a short
        // payload.
        if (length < pos + size) return null;
        byte[] payload = new byte[(int) size];
        for (int i = 0; i < size; i++) payload[i] = (byte) (buffer[pos + i] ^ (mask == null ? 0 : mask[i % 4]));
        // Tells the caller how many bytes to drop before parsing the next frame.
        used[0] = pos + (int) size;
        return new Framedata(opcode, payload);
    }
}
