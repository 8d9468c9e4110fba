package unnamed

class LongRangeIterator(first: Long, last: Long, val step: Long) : LongIterator() {
    private val last: Long = last
    /**
     * Empty when first already lies past last in the direction of step.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Long = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
        val value = next
        // Reaching last ends iteration. For example, first 1, last 7, step 2 yields 1, 3, 5, 7.
        if (value == last) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
