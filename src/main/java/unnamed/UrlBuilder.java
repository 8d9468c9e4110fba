/*
 * Collects parameters and raw query strings, and build joins them onto the base URL in one pass.
 * getParams returns the live list, so callers can still change it before building.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Builds a URL from a base, parameters and raw query parts. */
public class UrlBuilder {
    private final String url;
    private final List<ParamPair> params = new ArrayList<>();
    private final List<String> rawQueries = new ArrayList<>();

    public UrlBuilder(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        params.add(new ParamPair(name, value));
    }

    public List<ParamPair> getParams() {
        return params;
    }

    /** A query part added as written, after the parameters. */
    public void appendQuery(String query) {
        rawQueries.add(query);
    }

    public String build(String charset) {
        StringBuilder query = new StringBuilder(ParamEncoder.encode(params, Charset.forName(charset)));
        for (String raw : rawQueries) {
            // A "&" goes in front of a raw part only after a non-empty prefix. With param a=1 and
            // raw "b=2" the query is "a=1&b=2", and with no params it is just "b=2".
            query.append(query.length() > 0 ? "&" : "").append(raw);
        }
        if (query.length() == 0) {
            return url;
        }
        // A base that already holds "?" gets "&" instead, so "x?k=v" plus "a=1" gives "x?k=v&a=1".
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
