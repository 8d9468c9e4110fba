/*
 * Stores every bridge callback as a timestamped JSON line in a capped file and mirrors it to the
 * registered reporters. store, stored, remove and write all lock on the Analytics object, so
 * appends never interleave with upload trims.
 */
package unnamed

import android.util.Log
import org.json.JSONObject

/** An event the bridge tracks: its name and fields. */
class EventData(val name: String, val fields: Map<String, Any?> = emptyMap())

/** An error the bridge reports: where it happened and its message. */
class ErrorData(val name: String, val message: String?)

/** Extra receivers of everything the bridge tracks (the config's reporter). */
object ReporterRegistry {
    /**
     * Copy-on-write, so a registration may race with forwarding.
     */
    val reporters = java.util.concurrent.CopyOnWriteArrayList<BridgeCallback>()

    fun register(reporter: BridgeCallback) {
        reporters.add(reporter)
    }
}

/**
 * The bridge's sink: each call is stored as a JSON line in the storage config's file for
 * UploadScheduler, written to the log when the log config asks, and told to the registered reporters.
 */
class DefaultEventSink : BridgeCallback {
    override fun onJson(json: String) {
        store(JSONObject().put("type", "json").put("data", json))
        // Reporters are told after storing, outside the lock.
        ReporterRegistry.reporters.forEach { it.onJson(json) }
    }

    override fun onEvent(data: EventData) {
        store(JSONObject().put("type", "event").put("name", data.name).put("fields", JSONObject(data.fields)))
        ReporterRegistry.reporters.forEach { it.onEvent(data) }
    }

    override fun onError(data: ErrorData) {
        store(JSONObject().put("type", "error").put("name", data.name).put("message", data.message))
        ReporterRegistry.reporters.forEach { it.onError(data) }
    }

    private fun store(event: JSONObject) {
        val line = event.put("time", System.currentTimeMillis()).toString()
        if (Analytics.logConfig.enabled) Log.d("Analytics", line)
        // Reads the whole file, appends, and keeps the newest maxEvents lines: with 3 allowed and
        // a, b, c stored, adding d leaves b, c, d. Monitors are reentrant, so the nested stored
        // call does not deadlock; a negative limit throws.
        synchronized(Analytics) { write((stored() + line).takeLast(Analytics.storageConfig.maxEvents)) }
    }

    companion object {
        /** The events waiting for upload, oldest first. */
        fun stored(): List<String> = synchronized(Analytics) {
            val file = Analytics.storageConfig.file
            // Blank lines are skipped, and a missing file reads as no events.
            if (file.exists()) file.readLines().filter { it.isNotEmpty() } else emptyList()
        }

        /** Drops the first count events (those uploaded). */
        fun remove(count: Int) = synchronized(Analytics) { write(stored().drop(count)) }

        /**
         * Rewrites the whole file, with each line ending in a newline.
         */
        private fun write(lines: List<String>) = Analytics.storageConfig.file.writeText(lines.joinToString("") { it + "\n" })
    }
}
