/*
 * Derives a fixed-length cache key from any URL by hashing it, so the key fits in a file name
 * whatever characters the URL contains.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Cache keys of URLs. */
public final class UrlHelper {

    /** The URL as a file-name-safe key: the hex MD5 of its text. */
    public static String normalize(String url) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives a
            // 32-character key.
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
