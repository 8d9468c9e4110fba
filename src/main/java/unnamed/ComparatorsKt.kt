package unnamed

/**
 * One shared comparator object serves every T through an unchecked cast.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>

// Compares two nullable values, ordering null before any non-null value.
public fun <T : Comparable<*>> nullsFirst(a: T?, b: T?): Int =
    when {
        // The identity check also makes two nulls compare as equal.
        a === b -> 0
        a == null -> -1
        b == null -> 1
        else -> (a as Comparable<Any>).compareTo(b)
    }
