/*
 * An ArrayList with an extra value slot that, once it holds a non-null value, keeps it for good.
 * Setting null leaves the slot open for a later call.
 */
package unnamed;

import java.util.ArrayList;

public class SetOnceList<T> extends ArrayList<T> {
	public Object value;

	public synchronized <V> V getValue() {
		// Unchecked cast: a wrong type fails with ClassCastException at the caller's assignment.
		return (V) this.value;
	}

	public synchronized <V> void setValueOnce(final V value) {
		if (this.value == null) {
			this.value = value;
		}
	}
}
