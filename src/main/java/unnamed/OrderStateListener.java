/*
 * One method, destroy with a reason, through which an order's overlay is torn down.
 */
package unnamed;

/**
 * An order's overlay as OrderStateListenerManager holds it, one per order id.
 */
public interface OrderStateListener {
    void destroy(String reason);
}
