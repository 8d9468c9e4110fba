/*
 * Sends every param as a UTF-8 form-encoded POST body rather than in the URL. It does this by
 * hiding the params from getParams and encoding them in getEntityBytes.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A POST whose params go in a form-encoded body instead of the query. */
public class FormRequest extends BaseRequest {
    public FormRequest() {
        method = "POST";
        addHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public Map<String, String> getParams() {
        // Returning null keeps the params out of the query string, so they travel only in the
        // body.
        return null;
    }

    @Override
    public byte[] getEntityBytes() {
        List<ParamPair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            pairs.add(new ParamPair(param.getKey(), param.getValue()));
        }
        // Pairs follow the map's iteration order, and the encoded string is then turned into UTF-8
        // bytes.
        return ParamEncoder.encode(pairs, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
    }
}
