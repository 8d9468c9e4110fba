package unnamed

/**
 * Represents a supplier of results.
 *
 * This is a functional interface.
 */
fun interface ResultSupplier<R> : BaseFunction<R> {
    /**
     * Takes no arguments, so a plain lambda returning R can implement it.
     */
    fun invoke(): R
}
