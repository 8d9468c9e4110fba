/*
 * Receives JSON strings, event data or error data as callbacks.
 */
package unnamed

interface BridgeCallback {
    fun onJson(json: String)
    fun onEvent(data: EventData)
    fun onError(data: ErrorData)
}
