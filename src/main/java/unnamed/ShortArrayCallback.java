/*
 * Callback that is handed a short array together with an int count.
 */
package unnamed;

public interface ShortArrayCallback {
    void write(short[] array, int count);
}
