/*
 * Switches the app between tenants: it fetches a tenant's config and caches it in AppConfig.store
 * under the tenant id, then either restarts the default AJX service or reruns the AJX update
 * manager. Progress is kept as integer flags, switchState and AJXServiceSwitchingState, set to 0
 * at the start, 1 on success and -1 on failure. startTenantSwitch drives the service path and
 * answers the JavaScript callback it stores. switchToTenant and loadPendingTenant drive the engine
 * path through requestTenantSwitch. pendingTenantId and callback are shared between these entry
 * points and the asynchronous request callbacks.
 */
package unnamed

import android.text.TextUtils
import com.autonavi.minimap.ajx3.Ajx
import com.autonavi.minimap.ajx3.core.JsFunctionCallback
import org.json.JSONObject

class TenantSwitcher(private val migrateService: AdvertisedComponentB, private val appContext: AppContext) {

    /**
     * Tenant awaiting a switch, set by switchToTenant and startTenantSwitch and emptied on logout
     * or when the requested tenant is already current.
     */
    var pendingTenantId = ""
    /**
     * Set by startTenantSwitch only for a non-empty id, so an earlier callback survives a rejected
     * call; it receives state "1" or "-1".
     */
    var callback: JsFunctionCallback? = null

    fun hasStoredTenantConfig(tenantId: String?): Int {
        // Returns 1 when a config string is cached under the id, and 0 when it is missing or empty
        // or the store is null.
        return if (TextUtils.isEmpty(AppConfig.store?.getString(tenantId, ""))) 0 else 1
    }

    fun getSwitchState(): Int {
        return AppConfig.store?.getInt("switchState", 0) ?: 0
    }

    fun setSwitchState(switchState: Int) {
        AppConfig.store?.putInt("switchState", switchState)
    }

    fun setSwitchingState(switchingState: Int) {
        AppConfig.store?.putInt("AJXServiceSwitchingState", switchingState)
    }

    fun getSwitchingState(): Int {
        return AppConfig.store?.getInt("AJXServiceSwitchingState", 0) ?: 0
    }

    fun removeTenantPref(name: String?) {
        if (!name.isNullOrEmpty()) {
            AppConfig.store?.remove(name)
        }
    }

    fun clearTenantPrefs() {
        // Calls clear on the same store that holds cached tenant configs and both state flags.
        AppConfig.store?.clear()
    }

    fun logoutTenant() {
        // Forgets the pending tenant and stored prefs, marks AJX as loaded, then reruns the update
        // manager; only a successful run sets switchState to 1 and logs the logout with the header
        // and yy ids.
        pendingTenantId = ""
        clearTenantPrefs()
        FourInOneStats.report(1, null)
        AjxUpdateManager.getInstance().ajxLoaded = true
        AjxUpdateManager.getInstance().start(false, false, object : AjxUpdateManager.LoadCallback {
            override fun onSuccess() {
                setSwitchState(1)
                val logoutEvent = JSONObject()
                logoutEvent.put("action", "logoutTenant")
                logoutEvent.put(
                    "content",
                    "FourInOne HeaderEid: " + AppConfig.getHeaderEid() + " yyEid:" + AppConfig.getYyEid()
                )
                logEvent("oneAPP", logoutEvent.toString())
            }

            override fun onFailed() {
                setSwitchState(-1)
            }
        }, false)
    }

    fun loadOrRequestTenant(tenantId: String?) {
        // A cached config goes straight to the engine switch; otherwise it is fetched with source
        // loadEngine, whose success also ends in requestTenantSwitch.
        if (TextUtils.isEmpty(AppConfig.store?.getString(tenantId, ""))) {
            fetchTenantConfig(tenantId, "loadEngine")
        } else {
            requestTenantSwitch(tenantId)
        }
    }

    fun loadPendingTenant() {
        loadOrRequestTenant(pendingTenantId)
    }

    fun switchToTenant(tenantId: String?, data: Any?) {
        // Null or empty ids are ignored, leaving pendingTenantId and switchState unchanged.
        if (!tenantId.isNullOrEmpty()) {
            pendingTenantId = tenantId
            setSwitchState(0)
            FourInOneStats.report(5, data)
            loadOrRequestTenant(tenantId)
        }
    }

    fun startTenantSwitch(tenantId: String?, data: Any?) {
        // Logging errors are swallowed so they cannot stop the switch.
        try {
            val callEvent = JSONObject()
            callEvent.put("action", "AJXModuleCall")
            callEvent.put("time", System.currentTimeMillis())
            logEvent("ajxServiceSwitch", callEvent.toString())
        } catch (e: Throwable) {
        }
        // Both flags are reset to 0 before the id is checked, so a rejected empty id still leaves
        // them at 0 while the callback gets "-1".
        setSwitchingState(0)
        setSwitchState(0)
        if (TextUtils.isEmpty(tenantId)) {
            (data as? JsFunctionCallback)?.callback("-1")
            return
        }
        callback = data as? JsFunctionCallback
        // Switching to the current tenant skips the fetch: the pending id and stored prefs are
        // cleared and the service restarts at once.
        if (TextUtils.equals(tenantId, AppConfig.getTenantId())) {
            pendingTenantId = ""
            clearTenantPrefs()
            doSwitchService(tenantId)
        } else {
            pendingTenantId = tenantId ?: ""
            fetchTenantConfig(tenantId, "startService")
        }
    }

    fun fetchTenantConfig(tenantId: String?, source: String) {
        val url = appContext.config.defaultServerHost + "/api/v1/opsx/driver/app/tenantConfig"
        TenantConfigRequest(url, tenantId) { code, info ->
            if (code == 1) {
                val parsed = TenantInfoParser.parse(info)
                if (tenantId == parsed?.tenantId) {
                    AppConfig.store?.putString(tenantId, info)
                    if (TextUtils.equals(source, "startService")) {
                        doSwitchService(tenantId)
                    } else if (TextUtils.equals(source, "loadEngine")) {
                        requestTenantSwitch(tenantId)
                    }
                }
                try {
                    val successEvent = JSONObject()
                    successEvent.put("action", "RequestSuccess")
                    successEvent.put("time", System.currentTimeMillis())
                    logEvent("ajxServiceSwitch", successEvent.toString())
                } catch (e: Throwable) {
                }
                return@TenantConfigRequest
            }
            // Any other code marks the switch failed; the startService path also fails
            // AJXServiceSwitchingState and sends {"state":"-1"} to the stored callback, while
            // other sources tell the update manager its check stopped.
            setSwitchState(-1)
            if (TextUtils.equals(source, "startService")) {
                setSwitchingState(-1)
                callback?.let {
                    try {
                        val stateObj = JSONObject()
                        stateObj.put("state", "-1")
                        it.callback(stateObj.toString())
                    } catch (e: Throwable) {
                    }
                }
                return@TenantConfigRequest
            }
            AjxUpdateManager.getInstance().notifyCheckStopped()
        }
    }

    fun requestTenantSwitch(tenantId: String?) {
        AjxUpdateManager.getInstance().start(
            false,
            false,
            object : AjxUpdateManager.LoadCallback {
                override fun onSuccess() {
                    // Records the switched tenant before marking success and finishing the service
                    // and engine.
                    AppConfig.store?.putString("tenantSwitchID", tenantId)
                    setSwitchState(1)
                    finishServiceAndEngine()
                }

                override fun onFailed() {
                    setSwitchState(-1)
                }
            },
            false
        )
    }

    fun doSwitchService(tenantId: String?) {
        // Switching is marked done and the callback answered before the service restart begins.
        setSwitchingState(1)
        callback?.let { cb ->
            try {
                val stateObj = JSONObject()
                stateObj.put("state", "1")
                cb.callback(stateObj.toString())
                val eventObj = JSONObject()
                eventObj.put("action", "AJXModuleCallBack")
                eventObj.put("time", System.currentTimeMillis())
                logEvent("ajxServiceSwitch", eventObj.toString())
            } catch (e: Throwable) {
                ErrorReporter.report(e)
            }
        }
        // The default service is stopped and the base AJX reset before the restart flag is set in
        // globalService memory storage and the same service relaunched.
        Ajx.getInstance().stopService(AppConfig.getDefaultServiceName())
        Ajx.getInstance().changeBaseAjx(null as String?)
        Ajx.getInstance().getMemoryStorage("globalService")
            .setItem("switchTenantRestartService", "1")
        JsServiceLauncher.startService(AppConfig.getDefaultServiceName(), AppConfig.getDefaultServiceName())
        // Written only when the id differs from the current tenant, under the same key
        // requestTenantSwitch uses.
        if (!TextUtils.equals(tenantId, AppConfig.getTenantId())) {
            AppConfig.store?.putString("tenantSwitchID", tenantId)
        }
        setSwitchState(1)
        finishServiceAndEngine()
        try {
            val finishObj = JSONObject()
            finishObj.put("action", "SwitchCPFinish")
            finishObj.put("time", System.currentTimeMillis())
            logEvent("ajxServiceSwitch", finishObj.toString())
        } catch (ignored: Throwable) {
        }
    }

    fun finishServiceAndEngine() {
        // Tells both the JavaScript side and the lifecycle delegate, with migrateService as the
        // plugin.
        ServiceLocator.get(JsBridge::class.java).sendEvent("fourInOne", "finishServiceAndEngine")
        ServiceLocator.get(ActivityLifecycleDelegate::class.java)
            .onPluginEvent(migrateService, "finishServiceAndEngine", null)
    }
}
