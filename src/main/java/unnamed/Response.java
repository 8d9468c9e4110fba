/*
 * Holds either parsed data or an error, depending on which constructor was used. The raw answer is
 * attached afterwards through setRawResponse and stays null until then.
 */
package unnamed;

/** RequestExecutor's answer: the parsed data or the error, and the raw answer. */
public class Response<T> {
    public T data;
    public NaviException error;
    public RawResponse rawResponse;

    public Response(T data) {
        this.data = data;
    }

    public Response(NaviException error) {
        this.error = error;
    }

    public void setRawResponse(RawResponse rawResponse) {
        this.rawResponse = rawResponse;
    }
}
