package unnamed

/**
 * Sorts the list in place with the comparator.
 *
 * @param comparator The comparator to determine the order of elements.
 */
public fun <T> MutableList<T>.sortWith(comparator: Comparator<in T>) {
    // Lists of zero or one element are already sorted, so the sort call is skipped.
    if (size > 1) java.util.Collections.sort(this, comparator)
}

/**
 * Sorts the list in-place according to the natural order of its elements.
 */
public fun <T : Comparable<T>> MutableList<T>.sort(): Unit {
    if (size > 1) java.util.Collections.sort(this)
}
