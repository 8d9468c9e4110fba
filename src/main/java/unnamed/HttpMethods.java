/*
 * Classifies HTTP method names by exact, case-sensitive match; every body-carrying method also
 * counts as a request method.
 */
package unnamed;

public class HttpMethods {

    public static boolean isBodyMethod(String method) {
        return "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method) || "PROPPATCH".equals(method) || "REPORT".equals(method);
    }

    public static boolean isRequestMethod(String method) {
        return isBodyMethod(method) || "OPTIONS".equals(method) || "DELETE".equals(method) || "PROPFIND".equals(method) || "MKCOL".equals(method) || "LOCK".equals(method);
    }
}
