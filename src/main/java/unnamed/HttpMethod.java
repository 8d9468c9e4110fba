/*
 * Enumerates the two HTTP request methods, GET and POST, as constants.
 */
package unnamed;

public enum HttpMethod {
    GET, POST
}
