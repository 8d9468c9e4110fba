/*
 * Hosts the app's main map screen. On creation it checks permissions and whether a restart is
 * needed, then builds the content view, the page manager, the listeners and the splash. Most
 * framework callbacks are forwarded to the ActivityLifecycleDelegate service unless
 * startupGuard.interrupted is set, and contentInitialized keeps page and monitor work off until
 * initContentView has run. Incoming URI intents pass through handleBackgroundAjx, scheduleIntent,
 * handleIntent and queueIntent. They wait in intentQueue until onAjxShow sets ajxShowing, and
 * after that they go straight to the IntentDispatcher. calculateRoute keeps a list of route
 * requests, draws only the newest as a searched drive route or a straight line, and cancels the
 * older ones.
 */
package com.valdevia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.SearchEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.ajx3.util.StringUtils;
import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.modules.ModuleAmapApp;
import com.valdevia.ajx3.modules.ModuleSchemeTest;
import com.valdevia.business.wing.WingActivity;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.webivew.page.WebViewPage;

import floatingwindow.ModuleFloatingWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsBridge;
import unnamed.PageLifecycleHelper;
import unnamed.PageLauncher;
import unnamed.Page;
import unnamed.PageHost;
import unnamed.ClientConfig;
import unnamed.SystemInfoHelper;
import unnamed.ServiceLocator;
import unnamed.SystemInfo;
import unnamed.AppInitContext;
import unnamed.CryptoService2;
import unnamed.AppStorage;
import unnamed.StackHelper;
import unnamed.AdvertisedComponentA;
import unnamed.Dispatcher;
import unnamed.RouteLine;
import unnamed.LifecycleHelper;
import unnamed.PreferenceStore;
import unnamed.IntentDispatcher;
import unnamed.ActivityLifecycleDelegate;
import unnamed.Bundle2;
import unnamed.ListenerManager;
import unnamed.PageType;
import unnamed.TaskManager2;
import unnamed.ActivityEvents;
import unnamed.AjxManager;
import unnamed.OverlayRegistry;
import unnamed.AjxPopupManager;
import unnamed.DeviceInfo;
import unnamed.AppContext;
import unnamed.ProcessUtils;
import unnamed.AppMonitor;
import unnamed.PermissionService;
import unnamed.StartupGuard;
import unnamed.ScreenshotManager;
import unnamed.BatteryOptimizationHelper;
import unnamed.PageManager;
import unnamed.SchemeUtils;
import unnamed.AlertLayerHolder;
import unnamed.PageEventTracker;
import unnamed.PageStackEntry;
import unnamed.AjxPopupRegistry;
import unnamed.AlertDialogHelper;
import unnamed.AppInfoService;
import unnamed.PageResolver;
import unnamed.TerminalInfo;
import unnamed.LocationService2;
import unnamed.ActivityHooks;
import unnamed.ListenerRegistry;
import unnamed.ProcessState;
import unnamed.Logger5;
import unnamed.RemoteConfig;
import unnamed.MapProvider;
import unnamed.RouteSearchHelper;
import unnamed.Item;
import unnamed.KeyValueStore3;
import unnamed.ProductHelper;
import unnamed.MapSnapshotData;
import unnamed.RestartHelper;
import unnamed.LocationService3;
import unnamed.StorageType;
import unnamed.StatsReporter;
import unnamed.ToastService;
import unnamed.AppInitializer;
import unnamed.ProcessCleaner;

public class NewMapActivity extends WingActivity
                            implements PageHost, ActivityEvents, ActivityHooks {
    /**
     * Static, so it is shared by every instance. initContentView sets it true, and
     * releaseResources and forceExit set it false. handlePendingIntent does nothing while it is
     * false.
     */
    public static boolean mainActive = false;
    public AppMonitor appMonitor;
    public JsFunctionCallback jsCallback;
    public TaskManager2.TaskListener lifecycleCallback;
    /**
     * Built while the activity is constructed, so the no-argument Handler constructor binds it to
     * that thread's looper. releaseResources and forceExit remove all of its pending messages and
     * posted runnables.
     */
    public final Handler uiHandler = new TopActivityHandler(this);
    public ScreenshotManager.ScreenshotListener screenshotListener;
    public PopupWindow popupWindow;

    /**
     * Set only in onAjxShow. While it is false, queueIntent buffers intents instead of dispatching
     * them.
     */
    public boolean ajxShowing;
    /**
     * Set once at the start of initContentView. Callbacks test it before touching pageManager and
     * appMonitor, which stay null until initPages and initListeners assign them.
     */
    public boolean contentInitialized = false;
    /**
     * Holds an intent that reached handleBackgroundAjx before routeHandler existed. scheduleIntent
     * may pick it instead of getIntent(), and handleIntent clears it once the intent is queued.
     */
    public Intent pendingIntent = null;
    public PageManager pageManager;
    public FrameLayout fragmentContainer;
    public BroadcastReceiver screenReceiver;
    public boolean receiverRegistered = false;
    public FrameLayout splashBg;
    public FrameLayout splashLayout;
    public ImageView mapMask;
    public RelativeLayout sctxView;
    /**
     * True from shutdown until the next pauseServices. The screenshot listener ignores captures
     * while it is set.
     */
    public boolean destroying = false;
    /**
     * Read once, when the activity is constructed. If true, onCreateInit restarts and exits the
     * process, and forceExit returns before its page and service teardown.
     */
    public boolean needRestart = RestartHelper.getInstance(AMapAppGlobal.getApplication()).needsRestart();
    /**
     * Set at the end of initListeners. pauseServices flushes PageEventTracker only after this.
     */
    public boolean listenersRegistered = false;
    public IntentDispatcher routeHandler;
    /**
     * Set in onUserLeaveHook and cleared in onResumed. isActivityResumed returns it.
     */
    public boolean resumed;
    /**
     * Read and written by hideSplash and clearSplash. initPages clears it when a native home
     * replaces the splash.
     */
    public boolean showingSplash = true;
    /**
     * FIFO of intents that carry data and arrived before AJX was shown. Each onAjxShow call
     * dispatches only the head entry.
     */
    public Deque<Intent> intentQueue = new ArrayDeque<>();
    /**
     * Its interrupted flag makes most lifecycle forwards return early. shouldInterrupt is asked
     * once, in onCreateInit.
     */
    public final StartupGuard startupGuard = new StartupGuard(this);
    /**
     * Pending and drawn route requests. calculateRoute appends to it and prunes entries marked
     * selected, and cancelOldRoutes also prunes it.
     */
    public ArrayList<MapSnapshotData> routeRequests = new ArrayList<>();

    public void onResumeHook() {
    }

    public final void onStopHook() {
    }

    /**
     * Looks up MapProvider on every call. calculateRoute falls back to this map when the caller
     * passes none.
     */
    public final AMap getMap() {
        return ServiceLocator.getService(MapProvider.class).getMap();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registers this activity globally as soon as the base context is attached, before any
        // create callback runs.
        AMapAppGlobal.setActivity(this);
    }

    /**
     * Clears any restored fragments, installs the static registry listeners, builds the
     * PageManager over the fragment container and then opens the home page. splashBg must already
     * be found, because the native-home branch hides it.
     */
    public void initPages() {
        // Every fragment the manager holds, for example ones restored from saved state, is removed
        // so the page stack starts empty. The commit is asynchronous.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }
            }
        }
        fragmentTransaction.commit();
        // These six listeners go into the static ListenerRegistry before the PageManager is built,
        // so pages created afterwards report through them.
        ListenerRegistry.setBaseListener(new EmptyListener());
        ListenerRegistry.setPageListener(new PageLifecycleListener());
        ListenerRegistry.setFlagProvider(new FalseFlagProvider());
        ListenerRegistry.setErrorListener(new LifeCycleErrorListener());
        ListenerRegistry.setReportListener(new ErrorReporter());
        ListenerRegistry.setClassResolver(new PageClassResolver());
        fragmentContainer = findViewById(com.autonavi.minimap.common.R.id.fragment_container);
        FrameLayout alertContainer = findViewById(com.autonavi.minimap.common.R.id.alert_layout);
        // The alert container is wrapped in an AlertLayerHolder so the manager can show alert
        // layers above the page container.
        PageManager pageStack = new PageManager(this, fragmentContainer, PageStackEntry.class, new AlertLayerHolder(alertContainer));
        pageManager = pageStack;
        handleConfigChangeHook(pageStack);
        // With remote mode on, a productId saved in the save_mult_cp store is applied. A missing
        // key yields the empty default, and nothing is set.
        if (DeviceInfo.isRemoteEnabled()) {
            String productId = ServiceLocator.getService(KeyValueStore3.class)
                    .get(StorageType.save_mult_cp.toString()).getString("productId", "");
            if (!TextUtils.isEmpty(productId)) {
                ProductHelper.setProductId(productId);
            }
        }
        // When startNativeHome reports true, a native home page already owns the screen. The
        // splash is torn down and the AJX main page is not launched.
        boolean hasNativeOverlay = ServiceLocator.getService(AppInfoService.class).startNativeHome(pageManager);
        if (hasNativeOverlay) {
            splashBg.removeAllViews();
            splashBg.setVisibility(View.GONE);
            showingSplash = false;
            return;
        }
        // Only package type 0 opens the Ajx3Page at MAIN_PAGE_URL here. Other types launch no page
        // from this method.
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 0) {
            Bundle2 params = new Bundle2();
            params.putString("url", TerminalInfo.MAIN_PAGE_URL);
            PageLauncher.startPage(pageManager, Ajx3Page.class, params);
        }
    }

    @Override
    public void onCreateInit(Bundle savedInstanceState) {
        // Without the required permissions the activity hands off to SplashActivity and finishes.
        // The rest is skipped, so contentInitialized stays false and later callbacks do no page
        // work.
        if (!ServiceLocator.getService(PermissionService.class).hasPermissions()) {
            super.startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        // The global registration and AppInitializer run before routeHandler is created. From this
        // point routeHandler is non-null, which handleBackgroundAjx, scheduleIntent and
        // queueIntent depend on.
        AMapAppGlobal.setNewMapActivity(this);
        AppInitializer.init(this);
        routeHandler = new IntentDispatcher(this);
        // An interrupted startup returns here, before the delegate's onCreate and before
        // initContentView.
        if (startupGuard.shouldInterrupt()) {
            return;
        }
        // A pending restart launches the restart, finishes and then ends the process with
        // System.exit, so nothing after this line runs.
        if (needRestart) {
            RestartHelper.restart(this);
            finish();
            System.exit(0);
            return;
        }
        // The delegate sees onCreate before the content view is built.
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onCreate(this, savedInstanceState);
        initContentView();
    }

    @Override
    public void onStartActivity() {
        if (startupGuard.interrupted) {
            return;
        }
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onStart2();
        if (!contentInitialized) {
            return;
        }
        resumeServices();
    }

    @Override
    public void onStartHook() {
        if (startupGuard.interrupted) {
            return;
        }
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onDestroy();
        if (!contentInitialized) {
            return;
        }
        forceExit();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Returning false declines the search request, so no search UI is opened.
        return false;
    }

    /**
     * Refreshes the global activity even when startup was interrupted. It forwards onResume and
     * reloads preferences and crypto state. Then it sets resumed, and once content exists it
     * runs pauseServices.
     */
    @Override
    public void onUserLeaveHook() {
        AMapAppGlobal.setActivity(this);
        if (startupGuard.interrupted) {
            return;
        }
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onResume();
        PreferenceStore.getInstance().reload();
        ServiceLocator.getService(CryptoService2.class).refresh();
        // isActivityResumed reports this flag. It is set here and cleared in onResumed.
        resumed = true;
        if (!contentInitialized) {
            return;
        }
        // pauseServices marks the process as foreground, registers the screen receiver and resumes
        // the page lifecycle, the monitor and the popups.
        pauseServices();
    }

    @Override
    public void onStopActivity() {
        if (startupGuard.interrupted) {
            return;
        }
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onStop2();
        if (!contentInitialized) {
            return;
        }
        stopLocationServices();
    }

    @Override
    public void onStopCallback() {
        if (startupGuard.interrupted) {
            return;
        }
        onStopHook();
    }

    @Override
    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    public void onExitPageStack(String pageName) {
        if (startupGuard.interrupted) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", pageName);
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onPluginEvent(null, "exitPageStack", bundle);
    }

    @Override
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Returning null means no action mode is started for any request.
        return null;
    }

    @Override
    public void onBackPressed() {
        if (!startupGuard.interrupted) {
            ServiceLocator.getService(ActivityLifecycleDelegate.class).onBackPressed();
        }
        try {
            // An open popup consumes the press: it is dismissed and the field is cleared, so the
            // next press reaches the page stack.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                return;
            }
            if (contentInitialized) {
                dispatchBackPress();
            }
        } catch (IllegalStateException ex) {
            Logger5.error(ex);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes reach the overlay pages only once content exists.
        if (contentInitialized) {
            handleConfigChange(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once content exists, the top page gets the key first. If it declines, or content is not
        // built yet, the default activity handling runs.
        return (contentInitialized && handleKey(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    public void hideTopChildView() {
        // The last child is the one drawn on top. Only that child is hidden, and an empty or
        // missing container is left alone.
        if (fragmentContainer != null && fragmentContainer.getChildCount() > 0) {
            fragmentContainer.getChildAt(fragmentContainer.getChildCount() - 1).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results reach the delegate only when startup was not interrupted.
        if (startupGuard.interrupted) {
            return;
        }
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes reach the top page and the status bar helper only once content exists.
        if (contentInitialized) {
            handleWindowFocus(hasFocus);
        }
    }

    @Override
    public void onNewIntentHook(Intent intent) {
        if (!startupGuard.interrupted) {
            ServiceLocator.getService(ActivityLifecycleDelegate.class).onNewIntent(intent);
        }
        // When the accessibility flag is set, debug mode is switched on and the flag is cleared,
        // so this swap happens only once per set.
        if (DeviceInfo.isAccessibilityEnabled()) {
            DeviceInfo.setDebugMode(true);
            DeviceInfo.setAccessibilityEnabled(false);
        }
        // Before content exists, the superclass handles the intent. Afterwards handleBackgroundAjx
        // routes it.
        if (contentInitialized) {
            handleBackgroundAjx(intent);
        } else {
            super.onNewIntentHook(intent);
        }
    }

    @Override
    public void onDispatchIntent(Intent intent) {
        dispatchIntent(intent);
    }

    /**
     * Takes one of three paths. A background AJX URI opens a page, a hierarchical URI is queued
     * once routeHandler exists, and anything with an action or data is otherwise parked in
     * pendingIntent.
     */
    public final void handleBackgroundAjx(Intent intent) {
        String uri = null;
        if (intent != null) {
            uri = intent.getStringExtra("intent_background_ajx_uri");
            String data = intent.getStringExtra("intent_background_ajx_data");
            if (!TextUtils.isEmpty(uri)) {
                Class<?> pageClass = Ajx3Page.class;
                Bundle2 params = new Bundle2();
                params.putString("url", uri);
                params.putValue("jsData", data);
                // Expiry check. With timeStamp 1000, validTime 500 and a current time of 1600, the
                // age is 600, which is over 500, so the page is dropped. A zero or negative value
                // in either field disables the check.
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        if (json.has("validTime") && json.has("timeStamp")) {
                            long validTime = json.optLong("validTime");
                            long timestamp = json.optLong("timeStamp");
                            if (validTime > 0 && timestamp > 0 && System.currentTimeMillis() - timestamp > validTime) {
                                return;
                            }
                        }
                        if (json.has("isDialogPage")) {
                            String isDialog = json.getString("isDialogPage");
                            // Any non-empty string that StringUtils parses as true switches the
                            // page class to Ajx3DialogPage.
                            boolean isDialogPage = !TextUtils.isEmpty(isDialog) && StringUtils.parseBoolean(isDialog);
                            if (isDialogPage) {
                                pageClass = Ajx3DialogPage.class;
                            }
                        }
                    } catch (Exception ex) {
                        Logger5.error(ex);
                    }
                }

                // The page opens from the current host page when there is one. Otherwise it opens
                // from the root pageManager.
                Page fragment = OverlayRegistry.getCurrentHost();
                if (fragment != null) {
                    PageLauncher.startPage(fragment, pageClass, params);
                } else {
                    PageLauncher.startPage(pageManager, pageClass, params);
                }
                return;
            }
            // Reached only when there is no background URI. Stale data from a recents launch is
            // blanked before normal routing.
            clearIntentData(intent);
        }
        // Once routeHandler exists, only hierarchical URIs are queued. An opaque one, such as a
        // mailto: URI, is dropped.
        if (routeHandler != null) {
            if (intent == null) {
                return;
            }
            Uri data = intent.getData();
            if (data != null && !data.isOpaque()) {
                intent.putExtra("from_inner", false);
                queueIntent(intent);
            }
            return;
        }
        // Before routeHandler exists, an intent with an action or data is kept so scheduleIntent
        // can pick it up later.
        if (intent != null && (!TextUtils.isEmpty(intent.getAction()) || intent.getData() != null)) {
            pendingIntent = intent;
        }
    }

    /**
     * Runs 150 ms after scheduleIntent posts it. It skips everything once the activity is
     * finishing, and only hierarchical URIs are queued.
     */
    public void handleIntent(Intent intent) {
        if (!isFinishing()) {
            Uri data = intent.getData();
            if (data != null && !data.isOpaque()) {
                // from_inner is set to false only for inner-scheme URIs. Other URIs are queued
                // without touching the extra.
                if (SchemeUtils.isInnerScheme(data.getScheme())) {
                    intent.putExtra("from_inner", false);
                }
                queueIntent(intent);
                // pendingIntent is cleared only when an intent was actually queued.
                pendingIntent = null;
            }
        }
    }

    @Override
    public void onAjxShow(IAjxContext iAjxContext) {
        // From now on, queueIntent dispatches new intents directly instead of buffering them.
        ajxShowing = true;
        AjxManager.getInstance().onAjxShow();
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onPluginEvent(null, "onAjxShow", null);
        Page topPage = OverlayRegistry.getCurrentHost();
        // For package type 1 the splash is hidden, and AppInfoService is notified only when a host
        // page exists. Other types clear the splash views and mask immediately.
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
            if (topPage != null) {
                hideSplash();
                ServiceLocator.getService(AppInfoService.class).updateSplashState(true);
            }
        } else {
            splashBg.setBackgroundColor(Color.parseColor("#00000000"));
            mapMask.setImageDrawable(null);
            splashBg.removeAllViews();
            splashBg.setVisibility(View.GONE);
        }
        LifecycleHelper.onAjxShow();
        // Only the head of the queue is dispatched. Any others wait for a later onAjxShow call,
        // because queueIntent no longer adds to the queue.
        if (!intentQueue.isEmpty()) {
            routeHandler.dispatch(intentQueue.poll());
        }
    }

    public final void registerScreenshotCallback() {
        // Hands sctxView to MapProvider as its container before initializing the map view, so
        // sctxView must be found first, as initContentView does.
        ServiceLocator.getService(MapProvider.class).setContainer(sctxView);
        ServiceLocator.getService(MapProvider.class).initMapView();
    }

    public final void registerScreenReceiver() {
        // The flag prevents a second registration of the same receiver. unregisterScreenReceiver
        // resets it.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // screenReceiver is created in initListeners, so registration is valid only after
            // content is initialized.
            registerReceiver(screenReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Builds the UI once. The layout comes first, then the views, the status bar, the pages, the
     * listeners, the map view, the orientation lock and the splash ad, and the pending intent is
     * handled last.
     */
    public final void initContentView() {
        if (contentInitialized) {
            return;
        }
        // The flag is set before any work, so a reentrant call returns at once.
        contentInitialized = true;
        mainActive = true;
        setContentView(com.autonavi.minimap.common.R.layout.map_activity);
        splashBg = findViewById(com.autonavi.minimap.common.R.id.splash_bg);
        mapMask = findViewById(com.autonavi.minimap.common.R.id.mapview_mask);
        FrameLayout pushLayout = findViewById(com.autonavi.minimap.common.R.id.push_layout);
        AjxPopupManager.init(pushLayout);
        ImmersiveStatusBarUtil.updateSupportFlag(true);
        ClientConfig settingsManager = ServiceLocator.getService(ClientConfig.class);
        // Both branches use a fully transparent status bar color. Only the dark or light mode
        // differs, chosen by the ClientConfig dark-mode setting.
        if (settingsManager.isDarkMode()) {
            ImmersiveStatusBarUtil.setStatusBarDarkMode(this, Color.parseColor("#00000000"));
        } else {
            ImmersiveStatusBarUtil.setStatusBarLightMode(this, Color.parseColor("#00000000"));
        }
        // initPages runs after splashBg and mapMask are found, because its native-home branch
        // hides splashBg. initListeners runs after it, and it creates appMonitor and
        // screenReceiver for the lifecycle methods.
        initPages();
        initListeners();
        sctxView = findViewById(com.autonavi.minimap.common.R.id.sctx_view);
        registerScreenshotCallback();
        if (SystemInfoHelper.isPortraitOnly()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        splashLayout = findViewById(com.autonavi.minimap.common.R.id.splash_layout);
        ServiceLocator.getService(AdvertisedComponentA.class).showSplash(splashLayout);
        // Runs last, when mainActive is already true, so handlePendingIntent always proceeds from
        // here.
        handlePendingIntent();
    }

    public final void clearIntentData(Intent intent) {
        // Launched from recents: drop the stale launch data
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            // The data and action are blanked so a recents relaunch does not replay the original
            // link through scheduleIntent and handleIntent.
            intent.setData(null);
            intent.setAction("");
            intent.putExtras(new Bundle());
        }
    }

    public final void handlePendingIntent() {
        // While mainActive is false, for example after releaseResources, the launch intent is not
        // processed.
        if (!mainActive) {
            return;
        }
        clearIntentData(getIntent());
        scheduleIntent();
    }

    /**
     * Before AJX is shown, only intents with data are buffered, and a null intent or one without
     * data is dropped. Afterwards every intent goes straight to routeHandler, which must be
     * non-null.
     */
    public final void queueIntent(Intent intent) {
        if (!ajxShowing) {
            if (intent != null && intent.getData() != null) {
                intentQueue.add(intent);
            }
        } else {
            routeHandler.dispatch(intent);
        }
    }

    @Override
    public void enqueueIntent(Intent intent) {
        queueIntent(intent);
    }

    @Override
    public RelativeLayout getSctxLayout() {
        return sctxView;
    }

    /**
     * Returns true in every case. Removing all handler callbacks drops any pending message 100 and
     * any delayed handleIntent runnable.
     */
    public boolean releaseResources() {
        mainActive = false;
        ServiceLocator.getService(ToastService.class).cancel();
        uiHandler.removeCallbacksAndMessages(null);
        SystemInfo.resetCache();
        SystemInfo.setChannel(null);
        // AppStorage is released only for package type 1. The location services and the screenshot
        // manager are released for every type.
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
            AppStorage.release();
        }
        ServiceLocator.getService(LocationService2.class).release();
        ServiceLocator.getService(LocationService3.class).releaseLocManager();
        ScreenshotManager.getInstance().stop();
        return true;
    }

    public final void handleConfigChange(Configuration configuration) {
        OverlayRegistry.onConfigurationChanged(configuration);
    }

    /**
     * Sends back to the top item of the page stack. An empty stack ignores the press.
     */
    public final void dispatchBackPress() {
        Item topItem = pageManager.getPageStack().getTopItem();
        if (topItem != null) {
            topItem.onBackPressed();
        }
    }

    @Override
    public void exitApp() {
        AjxPopupRegistry.getInstance().dismissAll();
        ServiceLocator.getService(AppInfoService.class).onExit();
        if (routeHandler != null && routeHandler.isNotExcludedOwner()) {
            SystemInfo.setChannel(null);
        }

        releaseResources();
        finish();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(getPackageName());
        System.exit(0);
    }

    /**
     * Cleans up and removes the task listener. With needRestart set it returns before the page
     * lifecycle is destroyed and before System.exit, so the process keeps running.
     */
    public final void forceExit() {
        ProcessUtils.cleanup();
        mainActive = false;
        uiHandler.removeCallbacksAndMessages(null);
        releaseTrafficCallback();
        if (needRestart) {
            return;
        }
        pageManager.getPageLifecycle().onDestroy();
        appMonitor = null;
        Ajx.getInstance().stopService(TerminalInfo.SERVICE_NAME);
        System.exit(0);
    }

    /**
     * Forwards lifecycle errors to the JS bridge under the name lifeCycleError. The errorCode
     * argument is not used.
     */
    public static class LifeCycleErrorListener implements ListenerRegistry.ErrorListener {
        @Override
        public void onError(String errorCode, JSONObject errorJson) {
            ServiceLocator.getService(JsBridge.class).sendError("lifeCycleError", errorJson);
        }
    }

    /**
     * Forwards a report to the JS bridge log, with an empty string in the third position.
     */
    public static class ErrorReporter implements ListenerRegistry.ReportListener {
        @Override
        public void report(String type, String tag, String message) {
            ServiceLocator.getService(JsBridge.class).sendLog(type, tag, "", message);
        }
    }

    /**
     * Looks in PageResolver first and falls back to the app's action provider. It returns null
     * when both miss or when there is no app context.
     */
    public static class PageClassResolver implements ListenerRegistry.ClassResolver {
        @Override
        public Class<?> resolve(String clsName) {
            Class<?> pageClass = ServiceLocator.getService(PageResolver.class).resolvePage(clsName);
            if (pageClass == null) {
                AppContext appContext = ServiceLocator.getService(AppInitContext.class).getAppInfo();
                if (appContext != null) {
                    return appContext.getActionProvider().getPageClass(clsName);
                }
            }

            return pageClass;
        }
    }

    public static class FalseFlagProvider implements ListenerRegistry.FlagProvider {
        @Override
        public boolean flag() {
            // Always reports false.
            return false;
        }
    }

    public static class PageLifecycleListener implements ListenerRegistry.PageLifecycle {
        @Override
        public void onPageLifecycle(Dispatcher page) {
            // Lifecycle notices for objects that are not Page instances are ignored.
            if (!(page instanceof Page)) {
                return;
            }
            PageLifecycleHelper.onPageCreated((Page) page);
        }
    }

    /**
     * Implements the base listener with no behavior of its own.
     */
    public static class EmptyListener implements ListenerRegistry.BaseListener {
    }

    /**
     * Holds the activity weakly, so pending messages do not keep it alive. Message 100 is posted
     * by the task listener's onLeave.
     */
    public static class TopActivityHandler extends Handler {
        public WeakReference<NewMapActivity> activityRef;

        public TopActivityHandler(NewMapActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored once the referenced activity has been collected.
            if (this.activityRef != null && this.activityRef.get() != null) {
                if (msg.what == 100) {
                    // The global top activity is checked, not the referenced one, so no toast
                    // appears when another activity is on top.
                    Activity activity = AMapAppGlobal.getTopActivity();
                    if (activity instanceof NewMapActivity) {
                        RemoteConfig config = ServiceLocator.getService(RemoteConfig.class);
                        // The remote switch ajx_cloud_appSwitch defaults to true. When it is on, a
                        // toast shows the app name followed by a fixed text.
                        if (config.getBoolean("ajx_cloud_appSwitch", true)) {
                            ServiceLocator.getService(ToastService.class).show(activity.getResources().getString(com.autonavi.minimap.common.R.string.app_name) + "已进入后台");
                        }
                    }
                }

            }
        }
    }

    /**
     * Picks which launch intent to route. If getIntent() is null or has neither data nor action, a
     * pending intent wins; otherwise the current intent is used even when one is pending.
     */
    public final void scheduleIntent() {
        if (this.routeHandler == null) {
            return;
        }
        Intent current = this.getIntent();
        Intent pending = this.pendingIntent;
        Intent target = pending != null && (current == null || current.getData() == null && current.getAction() == null)
                ? pending : current;
        // Posted with a 150 ms delay on uiHandler. releaseResources or forceExit cancel it if they
        // run first.
        this.uiHandler.postDelayed(() -> NewMapActivity.this.handleIntent(target), 150L);
    }

    public final void hideSplash() {
        // Acts only while the mask is visible. clearSplash runs 400 ms later on the mask's view
        // queue.
        if (this.mapMask != null && this.mapMask.getVisibility() != View.GONE) {
            this.mapMask.postDelayed(NewMapActivity.this::clearSplash, 400L);
            // AppInfoService is told the splash ended only when the mask has no image and
            // showingSplash is set.
            if (this.mapMask.getDrawable() == null && this.showingSplash
                    && ServiceLocator.getService(AppInfoService.class)
                    .updateSplashState(false)) {
                this.showingSplash = true;
            }
        }
    }

    /**
     * Makes the splash background transparent, empties and hides it, and drops the mask image.
     * AppInfoService is notified only if showingSplash was set on entry.
     */
    private void clearSplash() {
        this.splashBg.setBackgroundColor(Color.parseColor("#00000000"));
        this.splashBg.removeAllViews();
        this.splashBg.setVisibility(View.GONE);
        this.mapMask.setImageDrawable(null);
        if (this.showingSplash) {
            ServiceLocator.getService(AppInfoService.class).updateSplashState(false);
        }
        this.showingSplash = true;
    }

    public final boolean handleKey(int code, KeyEvent event) {
        Page host = OverlayRegistry.getCurrentHost();
        // Returns false when the host is not an AbstractBasePage, which lets onKeyDown fall back
        // to the default handling.
        return host instanceof AbstractBasePage && ((AbstractBasePage) host).handleKeyDown(code, event);
    }

    public final void dispatchIntent(Intent intent) {
        // routeHandler must be non-null. In startActivity, a failure here is caught and logged.
        this.routeHandler.dispatch(intent);
    }

    /**
     * Stops the page lifecycle and the app monitor. Both exist only after initContentView.
     */
    public final void stopLocationServices() {
        this.pageManager.getPageLifecycle().onStop();
        this.appMonitor.onStop();
    }

    /**
     * Runs on the resume forward. It clears destroying so screenshots are handled again, and it
     * re-registers the screen receiver that shutdown removed.
     */
    public final void pauseServices() {
        ProcessState.getInstance().setBackground(false);
        ProcessCleaner.clean();
        this.destroying = false;
        LifecycleHelper.onResume();
        if (this.listenersRegistered) {
            this.flushPendingData();
        }

        this.registerScreenReceiver();
        this.pageManager.getPageLifecycle().onResume();
        this.appMonitor.onResume();
        AjxPopupManager.getInstance().resume();
    }

    public final void resumeServices() {
        // Starts the page lifecycle and then the monitor, mirroring stopLocationServices.
        this.pageManager.getPageLifecycle().onStart();
        this.appMonitor.onStart();
    }

    public final void flushPendingData() {
        // Flushes page events buffered by PageEventTracker for this activity.
        PageEventTracker.getInstance(this).flush();
    }

    public final void unregisterScreenReceiver() {
        // Unregistering only when registered avoids the IllegalArgumentException Android throws
        // for an unknown receiver.
        if (this.receiverRegistered) {
            this.unregisterReceiver(this.screenReceiver);
        }
        this.receiverRegistered = false;
    }

    public final void shutdown() {
        // Set first, so a screenshot arriving during the pause is ignored. It then pauses the page
        // lifecycle, the receiver, the popups and the monitor.
        this.destroying = true;
        this.pageManager.getPageLifecycle().onPause();
        this.unregisterScreenReceiver();
        this.onResumeHook();
        AjxPopupManager.getInstance().pause();
        this.appMonitor.onPause();
    }

    /**
     * Reads a nested switch. ajx_cloud_nativeDepend holds verifyConfig, which is read as a string
     * and parsed again. For example, {"verifyConfig":"{\"leak_routeSearch_sw_2\":1}"} yields true,
     * and any other value yields false.
     */
    public static boolean isRouteSearchEnabled() {
        int flag = 0;
        try {
            RemoteConfig config = ServiceLocator.getService(RemoteConfig.class);
            String json = config.getString("ajx_cloud_nativeDepend", "");
            JSONObject nativeDepend = new JSONObject(json);
            flag = (new JSONObject(nativeDepend.optString("verifyConfig"))).optInt("leak_routeSearch_sw_2", 0);
        } catch (Exception ex) {
            // a missing or malformed config leaves the switch off
        }
        return flag == 1;
    }


    /**
     * Inner class, so it can read routeRequests. The constructor stores itself in request.callback
     * so that later calculateRoute or cancelOldRoutes calls can cancel it.
     */
    public class RouteSearchListener implements RouteSearch.OnRouteSearchListener {
        public RouteLine route;
        public MapSnapshotData request;
        public AMap map;

        public RouteSearchListener(MapSnapshotData request, AMap map) {
            this.request = request;
            request.callback = this;
            this.map = map;
        }

        public void cancelRoute() {
            // Marks the request only while the list is non-empty. selected lets the next sweep
            // remove the entry, and reversed makes a late search result be ignored.
            if (NewMapActivity.this.routeRequests.size() > 0 && request != null) {
                request.selected = true;
                request.reversed = true;
            }

            if (route != null) {
                route.remove();
            }
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
            if (request == null || request.reversed) {
                return;
            }
            if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                return;
            }

            DrivePath drivePath = result.getPaths().get(0);
            if (drivePath == null) {
                return;
            }
            // The route line, markers, polylines and extra markers are added, and the map then
            // zooms to span the route using the request's style values.
            route = new RouteLine(map, drivePath, request.startPoint, request.endPoint, request.startIcon, request.endIcon, request.polylines, request.markers);
            route.addRoute();
            route.addMarkers();
            route.addPolylines();
            route.addExtraMarkers();
            route.zoomToSpan(request.strokeWidth, request.padding, request.zoomLevel, request.color);
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
        }
    }

    public final void initListeners() {
        // appMonitor is created here, and the lifecycle methods call it without a null check, so
        // this must run before them.
        appMonitor = new AppMonitor();
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // With the screen off, location stops unless background locating is allowed. With
                // it on, location restarts if location is enabled. Each change is tracked as a
                // screen event.
                if (action.equals("android.intent.action.SCREEN_OFF")) {
                    ClientConfig settings = ServiceLocator.getService(ClientConfig.class);
                    if (!settings.isLocateInBackground()) {
                        ServiceLocator.getService(LocationService2.class).stopLocation();
                    }

                    PageEventTracker.getInstance(NewMapActivity.this).track(NewMapActivity.this, "screen", "off");
                } else if (action.equals("android.intent.action.SCREEN_ON")) {
                    if (SystemInfoHelper.isLocationEnabled()) {
                        ServiceLocator.getService(LocationService2.class).startLocation();
                    }

                    PageEventTracker.getInstance(NewMapActivity.this).track(NewMapActivity.this, "screen", "on");
                } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    String type = SystemInfo.getNetworkType();
                    PageEventTracker.getInstance(NewMapActivity.this).track(NewMapActivity.this, "network",  type);
                }

            }
        };
        ScreenshotManager.init(this.getApplication(), this);
        screenshotListener = new ScreenshotManager.ScreenshotListener() {
            @Override
            public void onScreenshot(String path) {
                // Captures are ignored while destroying. Otherwise the current page is reported
                // first.
                if (!NewMapActivity.this.destroying) {
                    NewMapActivity.this.reportCurrentPage();
                    RemoteConfig config = ServiceLocator.getService(RemoteConfig.class);
                    // The remote switch ajx_cloud_screenshot defaults to true and shows a native
                    // alert. When it is off, the JS callback, if set, receives the capture
                    // instead.
                    if (config.getBoolean("ajx_cloud_screenshot", true)) {
                        AlertDialogHelper.show(NewMapActivity.this.getString(com.autonavi.minimap.common.R.string.screenshot_alert_title), NewMapActivity.this.getString(com.autonavi.minimap.common.R.string.screenshot_alert_message), NewMapActivity.this.getString(com.autonavi.minimap.common.R.string.screenshot_alert_ok));
                    } else if (NewMapActivity.this.jsCallback != null) {
                        JSONObject jsonResult = new JSONObject();

                        try {
                            jsonResult.put("screenCaptured", true);
                            jsonResult.put("imgFilePath", "file://" + path);
                        } catch (JSONException ex) {
                            Logger5.error(ex);
                        }

                        NewMapActivity.this.jsCallback.callback(jsonResult);
                    }
                }
            }
        };
        ScreenshotManager.getInstance().setListener(this.screenshotListener);
        ScreenshotManager.getInstance().start();
        // The flag is set before registerPageCallback, so pauseServices may flush events from here
        // on.
        listenersRegistered = true;
        registerPageCallback();
    }

    public final void registerPageCallback() {
        // Any earlier task listener is removed first, so only one listener is registered at a
        // time.
        releaseTrafficCallback();
        lifecycleCallback = new TaskManager2.TaskListener() {
            @Override
            public void onEnter(@NonNull Class<?> from) {
                // On entering the foreground, screenshots restart and a pending message 100 is
                // cancelled. A return within 500 ms therefore shows no background toast.
                ScreenshotManager.getInstance().setListener(screenshotListener);
                ScreenshotManager.getInstance().start();
                uiHandler.removeMessages(100);
            }

            @Override
            public void onLeave(@NonNull Class<?> from) {
                ScreenshotManager.getInstance().stop();
                // On leaving, screenshots stop and message 100 is scheduled 500 ms later for
                // TopActivityHandler.
                uiHandler.sendEmptyMessageDelayed(100, 500L);
            }

            @Override
            public void onChange(@NonNull Class<?> from) {
            }
        };
        ListenerManager.addListener(this.lifecycleCallback);
    }

    public final void releaseTrafficCallback() {
        // The field is not cleared, so a later call removes the same listener again.
        if (this.lifecycleCallback != null) {
            ListenerManager.removeListener(this.lifecycleCallback);
        }
    }

    public final void reportScreenshot(String page) {
        JSONObject ajxParams = new JSONObject();
        try {
            ajxParams.put("path", page);
        } catch (Exception e) {
            Logger5.error(e);
        }
        // Sends the system event dri-screenshot-a with the page under "path".
        StatsReporter.report("system", "dri-screenshot-a", ajxParams);
    }

    public final void handleWindowFocus(boolean hasFocus) {
        Page topFragment = OverlayRegistry.getCurrentHost();
        // Only AbstractBasePage hosts get the focus change. The status bar helper is told in every
        // case.
        if (topFragment instanceof AbstractBasePage) {
            ((AbstractBasePage) topFragment).handleWindowFocusChanged(hasFocus);
        }
        ImmersiveStatusBarUtil.onActivityFocused(this);
    }

    @Override
    public void setJsCallback(JsFunctionCallback jsFunctionCallback) {
        // Stores the JS callback that the screenshot listener uses when the alert switch is off.
        this.jsCallback = jsFunctionCallback;
    }

    public final void reportCurrentPage() {
        final List<Item> stackEntries = OverlayRegistry.getItems();
        if (stackEntries != null && !stackEntries.isEmpty()) {
            // Uses the host of the last stack entry, which is the top page.
            Page fragment = OverlayRegistry.getHostById(stackEntries.size() - 1);
            if (fragment != null) {
                PageType pageType = fragment.getPageType();
                if (pageType == PageType.AJX3_PAGE) {
                    IAjxContext ajxContext = ((Ajx3Page) fragment).getAjxView().getAjxContext();
                    String pageName = ajxContext.getJsPath();
                    // For AJX pages, the StackHelper top path is used when its count is positive.
                    // Otherwise the AJX context's JS path is used.
                    String target = StackHelper.getInstance().getCount() > 0 ? StackHelper.getInstance().getTopPath() : pageName;
                    this.reportScreenshot(target);
                } else if (pageType == PageType.WEB_VIEW_PAGE) {
                    WebViewPage webPage = (WebViewPage) fragment;
                    this.reportScreenshot(webPage.getUrl());
                } else if (pageType == PageType.NATIVE_DOWNLOAD_PAGE) {
                    // Native download pages report a fixed name, and other page types report
                    // nothing.
                    this.reportScreenshot("MultiDownLoadPage");
                }
            }
        }
    }

    /**
     * This and the following static helpers expose the instance's fields and reportCurrentPage to
     * callers that hold an activity reference.
     */
    public static JsFunctionCallback getJsCallbackOf(NewMapActivity activity) {
        return activity.jsCallback;
    }

    public static Handler getHandler(NewMapActivity activity) {
        return activity.uiHandler;
    }

    public static boolean isDestroying(NewMapActivity activity) {
        return activity.destroying;
    }

    public static ScreenshotManager.ScreenshotListener getScreenshotListener(NewMapActivity activity) {
        return activity.screenshotListener;
    }

    public static void reportCurrentPage(NewMapActivity activity) {
        activity.reportCurrentPage();
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Inner-scheme URIs are routed inside the app instead of going through Android. Every
            // other intent goes to the normal start.
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    String scheme = data.getScheme();
                    if (SchemeUtils.isInnerScheme(scheme)) {
                        dispatchIntent(intent);
                        return;
                    }
                }
            }

            super.startActivity(intent);
        } catch (Exception ex) {
            Logger5.error(ex);
        }

    }

    @Override
    public void onActivityResultHook(int requestCode, int resultCode, Intent intent) {
        // Every result goes to the delegate, the scheme test module, the battery helper and the
        // top page. Only request codes 1008 and 1009 also reach their own modules.
        if (!startupGuard.interrupted) {
            ServiceLocator.getService(ActivityLifecycleDelegate.class).onActivityResult(requestCode, resultCode, intent);
        }
        ModuleSchemeTest.onActivityResult(getApplicationContext(), requestCode, resultCode, intent);
        BatteryOptimizationHelper.handleActivityResult(requestCode, resultCode, intent);
        Page fragment = OverlayRegistry.getCurrentHost();
        if (fragment instanceof AbstractBasePage) {
            ((AbstractBasePage) fragment).handleActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == 1008) {
            ModuleAmapApp.onActivityResult(getApplicationContext(), requestCode, resultCode, intent);
        } else if (requestCode == 1009) {
            ModuleFloatingWindow.onActivityResult(requestCode);
        }
    }

    /**
     * Forwards onPause to the delegate and clears resumed. Once content exists, it calls shutdown.
     */
    @Override
    public void onResumed() {
        if (startupGuard.interrupted) {
            return;
        }
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onPause();
        // Cleared before the content check, so isActivityResumed turns false even before content
        // exists.
        resumed = false;
        if (!contentInitialized) {
            return;
        }
        shutdown();
    }

    public void handleDialog(BatteryOptimizationHelper.ResultCallback onDialogClose) {
        // Passes the callback to BatteryOptimizationHelper, which runs it when its dialog closes.
        BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(this, onDialogClose);
    }

    /**
     * Does nothing unless a map is passed or MapProvider has one. It adds the request, keeps only
     * the newest, cancels the older ones and then draws the newest.
     */
    public void calculateRoute(MapSnapshotData request, AMap aMap, List<LatLonPoint> pois) {
        if (aMap != null || this.getMap() != null) {
            this.routeRequests.add(request);
            MapSnapshotData latestRequest = null;
            long latestTime = 0L;

            // Finds the newest timestamp. With entries at 100 and 200 and a new request at 300,
            // latestTime becomes 300, and the entries at 100 and 200 are cancelled below.
            for (MapSnapshotData entry : this.routeRequests) {
                if (entry.timestamp > latestTime) {
                    latestTime = entry.timestamp;
                }
            }

            // Only the newest request stays; older ones are cancelled
            for (MapSnapshotData entry : this.routeRequests) {
                // If several entries share the newest timestamp, the last one becomes
                // latestRequest and none of them are cancelled.
                if (entry.timestamp == latestTime) {
                    latestRequest = entry;
                }
                else if (entry.highlighted) {
                    if (entry.callback != null) {
                        entry.callback.cancelRoute();
                    }
                } else {
                    if (entry.routeLine != null) {
                        entry.selected = true;
                        entry.reversed = true;
                        entry.routeLine.remove();
                    }
                }
            }

            // Entries marked selected are pruned with an iterator when the remote switch is on,
            // and by index otherwise.
            if (isRouteSearchEnabled()) {
                Iterator<MapSnapshotData> it = this.routeRequests.iterator();

                while (it.hasNext()) {
                    MapSnapshotData entry = it.next();
                    if (entry.selected) {
                        it.remove();
                    }
                }
            } else {
                for (int index = 0; index < this.routeRequests.size(); index++) {
                    MapSnapshotData entry = this.routeRequests.get(index);
                    if (entry.selected) {
                        this.routeRequests.remove(entry);
                    }
                }
            }

            // latestTime starts at 0, so latestRequest stays null only when every timestamp is
            // negative.
            if (latestRequest == null) {
                return;
            }

            // A highlighted request starts an asynchronous drive search, and RouteSearchListener
            // draws the result. Any other request is drawn at once as a straight line.
            if (latestRequest.highlighted) {
                RouteSearchListener listener = new RouteSearchListener(latestRequest, aMap != null ? aMap : this.getMap());
                RouteSearchHelper searchHelper = new RouteSearchHelper(AMapAppGlobal.getApplication());
                searchHelper.getRouteSearch().setRouteSearchListener(listener);
                // The request's start and end coordinates are copied into the LatLonPoint type
                // that RouteSearch expects.
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(latestRequest.startPoint.latitude, latestRequest.startPoint.longitude), new LatLonPoint(latestRequest.endPoint.latitude, latestRequest.endPoint.longitude));
                RouteSearchHelper.DriveQuery query;
                // pois must be non-null. When it is non-empty, the points are passed to the query;
                // the second argument is 1 in both branches.
                if (pois.size() > 0) {
                    query = new RouteSearchHelper.DriveQuery(fromAndTo, 1, pois, null, "");
                } else {
                    query = new RouteSearchHelper.DriveQuery(fromAndTo, 1, null, null, "");
                }

                query.setExtensions("all");
                searchHelper.getRouteSearch().calculateDriveRouteAsyn(query.build());
            } else {
                // A RouteLine with no path gets only the markers and a straight-line zoom. It is
                // stored on the request so a later call can remove it.
                latestRequest.routeLine = new RouteLine(aMap != null ? aMap : this.getMap(), null, latestRequest.startPoint, latestRequest.endPoint, latestRequest.startIcon, latestRequest.endIcon, latestRequest.polylines, latestRequest.markers);
                latestRequest.routeLine.addMarkers();
                latestRequest.routeLine.zoomToStraightLine(latestRequest.strokeWidth, latestRequest.padding, latestRequest.zoomLevel, latestRequest.color);
            }
        }
    }

    /**
     * Cancels entries strictly older than the given time. For example, with 300, an entry at 299
     * is cancelled and one at 300 is kept.
     */
    public void cancelOldRoutes(long latestRequestTime) {
        for (MapSnapshotData entry : routeRequests) {
            if (entry.timestamp >= latestRequestTime) {
                continue;
            }

            // A search listener takes priority; a drawn straight line is removed only when there
            // is no listener.
            if (entry.callback != null) {
                entry.callback.cancelRoute();
            } else if (entry.routeLine != null) {
                entry.routeLine.remove();
            }
        }

        // Pruning of selected entries happens only when the remote route-search switch is on.
        if (isRouteSearchEnabled()) {
            Iterator<MapSnapshotData> it = routeRequests.iterator();

            while (it.hasNext()) {
                MapSnapshotData entry = it.next();
                if (entry.selected) {
                    it.remove();
                }
            }
        }
    }
}
