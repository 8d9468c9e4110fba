/*
 * Closed set of six singleton dispatcher kinds; a when over DispatcherType needs no else branch.
 */
package unnamed

sealed class DispatcherType : DispatcherSpec {
    object DefaultDispatcher : DispatcherType()

    object IoDispatcher : DispatcherType()

    object MainDispatcher : DispatcherType()

    object FallbackDispatcher : DispatcherType()

    object DefaultDispatcherWithLock : DispatcherType()

    object UnconfinedDispatcher : DispatcherType()
}
