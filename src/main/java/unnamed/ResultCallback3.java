/*
 * Receives the outcome for one order, success or failure, each with its order id.
 */
package unnamed;

public interface ResultCallback3 {
    void onSuccess(String orderId);
    void onFailure(String orderId);
}
