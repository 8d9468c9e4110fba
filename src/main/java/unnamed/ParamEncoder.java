/*
 * Builds a form-encoded query string from name/value pairs.
 */
package unnamed;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

public class ParamEncoder {
    /** "a=1&b=x%20y": each name and value URL-encoded, in list order. */
    public static String encode(List<ParamPair> params, Charset charset) {
        StringBuilder out = new StringBuilder();
        for (ParamPair pair : params) {
            if (out.length() > 0) {
                out.append('&');
            }
            // URLEncoder does form encoding, so a space becomes "+", not "%20": a=1 and b="x y"
            // give "a=1&b=x+y". A null value is encoded as empty, giving "b=".
            out.append(URLEncoder.encode(pair.name, charset)).append('=')
                    .append(URLEncoder.encode(pair.value == null ? "" : pair.value, charset));
        }
        return out.toString();
    }
}
