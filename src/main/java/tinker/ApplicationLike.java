package tinker;

import android.app.Application;
import android.content.Context;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;
import com.valdevia.business.audio.ModuleAudioRecorder;
import com.valdevia.component.manager.ComponentDispatcher;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pay.core.PayServiceImpl;
import com.valdevia.tts.core.AliServiceImpl;
import com.valdevia.tts.core.XfServiceImpl;

import unnamed.ActivityLifecycleDelegate;
import unnamed.AjxUpgradeService;
import unnamed.AudioService;
import unnamed.ClientConfig;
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
import unnamed.MessageBus;
import unnamed.NativeNetworkService;
import unnamed.ErrorReporter;
import unnamed.ShareComponentRegistrar;
import unnamed.NaviMapController;
import unnamed.PermissionServiceRegistrar;
import unnamed.PhoneCallService;
import unnamed.PrivacyRegistrar;
import unnamed.RemoteConfig;
import unnamed.RemoteConfigImpl;
import unnamed.ServiceLocator;
import unnamed.TinkerManager;
import unnamed.ToastService;
import unnamed.ToastServiceImpl;

/**
 * The app's start code, run by MainApplication: patching first (as soon as there is a context),
 * then the services and components are registered and the components get onAppCreate.
 */
public class ApplicationLike extends com.tencent.tinker.entry.ApplicationLike {
    public ApplicationLike(Application application) {
        super(application);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        // A new process starts with an empty registry.
        ServiceLocator.reset();
        TinkerManager.setApplicationLike(this);
        TinkerManager.initUncaughtExceptionHandler();
        TinkerManager.installTinker(this);
        TinkerManager.setRetryEnable2(true);
    }

    @Override
    public void onCreate() {
        Application application = getApplication();
        AMapAppGlobal.setApplication(application);
        registerServices();
        ((ActivityLifecycleDelegate) ServiceLocator.getService(ActivityLifecycleDelegate.class))
                .onAppInit(application, SplashActivity.class, NewMapActivity.class);
    }

    /** Every service and component in the build, into the one registry. */
    public static void registerServices() {
        ServiceLocator.register(ComponentDispatcher.class);
        ServiceLocator.register(NativeNetworkService.class);
        ServiceLocator.register(AjxUpgradeService.class);
        ComponentRegistrar.registerMainComponents();
        ComponentRegistry2.registerComponents();
        ComponentRegistry3.registerComponents();
        PermissionServiceRegistrar.registerServices();
        PrivacyRegistrar.registerPrivacyComponent();
        ServiceLocator.registerInstance(JsBridge.class, JsBridge.getInstance());
        ServiceLocator.register(NaviMapController.class);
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
        Ajx.getInstance().registerModule(ModuleAudioRecorder.class);
        // Network (download service, error reports), share and pay.
        ServiceLocator.register(NativeNetworkService.class);
        ServiceLocator.register(ErrorReporter.class);
        ShareComponentRegistrar.registerShareComponents();
        ServiceLocator.register(PayServiceImpl.class);
        ServiceLocator.register(PageResolver.class, "PageRegistry", PageRegistry.class, 0, true);
        ServiceLocator.register(PageOpenHandler.class, "PageRouter", PageRouter.class, 0, true);
    }
}
