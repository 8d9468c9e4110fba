/*
 * Holds an int array set through a chainable setter that stores the array it is given without
 * copying it.
 */
package unnamed;

public class IntArrayHolder {
    public int[] values;

    public IntArrayHolder withValues(int... values) {
        this.values = values;
        return this;
    }

    public int[] getValues() {
        return values;
    }
}
