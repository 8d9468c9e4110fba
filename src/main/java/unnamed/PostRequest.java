/*
 * A ByteRequest whose method is set to POST at construction; everything else comes from
 * ByteRequest.
 */
package unnamed;

/** A byte-body request sent as POST, with or without a body. */
public class PostRequest extends ByteRequest {
    public PostRequest() {
        method = "POST";
    }
}
