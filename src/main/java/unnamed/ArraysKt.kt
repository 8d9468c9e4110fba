package unnamed

/**
 * Sizes 0 and 1 use dedicated list helpers; only larger arrays copy into a new ArrayList.
 */
public inline fun IntArray.toList(): List<Int> =
    when (size) {
        0 -> CollectionUtils.emptyList()
        1 -> ListUtils.singletonList(this[0])
        else -> toIntegerList()
    }
public fun CharArray.single(): Char {
    return when (size) {
        // Empty and multi-element arrays fail with different exception types.
        0 -> throw NoSuchElementException("Array is empty.")
        1 -> this[0]
        else -> throw IllegalArgumentException("Array has more than one element.")
    }
}
/**
 * Null elements are dropped: [a, null, b] yields [a, b] in a new ArrayList.
 */
public fun <T> Array<out T>.asMutableList(): List<T> = filterNotNullTo(ArrayList<T>())
/**
 * Gets the last valid index of any array.
 */
public inline val <T> Array<out T>.lastIndex: Int
    get() = size - 1
public fun <C: MutableCollection<in T>, T> Array<out T>.filterNotNullTo(destination: C): C {
    for (element in this) if (element != null) destination.add(element)
    return destination
}
public fun IntArray.toIntegerList(): List<Int> {
    // Presized to the array length, so adding never grows the list.
    val result = ArrayList<Int>(size)
    for (element in this)
        result.add(element)
    return result
}
/**
 * Returns a _mutable_ list containing all elements of this array.
 */
public fun <T> Array<out T>.toMutableList(): MutableList<T> {
    return ArrayList(CollectionUtils.asCollection(this))
}
/**
 * Returns a list containing all elements of this array.
 */
public fun <T> Array<out T>.toList(): List<T> {
    return when (size) {
        0 -> CollectionUtils.emptyList()
        1 -> ListUtils.singletonList(this[0])
        else -> toMutableList()
    }
}
/**
 * Returns the first index of the element, or -1 if the array does not contain element.
 */
public fun <T> Array<out T>.indexOf(element: T): Int {
    // A null element matches the first null entry; otherwise the element's equals decides.
    if (element == null) {
        for (index in indices) {
            if (this[index] == null)
                return index
        }
    } else {
        for (index in indices) {
            if (element == this[index])
                return index
        }
    }
    return -1
}
/**
 * Returns the single element, or `null` if the array is empty or has more than one element.
 */
public fun <T> Array<out T>.singleOrNull(): T? {
    // Two or more elements also give null rather than an exception, unlike CharArray.single.
    return if (size == 1) this[0] else null
}
/**
 * Returns `true` if [element] is found in the array.
 */
public operator fun <T> Array<out T>.contains(element: T): Boolean {
    return indexOf(element) >= 0
}
