/*
 * Copies three keys from the raw result map; a missing key leaves its field null.
 */
package unnamed;

import java.util.Map;

/** Alipay's answer to a sign-in: resultStatus ("9000" authorised), result and memo. */
public class AuthResult {
    public final String resultStatus;
    public final String result;
    public final String memo;

    public AuthResult(Map<String, String> raw) {
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
        memo = raw.get("memo");
    }
}
