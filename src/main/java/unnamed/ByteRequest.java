/*
 * The byte array is kept as given, not copied, so later changes to it reach the body.
 */
package unnamed;

/** A request whose body is the bytes it is given. */
public class ByteRequest extends BaseRequest {
    public byte[] bytes;

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte[] getEntityBytes() {
        return bytes;
    }
}
