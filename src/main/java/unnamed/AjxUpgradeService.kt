/*
 * Router-registered service that ties the AJX bundle update flow to app lifecycle events.
 * onAppCreate must run first: it builds the TenantSwitcher and initialises AppConfig and the
 * AjxUpdateManager singleton, which most methods then read or drive. Until then the tenant calls
 * do nothing or return 0. The manager's engineReady, updating, pendingStart and ajxLoaded flags
 * are shared state: load callbacks and start methods set them, and upgradeIfNeeded reads and
 * clears them while closing every NativeDownLoadPage. Visibility changes toggle the manager's
 * cancelled flag, each main-view resume checks for updates, and destroy or exit stops them.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo
import com.autonavi.minimap.ajx3.Ajx
import com.autonavi.minimap.ajx3.core.JsFunctionCallback
import com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
import com.valdevia.ajx3.upgrade.NativeDownLoadPage
import com.valdevia.router.interfaces.annotation.RouterService
import org.json.JSONObject

@RouterService(interfaces = [AppInfoService::class, AdvertisedComponentB::class], singleton = true, priority = 1400)
class AjxUpgradeService : AppServiceBase(), AppInfoService {
    /**
     * True only until the first onMainViewResume; it picks session id "1" over "2" and gates the
     * once-a-run checks.
     */
    private var firstResume = true
    private var ajxHelper: TenantSwitcher? = null

    override fun onAppCreate(appContext: AppContext?) {
        super.onAppCreate(appContext)
        ajxHelper = TenantSwitcher(this, mAppContext)
        AppConfig.init(this, mAppContext)
        AjxUpdateManager.getInstance().init(mAppContext.getContext())
    }

    override fun preloadOnlyLoad() {
        val currentHost = OverlayRegistry.getCurrentHost()
        val bundle = Bundle2()
        bundle.putInt("only_load_no_down", 7)
        // Requires a current host, or this throws; the page opens with only_load_no_down 7 before
        // the load starts, and RollBackCallback reports the outcome.
        currentHost!!.startPage(NativeDownLoadPage::class.java, bundle)
        AjxUpdateManager.getInstance().start(false, false, RollBackCallback(), false)
    }

    override fun upgradeIfNeeded(force: Boolean): Boolean {
        var success = false
        // Proceeds when an upgrade is ready, bundles are loaded or an update is running, and, if
        // forced, only with the engine ready. E.g. force=true with engineReady=false returns false
        // and leaves pages open, while force=false ignores engineReady.
        if ((AppConfig.isUpgradeReady() || AjxUpdateManager.getInstance().ajxLoaded || AjxUpdateManager.getInstance().updating)
            && (force && AjxUpdateManager.getInstance().engineReady || !force)) {
            //改变页面状态
            finishDownloadPages()

            //改变业务状态
            if (force) {
                // A forced upgrade consumes the ready state, so the next forced call fails until a
                // load sets engineReady again.
                AjxUpdateManager.getInstance().engineReady = false
                AjxUpdateManager.getInstance().pendingStart = false
            }

            // Read before updating is cleared below, so the toast shows only when an update was
            // running.
            if (AjxUpdateManager.getInstance().updating) {
                ServiceLocator.getService(ToastService::class.java).showToast("升级完成，感谢您的耐心等待")
            }
            AjxUpdateManager.getInstance().updating = false
            success = true
        }
        return success
    }

    override fun getPatchEid(): String? {
        return AppConfig.getPatchEid()
    }

    override fun getAjxHeaderId(): String? {
        return AppConfig.getHeaderEid()
    }

    override fun getAjxEngineId(): String? {
        return AppConfig.getEngineId()
    }

    override fun getYyEid(): String? {
        return AppConfig.getYyEid()
    }

    override fun getBaseFileName(bundleName: String): String {
        return AjxUpdateManager.getInstance().getBundlePath(bundleName)
    }

    override fun preLoadConfig(bundlePath: String?) {
        ajxHelper?.fetchTenantConfig(bundlePath, "preLoadConfig")
    }

    override fun getCurrentTime(isAjx3: Boolean): Long {
        // 有服务端时间时, 以服务端时间加上开机时长差推算当前时间
        return if (isAjx3 && ServerTimeState.isSynced() || !isAjx3 && AjxUpdateManager.getInstance().serverTimestamp > 0) {
            // Used when AJX3 callers have ServerTimeState synced, or other callers have a positive
            // serverTimestamp (seconds). E.g. serverTimestamp 1000, elapsedRealtime 8000 and
            // localSyncTime 5000 give 1,000,000 + 8000 − 5000 = 1,003,000 ms.
            AjxUpdateManager.getInstance().serverTimestamp * 1000 + SystemClock.elapsedRealtime() -
                AjxUpdateManager.getInstance().localSyncTime
        } else {
            // Without a server time, the device clock is used.
            System.currentTimeMillis()
        }
    }

    override fun setRollBackCallback(rollBackCallback: MessageSender) {
        AjxUpdateManager.getInstance().setMessageSender(rollBackCallback)
    }

    override fun setCacheKey(tenant: String?) {
        ajxHelper?.removeTenantPref(tenant)
    }

    override fun getCacheVersion(): Int = ajxHelper?.getSwitchState() ?: 0

    override fun getDownloadInfo(): String? = AjxUpdateManager.getInstance().requestId

    override fun getBundleVersion(bundlePath: String?): Int {
        return ajxHelper?.hasStoredTenantConfig(bundlePath) ?: 0
    }

    override fun setParam(key: String?, value: Any?) {
        ajxHelper?.switchToTenant(key, value)
    }

    override fun setEngineProperty(name: String?, properties: Any?) {
        ajxHelper?.startTenantSwitch(name, properties)
    }

    override fun startJsEngine(client: String?, data: Any?) {
        AppConfig.setClient(client)
        // The stored int under key 13 is reset to 0 before the local bundle directories are wiped.
        CacheStore.putInt(13, mAppContext.getContext(), 0)

        val patch = AjxUpdateManager.getInstance()
        // Base and diff directories are both removed before the check, so the update starts from
        // no local copy; data that is not a JsFunctionCallback is passed as null.
        FileUtils.deleteRecursively(java.io.File(patch.getAjxBasePath()))
        FileUtils.deleteRecursively(java.io.File(patch.getDiffPath()))
        patch.checkOneAppUpdate(data as? JsFunctionCallback, null)

    }

    override fun startOnlyLoad() {
        // Any running update is cancelled, and config and cache are cleared, before the page opens
        // and the load restarts.
        AjxUpdateManager.getInstance().cancelOneAppUpdate()

        AppConfig.clear()
        val mn = OverlayRegistry.getCurrentHost()
        val bundle = Bundle2()
        bundle.putObject("call_back_info", null)
        bundle.putInt("only_load_no_down", 1)
        // Unlike preloadOnlyLoad, a missing host just skips the page.
        mn?.startPage(NativeDownLoadPage::class.java, bundle)

        CacheStore.reset()

        // Marking bundles as loaded lets a later non-forced upgradeIfNeeded proceed.
        AjxUpdateManager.getInstance().ajxLoaded = true
        // LogoutReportCallback logs the header and yy eids on success and ignores failure.
        AjxUpdateManager.getInstance().restart(false, false, LogoutReportCallback())
    }

    override fun startDownloadIfNetworkOk(callback: Any?): Boolean {
        return if (NetworkUtils.isNetworkAvailable(mAppContext.getContext())) {
            // pendingStart is set before loading; a callback that is not a page is passed as
            // null.
            AjxUpdateManager.getInstance().pendingStart = true
            AjxUpdateManager.getInstance().checkOneAppUpdate(null, callback as? PageContext)
            true
        } else {
            // Nothing is queued while offline; no retry is scheduled here.
            NetworkUtils.showNetworkError()
            false
        }
    }

    override fun getAjxRootPath(): String? {
        return AppConfig.getAjxRootPath()
    }

    override fun checkLoginToken() {
        // A missing or empty login_token_key reads as "" and resets the cache store.
        val tokenKey = ServiceLocator.getService(StoreProvider::class.java).get(StorageType.SharedPreferences.toString()).getString("login_token_key", "")
        if (TextUtils.isEmpty(tokenKey)) {
            CacheStore.reset()
        }
    }

    override fun clearConfig() {
        ajxHelper?.logoutTenant()
    }

    override fun applyPatchEffect(serviceName: String?) {
        logEvent("ajxPatchEffect", "AJX patchEffect 触发")
        // With no queued patches there is nothing to append, so the JS service keeps running.
        if (AjxUpdateManager.getInstance().getPatchList().size <= 0) {
            logEvent("ajxPatchEffect", "热生效资源追加未执行, 资源不存在")
            return
        }
        restartJsService(serviceName)

    }

    override fun checkPatchUpdate() {
        logEvent("ajxPatchEffect", "AJX checkPatchUpdate 触发")
        AjxUpdateManager.getInstance().checkUpdate("3")
    }

    fun getAjxHelper(): TenantSwitcher? {
        return ajxHelper
    }

    override fun adaptTileConfig(context: Context, engine: Any?) {
        AjxDelegateRegistry.register(context, engine as? IAjxDelegateListener)
    }


    /**
     * 重启Js服务
     */
    fun restartJsService(serviceName: String?) {
        var service = serviceName
        logEvent("ajxPatchEffect", "JSService停止")
        // An empty or null name falls back to AppConfig's default service name.
        if (TextUtils.isEmpty(service)) {
            service = AppConfig.getDefaultServiceName()
        } else if (service == null) {
            return
        }
        // Order matters: the service stops, globalService.restartService is set to "1" and patches
        // are appended while it is down, then it starts again under the same name, passed as both
        // arguments.
        Ajx.getInstance().stopService(service)
        logEvent("ajxPatchEffect", "globalService.restartService标记为1")
        Ajx.getInstance().getMemoryStorage("globalService").setItem("restartService", "1")
        AjxUpdateManager.getInstance().appendPatches()
        logEvent("ajxPatchEffect", "JSService启动")
        JsServiceLauncher.startService(service, service)
    }

    /**
     * 关闭所有 NativeDownLoadPage 页面
     */
    fun finishDownloadPages() {
        val all = OverlayRegistry.getItems() ?: return
        if (all.isEmpty()) {
            return
        }
        // Each index of the item list is used as a host id, and each NativeDownLoadPage found is
        // finished with an OK result.
        for (i in all.indices) {
            val host = OverlayRegistry.getHostById(i)
            if (host is NativeDownLoadPage) {
                host.setResult(PageResult.ResultType.OK, null)
                host.finish()
            }
        }
    }

    /**
     * Both outcomes send an ajxBundleRollBack event; success also sets engineReady and updating,
     * which lets a forced upgradeIfNeeded proceed and show the completion toast.
     */
    internal class RollBackCallback : AjxUpdateManager.LoadCallback {
        override fun onSuccess() {
            AjxUpdateManager.getInstance().engineReady = true
            AjxUpdateManager.getInstance().updating =  true
            val data = ArrayMap<String, String>()
            data["action"] = "bundlesRollBack"
            data["result"] = "loadSucceed"
            ServiceLocator.getService(JsBridge::class.java).sendEventMap("ajxBundleRollBack", data)

        }

        override fun onFailed() {
            val data = ArrayMap<String, String>()
            data["action"] = "bundlesRollBack"
            data["result"] = "loadFail"
            ServiceLocator.getService(JsBridge::class.java).sendEventMap("ajxBundleRollBack", data)
        }
    }

    override fun onAppForeground() {
        super.onAppForeground()
        // The cancelled flag follows visibility: false in the foreground, true in the background.
        AjxUpdateManager.getInstance().setCancelled(false)
    }

    override fun onAppBackground() {
        super.onAppBackground()
        AjxUpdateManager.getInstance().setCancelled(true)
    }

    override fun onMainViewResume() {
        super.onMainViewResume()
        val sessionId = if (firstResume) "1" else "2"
        AjxUpdateManager.getInstance().checkUpdate(sessionId)
        if (firstResume) {
            // Once a run: the app version is recorded and the H5 offline packages are updated.
            VersionUtils.checkVersionUpdate()
            OfflineUpdater { updated, success, sources ->
                TraceLog.log("h5OfflineUpdate", "updateResult", "updated:$updated success:$success sources:$sources")
            }.checkUpdates()
        }
        firstResume = false
    }

    override fun onMainViewDestroy() {
        super.onMainViewDestroy()
        // SaaS mode stops the one-app update flow; otherwise the regular update is stopped.
        if (AppConfig.isSaasEnabled()) {
            AjxUpdateManager.getInstance().stopOneAppUpdate()
        } else {
            AjxUpdateManager.getInstance().stopUpdate()
        }
    }


    internal class LogoutReportCallback : AjxUpdateManager.LoadCallback {
        override fun onSuccess() {
            val logoutRes = JSONObject()
            logoutRes.put("action", "onAccountLogoutCp")
            logoutRes.put("content", "logoutCP HeaderEid: " + AppConfig.getHeaderEid() + " yyEid:" + AppConfig.getYyEid())
            logEvent("oneAPP", logoutRes.toString())
        }

        override fun onFailed() {

        }
    }

    override fun getBundleStatus(bundleId: Int): Int {
        return CacheStore.getInt(bundleId, mAppContext.getContext())
    }

    override fun isBundleLoaded(bundleName: String): Boolean {
        return AjxUpdateManager.getInstance().needCheckUpdate(bundleName)
    }

    override fun isEngineReady(): Boolean {
        return AjxUpdateManager.getInstance().engineReady
    }

    override fun initEngineFromSaas(): Boolean {
        if (AppConfig.isSaasEnabled()) {
            val data = mAppContext.getContext()
            // Only in SaaS mode and when CacheStore reports no earlier launch: the bundled
            // const_app.json is decoded as UTF-8 and saved with onEngineInitialized, returning
            // true; otherwise nothing is read and the result is false.
            if (!CacheStore.hasLaunched(data)) {
                // 读取 SaaS 常量配置并通知引擎初始化
                val app = AjxFileInfo.getFileDataByPath("path://ajx_bundle_driver_resource/saas/const/const_app.json")
                val saaS = String(app, Charsets.UTF_8)
                AjxUpdateManager.getInstance().saveAppConfig(saaS, "onEngineInitialized")
                return true
            }
        }
        return false
    }

    override fun resetEngine() {
        AjxUpdateManager.getInstance().cancelUpdate()
    }

    override fun resolveAjxUrl(url: String): String? {
        return UpdatePrefs.resolveUrl(mAppContext.getContext(), url)
    }

    override fun getPendingCount(): Int {
        return ajxHelper?.getSwitchingState() ?: 0
    }

    override fun isPatchEnabled(): Boolean {
        return AppConfig.isSaasEnabled()
    }

    override fun rollbackBundle(rollbackInfo: String) {
        // Empty rollback info is ignored.
        if (!TextUtils.isEmpty(rollbackInfo)) {
            AjxUpdateManager.getInstance().handleRollback(rollbackInfo, null)
        }
    }

    // The app info the main activity and DeviceInfo read through this service.
    private var splashShowing = false

    /** The main page is the AJX one: no native home. */
    override fun startNativeHome(pageManager: PageManager?): Boolean = false

    override fun updateSplashState(showing: Boolean): Boolean {
        // Reports only a change: false then true gives true, true twice gives false.
        val changed = splashShowing != showing
        splashShowing = showing
        return changed
    }

    /** The patch download state is kept for the next start. */
    override fun onExit() {
        AjxUpdateManager.getInstance().stopUpdate()
    }

    override fun getKey(): String? = AppConfig.getAppKey()

    override fun getVersionName(): String = LocalStore.getVersionName()

    /**
     * Defaults to an empty string when no userId is stored.
     */
    override fun getUserId(): String? = AppConfig.getPreferences().getString("userId", "")

    override fun isEnabled(): Boolean = AppConfig.isSaasEnabled()

    /** The settings the running bundles brought (product id, eid, hosts), as JSON. */
    override fun fetchSettings(): String = JSONObject(AppConfig.getPreferences().all).toString()

    override fun isNotSupport(): Boolean = mAppContext.config.getBoolean("isNotSupport", false)

    /**
     * Falls back to an empty string when the location service or its adCode is null.
     */
    override fun getRegionCode(): String? = ServiceLocator.getService(LocationService2::class.java)?.adCode ?: ""
}
