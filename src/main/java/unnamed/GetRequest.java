/*
 * Configures the request in its constructor. The query becomes the base URL, the caller's params
 * are added first, and the common params follow only when asked for.
 */
package unnamed;

import java.util.Map;

/**
 * A byte-body request built from a query, the caller's params and the common params; the common
 * params go only when useCommonParams is set.
 */
public class GetRequest extends ByteRequest {
    public GetRequest(String query, Map<String, String> extraParams, Map<String, String> commonParams, boolean useCommonParams) {
        setBaseUrl(query);
        addParams(extraParams);
        if (useCommonParams) {
            addParams(commonParams);
        }
    }
}
