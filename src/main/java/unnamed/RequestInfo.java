/*
 * Plain data holder for one package request's fields and string parameters; it has no behavior.
 */
package unnamed;

import java.util.Map;

public class RequestInfo {

    public String url;

    public String checkCode;

    public String name;

    public String tag;

    public String version;

    public String sourceUrl;


    public Map<String, String> params;
}
