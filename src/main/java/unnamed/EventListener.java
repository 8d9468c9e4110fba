/*
 * Callback the dispatcher invokes with the JSON text of each CRO SDK event.
 */
package unnamed;

/** A listener of the CRO SDK's events (their JSON). */
public interface EventListener {
    void onEvent(String json);
}
