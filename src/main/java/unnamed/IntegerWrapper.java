/*
 * Mutable, serializable int holder whose string form is just the number.
 */
package unnamed;

import java.io.Serializable;

public final class IntegerWrapper implements Serializable {
    public int value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
