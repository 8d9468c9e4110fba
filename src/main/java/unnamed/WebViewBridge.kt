/*
 * Implements BridgeContract by passing every call straight to the Analytics object, so the bridge
 * itself keeps no state.
 */
package unnamed

import android.app.Application

class WebViewBridge: BridgeContract {

    override fun getPayload(): String {
        return Analytics.sessionId
    }

    override fun sendJson(json: String) {
        Analytics.trackJson(json)
    }

    override fun loadUrl(url: String) {
        Analytics.countUrl(url)
    }

    fun init(application: Application, config: BridgeConfig) {
        Analytics.init(application, config)
    }

    override fun sendEvent(data: EventData) {
        Analytics.trackMetric(data)
    }

    /**
     * Errors go to Analytics.trackView, while events go to trackMetric.
     */
    override fun sendError(data: ErrorData) {
        Analytics.trackView(data)
    }
}
