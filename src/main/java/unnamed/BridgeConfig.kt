/*
 * Plain holders for the analytics bridge's setup. Each part is passed in at construction and read
 * back unchanged through accessor functions; nothing here checks, copies or changes them.
 */
package unnamed

import java.io.File

/** What the analytics bridge is set up with: where it uploads, where it keeps events, its logging and its settings. */
class BridgeConfig(
    private val network: NetworkConfig,
    private val storage: StorageConfig,
    private val log: LogConfig,
    private val settings: Settings
) {
    fun networkConfig() = network
    fun storageConfig() = storage
    fun logConfig() = log
    fun settings() = settings

    /** An extra receiver of everything the bridge tracks, and the debug switch. */
    class Settings(private val reporter: BridgeCallback?, private val debug: Boolean) {
        /**
         * May be null when no extra receiver is set, so callers must check it.
         */
        fun reporter() = reporter
        fun isDebug() = debug
    }
}

/** The file the events wait in (one JSON a line), and how many it keeps (the oldest go first). */
class StorageConfig(val file: File, val maxEvents: Int)

/** Whether each tracked event is also written to the log. */
class LogConfig(val enabled: Boolean)
