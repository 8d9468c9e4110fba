/*
 * Single-value enum; OK_HTTP_RESPONSE is the only way an answer can be returned.
 */
package unnamed;

/** How RequestExecutor hands back an answer; OK_HTTP_RESPONSE gives the raw answer unparsed. */
public enum ResponseType {
    OK_HTTP_RESPONSE
}
