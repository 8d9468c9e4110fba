/*
 * Attaches a suppressed exception through PlatformSupport, except to the throwable itself.
 */
package unnamed

@SinceKotlin("1.1")
public fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        PlatformSupport.instance.addSuppressed(this, exception)
    }
}
