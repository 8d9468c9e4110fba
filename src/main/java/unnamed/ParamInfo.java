/*
 * Mutable holder for host, path, secure flag, token and port, defaulting to null, false and 0.
 */
package unnamed;

public class ParamInfo {
    public String host = null;
    public String path = null;
    public boolean secure = false;
    public String token = null;
    public int port = 0;
}
