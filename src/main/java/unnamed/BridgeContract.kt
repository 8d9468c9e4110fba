/*
 * Five calls: one returns the payload string, and the others take JSON, a URL, an event or an
 * error.
 */
package unnamed

/**
 * The web view's analytics bridge: the session id the page's events belong to, the page's JSON
 * commands, the URLs it loads, and tracked events and errors.
 */
interface BridgeContract {
    fun getPayload(): String
    fun sendJson(json: String)
    fun loadUrl(url: String)
    fun sendEvent(data: EventData)
    fun sendError(data: ErrorData)
}
