/*
 * Turns one request into a response; any failure propagates as a checked Exception.
 */
package unnamed;

public interface RequestHandler {
    BaseResponse handle(BaseRequest request) throws Exception;
}
