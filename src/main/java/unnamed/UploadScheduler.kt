/*
 * A single daemon scheduler thread runs upload with the fixed delay that start sets up. The
 * uploading flag keeps at most one post in flight, whether the call comes from the timer or from
 * another caller.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Posts the stored analytics events, with their session id, to the app's server: every interval of
 * the network config, and when the network comes back or the app leaves the foreground. The events
 * sent are dropped once the server answers 200.
 */
object UploadScheduler {
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "analytics-upload").apply { isDaemon = true } }
    private var task: ScheduledFuture<*>? = null
    private var sessionId = ""
    private val uploading = AtomicBoolean(false)

    @Synchronized
    fun start(sessionId: String) {
        this.sessionId = sessionId
        val interval = Analytics.networkConfig.intervalMs
        // Calling start again cancels the earlier schedule without interrupting a running upload,
        // so only one periodic task exists at a time.
        task?.cancel(false)
        task = timer.scheduleWithFixedDelay({ upload() }, interval, interval, TimeUnit.MILLISECONDS)
    }

    fun upload() {
        // A caller arriving while a post is pending returns at once instead of sending the same
        // events twice.
        if (!uploading.compareAndSet(false, true)) return
        val events = DefaultEventSink.stored()
        val host = AppConfig.getServerUrl()
        val network = ServiceLocator.getService(DownloadService::class.java)
        if (events.isEmpty() || host.isNullOrEmpty() || network == null) { uploading.set(false); return }
        val body = JSONObject().put("sessionId", sessionId).put("events", JSONArray(events.map { JSONObject(it) }))
        val request = JSONObject().put("url", host + Analytics.networkConfig.path).put("method", "post").put("body", body)
        // The callback always clears the flag. Only a 200 answer drops events, and the count comes
        // from the snapshot that was sent, so any other answer keeps the events for a later
        // attempt.
        network.postJson(request.toString()) { response ->
            if (response.code == 200) DefaultEventSink.remove(events.size)
            uploading.set(false)
        }
    }
}
