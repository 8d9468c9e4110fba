/*
 * An immutable pair of a result code and a token string.
 */
package unnamed;

/** Alipay's device token answer: a code (0 ok) and the token. */
public class DeviceTokenResult {
    public final int code;
    public final String token;

    public DeviceTokenResult(int code, String token) {
        this.code = code;
        this.token = token;
    }
}
