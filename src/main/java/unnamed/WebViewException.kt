/*
 * Unchecked exception built from either a message or a wrapped cause.
 */
package unnamed

class WebViewException : RuntimeException {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable) : super(cause)
}
