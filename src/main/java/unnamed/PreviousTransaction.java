/*
 * Immutable pair of the opening controller's RouteEvent and the request code; both are fixed at
 * construction.
 */
package unnamed;

/**
 * The controller that opened an entry and its request code: where the entry's result goes.
 */
public class PreviousTransaction {
    public final RouteEvent event;
    public final int eventType;

    public PreviousTransaction(RouteEvent event, int eventType) {
        this.event = event;
        this.eventType = eventType;
    }
}
