/*
 * One getter that returns this configuration as a JSON string.
 */
package unnamed;

/** The CRO manager's cloud switch and memory limits, as JSON. */
public interface SecondModule {
    String getJson();
}
