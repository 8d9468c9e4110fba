/*
 * Reads the charset parameter out of a header map, matching the Content-Type name in any letter
 * case.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class CharsetUtils {
    /** The charset named in the Content-Type header, UTF-8 when none is named. */
    public static String parseCharset(Map<String, List<String>> headers) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (!"Content-Type".equalsIgnoreCase(entry.getKey())) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    // For "text/html; charset=\"GBK\"" the second part trims to charset="GBK",
                    // splits at its first = and yields GBK once the quotes are removed; a part
                    // with no = is skipped.
                    for (String part : value.split(";")) {
                        String[] pair = part.trim().split("=", 2);
                        if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                            return pair[1].trim().replace("\"", "");
                        }
                    }
                }
            }
        }
        return "UTF-8";
    }
}
