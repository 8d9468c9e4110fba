/*
 * Static helpers that pair Android Base64 without line breaks (NO_WRAP) with UTF-8 byte
 * conversion.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base64 and UTF-8 conversions.
 */
public final class Base64Util2 {

    public static byte[] base64ToBytes(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    public static String bytesToBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] stringToBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The params sorted by name as "k=v&k2=v2", Base64-coded: the text a connection signs. */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts keys in natural string order, so {b=2, a=1} becomes "a=1&b=2"
        // before encoding. Values are not escaped, and a null value is appended as "null".
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            // The separator is added only once text is non-empty, so the result never starts with
            // "&".
            text.append(text.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        return bytesToBase64(stringToBytes(text.toString()));
    }
}
