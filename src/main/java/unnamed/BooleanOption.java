/*
 * Abstract boolean setting that subclasses compute on every getValue call.
 */
package unnamed;

/** A switch whose value is read when needed (FixedBooleanOption is a fixed one). */
public abstract class BooleanOption {
    public abstract boolean getValue();
}
