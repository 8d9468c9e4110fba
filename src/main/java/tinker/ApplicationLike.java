package tinker;

import android.app.Application;
import android.content.Context;

import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;
import com.valdevia.component.manager.ComponentDispatcher;
import com.valdevia.global.AMapAppGlobal;

import unnamed.ActivityLifecycleDelegate;
import unnamed.AjxUpgradeService;
import unnamed.ClientConfig;
import unnamed.ComponentRegistrar;
import unnamed.ComponentRegistry2;
import unnamed.ComponentRegistry3;
import unnamed.DriverConfig;
import unnamed.JsBridge;
import unnamed.NativeNetworkService;
import unnamed.PermissionServiceRegistrar;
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
        ServiceLocator.registerInstance(JsBridge.class, JsBridge.getInstance());
        ServiceLocator.register(ClientConfig.class, "DriverConfig", DriverConfig.class, 0, true);
        ServiceLocator.register(ToastService.class, "ToastService", ToastServiceImpl.class, 0, true);
        ServiceLocator.register(RemoteConfig.class, "RemoteConfig", RemoteConfigImpl.class, 0, true);
    }
}
