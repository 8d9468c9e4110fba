/*
 * Receives each location event as a type code, a message and one long value.
 */
package unnamed;

/** Takes the location events CallbackDispatcher hands on (type, message, extra value). */
public interface LocationRecord {
    void add(int type, String message, long extra);
}
