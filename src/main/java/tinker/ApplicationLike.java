/*
 * Runs process start-up in two stages that the patching library calls in order.
 * onBaseContextAttached empties the service registry and sets up the patch manager before any
 * other app code runs. onCreate then publishes the Application, fills the registry with
 * registerServices, initialises the analytics bridge and the activity lifecycle delegate, and
 * registers the crypto provider last. The lookups in onCreate depend on this order; CryptoService,
 * for example, is registered only at the very end.
 */
package tinker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;
import com.valdevia.ajx3.facescan.Ajx3FaceScanView;
import com.valdevia.ajx3.views.Ajx3Barchart;
import com.valdevia.ajx3.views.Ajx3BubbleView;
import com.valdevia.ajx3.views.Ajx3CustomTrafficProgressView;
import com.valdevia.ajx3.views.Ajx3DriverWayView;
import com.valdevia.ajx3.views.Ajx3WebView;
import com.valdevia.ajx3.views.AjxScaleImg;
import com.valdevia.ajx3.views.ripple.Ajx3RippleView;
import com.valdevia.business.audio.ModuleAudioRecorder;
import com.valdevia.component.manager.ComponentDispatcher;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pay.core.PayServiceImpl;
import com.valdevia.tts.core.AliServiceImpl;
import com.valdevia.tts.core.XfServiceImpl;

import unnamed.ActivityLifecycleDelegate;
import unnamed.AjxUpgradeService;
import unnamed.AppInitContext;
import unnamed.BtServiceImpl;
import unnamed.CryptoService;
import unnamed.CryptoService2;
import unnamed.StsCredentialsProvider;
import unnamed.AppModuleService;
import unnamed.AudioService;
import unnamed.AjxViewEvents;
import unnamed.ClientConfig;
import unnamed.ViewEventListener;
import unnamed.LocationService;
import unnamed.LocationService2;
import unnamed.LocationServiceFacade;
import unnamed.DeviceInfoProvider;
import unnamed.ComponentRegistrar;
import unnamed.ComponentRegistry2;
import unnamed.ComponentRegistry3;
import unnamed.DriverConfig;
import unnamed.FaceVerifyProvider;
import unnamed.FaceVerifyServiceImpl;
import unnamed.PageOpenHandler;
import unnamed.PageRegistry;
import unnamed.PageRouter;
import unnamed.PageResolver;
import unnamed.JsBridge;
import unnamed.NativeNetworkService;
import java.io.File;

import unnamed.WebViewBridge;
import unnamed.BridgeContract;
import unnamed.BridgeConfig;
import unnamed.NetworkConfig;
import unnamed.StorageConfig;
import unnamed.LogConfig;
import unnamed.ListenerHub;
import unnamed.DeviceInfo;
import unnamed.MessageBus;
import unnamed.ErrorReporter;
import unnamed.ShareComponentRegistrar;
import unnamed.NaviMapController;
import unnamed.PermissionServiceRegistrar;
import unnamed.PhoneCallService;
import unnamed.PrivacyRegistrar;
import unnamed.RemoteConfig;
import unnamed.RemoteConfigImpl;
import unnamed.SdkServiceImpl;
import unnamed.ServiceLocator;
import unnamed.TinkerManager;
import unnamed.UpgradeServiceRegistrar;
import unnamed.ToastService;
import unnamed.ToastServiceImpl;

/**
 * The app's start code, run by MainApplication: patching first (as soon as there is a context),
 * then the services and components are registered and the components get onAppCreate.
 */
public class ApplicationLike extends com.tencent.tinker.entry.ApplicationLike {
    /**
     * The patching library creates this class from the name MainApplication gives it, so the
     * constructor's parameter list must stay as it is.
     */
    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        // A new process starts with an empty registry.
        ServiceLocator.reset();
        // The patch manager keeps this instance and sets its uncaught-exception handler before
        // installing, so a crash from then on reaches that handler.
        TinkerManager.setApplicationLike(this);
        TinkerManager.initUncaughtExceptionHandler();
        TinkerManager.installTinker(this);
        TinkerManager.setRetryEnable2(true);
    }

    @Override
    public void onCreate() {
        // Published first, so code that reads AMapAppGlobal, SampleResultService among it, finds
        // the Application.
        Application application = getApplication();
        AMapAppGlobal.setApplication(application);
        // Must come before the lookups below. registerServices registers BridgeContract as a new
        // WebViewBridge, which is why the cast that follows holds.
        registerServices();
        // The web view's analytics bridge: its events go to the app's server; its init runs the
        // start-up tasks (the web view's data directory per process) before any WebView is made.
        ((WebViewBridge) ServiceLocator.getService(BridgeContract.class)).init(application, new BridgeConfig(
                new NetworkConfig("/api/v1/track/analytics", 60_000),
                new StorageConfig(new File(application.getFilesDir(), "analytics_events"), 1000),
                new LogConfig(DeviceInfo.isDebugMode()), new BridgeConfig.Settings(null, DeviceInfo.isDebugMode())));
        ServiceLocator.getService(ActivityLifecycleDelegate.class)
                .onAppInit(application, SplashActivity.class, NewMapActivity.class);
        // The crypto component (request signing, crypto refresh on resume) works on the app context made above.
        StsCredentialsProvider crypto = new StsCredentialsProvider(
                ServiceLocator.getService(AppInitContext.class).getAppInfo(), null);
        // One provider object is registered under both CryptoService and CryptoService2, so both
        // lookups return the same instance and share its state. TtsSdkConfig reaches it through
        // CryptoService.
        ServiceLocator.registerInstance(CryptoService.class, crypto);
        ServiceLocator.registerInstance(CryptoService2.class, crypto);
    }

    /** Every service and component in the build, into the one registry. */
    public static void registerServices() {
        // Being public and static, this can run without an instance; it is called here from
        // onCreate, after the registry was reset.
        ServiceLocator.register(ComponentDispatcher.class);
        ServiceLocator.register(NativeNetworkService.class);
        ServiceLocator.register(AjxUpgradeService.class);
        ServiceLocator.register(BtServiceImpl.class);
        // Each registrar adds its own group of components to the same registry; which components
        // those are is decided inside the registrar.
        ComponentRegistrar.registerMainComponents();
        ComponentRegistry2.registerComponents();
        ComponentRegistry3.registerComponents();
        PermissionServiceRegistrar.registerServices();
        PrivacyRegistrar.registerPrivacyComponent();
        // JsBridge goes in as its existing process-wide instance. ListenerHub and WebViewBridge
        // are created new here, so every run of registerServices installs fresh ones.
        ServiceLocator.registerInstance(JsBridge.class, JsBridge.getInstance());
        ServiceLocator.registerInstance(ListenerHub.class, new ListenerHub());
        ServiceLocator.registerInstance(BridgeContract.class, new WebViewBridge());
        // Location: one service (the facade over the device's location), which the map host's marker follows.
        ServiceLocator.registerInstance(LocationService2.class, LocationServiceFacade.getInstance());
        // Both location interfaces resolve to the same facade instance, so state changed through
        // one is seen through the other.
        ServiceLocator.registerInstance(LocationService.class, LocationServiceFacade.getInstance());
        ServiceLocator.register(NaviMapController.class);
        // The page scripts' receiver of native view events (the map bridge's marker clicks).
        ServiceLocator.registerInstance(ViewEventListener.class, new AjxViewEvents());
        // These calls name the interface, a string key and the implementation class explicitly,
        // where the single-argument calls pass only one class.
        ServiceLocator.register(ClientConfig.class, "DriverConfig", DriverConfig.class, 0, true);
        ServiceLocator.register(ToastService.class, "ToastService", ToastServiceImpl.class, 0, true);
        ServiceLocator.register(RemoteConfig.class, "RemoteConfig", RemoteConfigImpl.class, 0, true);
        ServiceLocator.register(FaceVerifyProvider.class);
        ServiceLocator.register(FaceVerifyServiceImpl.class);
        ServiceLocator.register(AliServiceImpl.class);
        ServiceLocator.register(XfServiceImpl.class);
        // Audio: playback/recording (DriveRecorder), the call session, order recording and ajx.record.
        ServiceLocator.register(PhoneCallService.class);
        ServiceLocator.register(AudioService.class);
        ServiceLocator.register(MessageBus.class);
        // Registered with the Ajx runtime, not with ServiceLocator.
        Ajx.getInstance().registerModule(ModuleAudioRecorder.class);
        // The page elements drawn by the app's own views (their properties take the elements' attributes).
        Ajx.getInstance().registerView("barchart", Ajx3Barchart.class);
        Ajx.getInstance().registerView("bubble", Ajx3BubbleView.class);
        Ajx.getInstance().registerView("driverway", Ajx3DriverWayView.class);
        Ajx.getInstance().registerView("ripple", Ajx3RippleView.class);
        Ajx.getInstance().registerView("trafficprogress", Ajx3CustomTrafficProgressView.class);
        Ajx.getInstance().registerView("scaleimg", AjxScaleImg.class);
        Ajx.getInstance().registerView("facescan", Ajx3FaceScanView.class);
        Ajx.getInstance().registerView("webview", Ajx3WebView.class);
        // Network (error reports; the download service is registered first), share and pay.
        ServiceLocator.register(ErrorReporter.class);
        ServiceLocator.register(SdkServiceImpl.class);
        ShareComponentRegistrar.registerShareComponents();
        ServiceLocator.register(PayServiceImpl.class);
        // Device ids (DeviceIdProvider) and the CRO audio-risk bridge (SdkBridge).
        ServiceLocator.register(DeviceInfoProvider.class);
        ServiceLocator.register(AppModuleService.class);
        // Resolving a page and opening a page are separate interfaces, each bound here to its own
        // class.
        ServiceLocator.register(PageResolver.class, "PageRegistry", PageRegistry.class, 0, true);
        ServiceLocator.register(PageOpenHandler.class, "PageRouter", PageRouter.class, 0, true);
        // Native APK packages (StorageCacheService).
        UpgradeServiceRegistrar.registerServices();
    }
}
