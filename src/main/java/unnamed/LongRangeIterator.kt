/*
 * Iterates a long progression from first toward last by step, ending at the last value actually
 * reachable from first.
 */
package unnamed

class LongRangeIterator(first: Long, last: Long, val step: Long) : LongIterator() {
    /**
     * Snapped to the final reachable element: first 1, last 10, step 4 gives 10 minus ((10 mod 4)
     * - (1 mod 4)) mod 4 = 9, so the values are 1, 5, 9.
     */
    private val last: Long = lastElement(first, last, step)
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Long = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
        val value = next
        // On reaching last, hasNext is switched off instead of stepping, so next never moves past
        // last.
        if (value == last) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }

    private fun lastElement(first: Long, last: Long, step: Long): Long = when {
        step > 0 -> if (first >= last) last else last - differenceModulo(last, first, step)
        step < 0 -> if (first <= last) last else last + differenceModulo(first, last, -step)
        else -> last
    }

    private fun differenceModulo(a: Long, b: Long, c: Long): Long = mod(mod(a, c) - mod(b, c), c)

    private fun mod(a: Long, b: Long): Long {
        val m = a % b
        return if (m >= 0) m else m + b
    }
}
