/*
 * Holds process-wide analytics state in a singleton. Init runs once, guarded by an atomic flag. It
 * stores the application and config, installs a default event sink, registers the optional
 * reporter and the listeners, and starts upload scheduling with the session id. The track methods
 * forward data to the sink and return early until init has run. The config getters read mConfig,
 * so they fail before init. countUrl counts calls per URL with its query string removed.
 */
package unnamed

import android.app.Application
import android.util.LruCache
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object Analytics {
    lateinit var mApplication: Application
    lateinit var mConfig: BridgeConfig
    var eventSink: BridgeCallback? = null
    var networkListener: NetworkListener? = null
    var activityListener: ActivityListener? = null


    val sessionId: String = UUID.randomUUID().toString()
    private val urlCache: LruCache<String, Int> by lazy { LruCache(1000) }
    val networkConfig: NetworkConfig
        get() = mConfig.networkConfig()

    val storageConfig: StorageConfig
        get() = mConfig.storageConfig()

    val logConfig: LogConfig
        get() = mConfig.logConfig()

    val initialized = AtomicBoolean(false)

    val isInitialized: Boolean
        get() = initialized.get()

    fun init(application: Application, config: BridgeConfig) {
        // compareAndSet lets only the first caller run setup, and later calls are ignored even if
        // they pass a different config.
        if (initialized.compareAndSet(false, true)) {
            this.mApplication = application
            // 初始化内部服务
            this.mConfig = config
            this.eventSink = DefaultEventSink()
            config.settings().reporter()?.let { ReporterRegistry.register(it) }
            StartupTask.run(application)
            ServiceLocator.get(ListenerHub::class.java).apply {
                networkListener = NetworkListener()
                networkListener?.let { networkListeners().register(it) }
                activityListener = ActivityListener()
                activityListener?.let { activityListeners().register(it) }
            }
            UploadScheduler.start(sessionId)
        }
    }

    fun trackMetric(data: EventData) {
        if (!isInitialized) return
        eventSink?.onEvent(data)
    }

    fun trackView(data: ErrorData) {
        if (!isInitialized) return
        eventSink?.onError(data)
    }

    fun trackJson(json: String) {
        if (!isInitialized) return
        eventSink?.onJson(json)
    }

    private fun stripQuery(url: String): String {
        val index = url.indexOf('?')
        // The index > 0 check leaves a URL that starts with '?' unchanged, while "a/b?x=1" becomes
        // "a/b".
        return if (index > 0) url.substring(0, index) else url
    }


    fun isDebug2():Boolean{
        return mConfig.settings().isDebug()
    }

    /**
     * Synchronized makes the read and put one step, so concurrent calls for the same key do not
     * lose a count.
     */
    @Synchronized
    fun countUrl(url: String) {
        val key = stripQuery(url)
        val currentCount = urlCache.get(key) ?: 0
        urlCache.put(key, currentCount + 1)
    }
}
