/*
 * Single-method callback carrying the pay result's code, text and transaction id.
 */
package unnamed;

/** The answer to a WeChat pay: WeChat's code and text, and the transaction key. */
public interface PayCallback {
    void onResult(int errCode, String errStr, String transactionId);
}
