/*
 * Gathers two hooks that both end in an upload through UploadScheduler: a connectivity broadcast
 * receiver registered on the application context, and a task listener added to ListenerManager.
 * ListenerHub only hands out Registry lambdas, so nothing is registered until register is called
 * on one of them.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.valdevia.global.AMapAppGlobal

/** The app's listener lists: network changes (the connectivity broadcast) and the app entering or leaving the foreground. */
class ListenerHub {
    fun interface Registry<T> {
        fun register(listener: T)
    }

    fun networkListeners() = Registry<NetworkListener> {
        AMapAppGlobal.getApplication().registerReceiver(it, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun activityListeners() = Registry<ActivityListener> { ListenerManager.addListener(it) }
}

/** The analytics bridge uploads what it holds when the network comes back. */
class NetworkListener : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // EXTRA_NO_CONNECTIVITY defaults to false here, so a broadcast without that extra also
        // counts as the network being back and triggers an upload.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) UploadScheduler.upload()
    }
}

/** The analytics bridge uploads what it holds when the app leaves the foreground. */
class ActivityListener : TaskManager2.TaskListener {
    override fun onEnter(activity: Class<*>?) {}
    override fun onChange(activity: Class<*>?) {}
    override fun onLeave(activity: Class<*>?) {
        UploadScheduler.upload()
    }
}
