/*
 * Immutable name/value pair. The value may be null, which ParamEncoder encodes as empty.
 */
package unnamed;

/** One name=value request parameter. */
public class ParamPair {
    public final String name;
    public final String value;

    public ParamPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
