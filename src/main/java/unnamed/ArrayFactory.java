/*
 * Describes how to create, measure and tag arrays of a single element type.
 */
package unnamed;

public interface ArrayFactory<T> {
    public int getElementSize();

    public T newArray(int length);

    public String getTag();

    public int sizeOf(T array);
}
