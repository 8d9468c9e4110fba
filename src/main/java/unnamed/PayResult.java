/*
 * Reads three keys from the map the pay SDK returns; missing keys stay null, and only a
 * resultStatus of "9000" counts as paid, even when resultStatus is null.
 */
package unnamed;

import java.util.Map;

/** Alipay's answer: resultStatus ("9000" paid), result and memo. */
public class PayResult {
    public final String resultStatus;
    public final String result;
    public final String memo;

    public PayResult(Map<String, String> raw) {
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
        memo = raw.get("memo");
    }

    public boolean isPaid() {
        return "9000".equals(resultStatus);
    }
}
