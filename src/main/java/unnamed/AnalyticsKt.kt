/*
 * Forwards analytics events through the located JsBridge; any failure in the lookup or the send is
 * discarded.
 */
package unnamed

/**
 * 记录事件
 */
fun logEventMap(eventId: String, arguments: Map<String, String>) {
    runCatching {
        ServiceLocator.get(JsBridge::class.java).sendEventMap(eventId, arguments)
    }
}

/**
 * 记录事件
 */
fun logEvent(eventId: String, arguments: String?) {
    runCatching {
        ServiceLocator.get(JsBridge::class.java).sendEvent(eventId, arguments)
    }
}
