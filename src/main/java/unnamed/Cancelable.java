/*
 * Declares a cancel operation together with a query for whether cancellation has already happened.
 */
package unnamed;

public interface Cancelable {
    void cancel();
    boolean isCancelled();
}
