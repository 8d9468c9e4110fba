/*
 * Extends ItemSource with a mapping from a position to an int index.
 */
package unnamed;

public interface ItemProvider<T> extends ItemSource<T> {
    public int indexOf(int position);
}
