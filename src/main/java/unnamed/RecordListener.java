/*
 * Two callbacks keyed by order id: one when an order's trip recording begins and one when it ends.
 */
package unnamed;

/** Told when the trip audio recording of an order starts and stops. */
public interface RecordListener {
    void onRecordStart(String orderId);

    void onRecordStop(String orderId);
}
