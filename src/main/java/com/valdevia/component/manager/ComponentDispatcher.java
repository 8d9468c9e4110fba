/*
 * Forwards app, main-screen and splash lifecycle events to every component module found through
 * ServiceLocator, acting as the registered ActivityLifecycleDelegate, AppInitContext and
 * MainLauncher. onAppInit must run first. It builds the shared AppContext, registers the splash
 * and main page classes, attaches a process-wide lifecycle observer and fills the components list
 * that the other forwarding methods loop over, so those loops throw if called earlier. onCreate
 * and onDestroy set and clear mainLayer, the context handed to components for the main view. Most
 * methods pass the event to every component in list order, while the two boolean ones stop at the
 * first component that returns true.
 */
package com.valdevia.component.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityContext;
import unnamed.ActivityLifecycleDelegate;
import unnamed.ActivityTracker;
import unnamed.ActionProvider;
import unnamed.AdvertisedComponentB;
import unnamed.AgreementService;
import unnamed.AppContext;
import unnamed.AppContextImpl;
import unnamed.AppInitContext;
import unnamed.ApplicationContextSource;
import unnamed.LayerManager2;
import unnamed.LayerManagerFactory;
import unnamed.MainLauncher;
import unnamed.PageContext;
import unnamed.PageStack;
import unnamed.ProcessUtils;
import unnamed.ServiceLocator;

@RouterService(
        interfaces = {
                ActivityLifecycleDelegate.class,
                AppInitContext.class,
                MainLauncher.class
        },
        singleton = true
)
public class ComponentDispatcher implements ActivityLifecycleDelegate, AppInitContext, ApplicationContextSource, AgreementService, MainLauncher {
    // Context for the main activity, replaced on each onCreate and passed to components through
    // onMainViewCreate.
    public ActivityTracker mainLayer;
    // Created once in onAppInit and returned by both getAppInfo and getAppHost, so both accessors
    // share one instance.
    public AppContext actionManager;
    // Assigned from loadComponents in onAppInit and null until then.
    public List<AdvertisedComponentB> components;

    @Override
    public AppContext getAppInfo() {
        return actionManager;
    }

    @Override
    public AppContext getAppHost() {
        return actionManager;
    }

    /** Opens the page registered as "com.blm.main" (the main activity). */
    @Override
    public void launch(Activity from, Bundle extras) {
        // The page class comes from the registry filled in onAppInit, so launching depends on
        // onAppInit having registered "com.blm.main".
        Intent intent = new Intent(from, actionManager.getActionProvider().getPageClass("com.blm.main"));
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
    }

    @Override
    public PageContext getCurrentPage() {
        return PageStack.getTopPage();
    }

    @Override
    public void recordAgreement() {
        for (AdvertisedComponentB component : this.components) {
            component.onAgreePrivacy();
        }
    }

    @Override
    public void notifyEvent(AppContext appContext, String action, Bundle args) {
        onPluginEvent(null, action, args);
    }

    /** The whole process went to the back (onPause is the main activity's pause). */
    public void onAppBackground() {
        for (AdvertisedComponentB component : this.components) {
            component.onAppBackground();
        }
    }

    /**
     * Components outside the main process are only kept when they support multiple processes.
     */
    public final List<AdvertisedComponentB> loadComponents(Application app) {
        List<AdvertisedComponentB> all = new ArrayList<>();
        // Checked once per call, and components keep the order ServiceLocator returns them in.
        // Example: with three components of which one reports multiPartProcess as true, the main
        // process keeps all three and any other process keeps just that one.
        boolean isMainProcess = ProcessUtils.isMainProcessCheck(app);
        List<AdvertisedComponentB> components = ServiceLocator.getAll(AdvertisedComponentB.class);
        for (AdvertisedComponentB component : components) {
            if (isMainProcess || component.multiPartProcess()) {
                all.add(component);
            }
        }
        return all;
    }

    @Override
    public void onAppInit(Application application, Class<?> splash, Class<?> main) {
        // Built before the pages are registered and before components are created, so onAppCreate
        // receives a context whose page registry already holds both pages.
        actionManager = new AppContextImpl(application);
        ActionProvider serviceMgr = actionManager.getActionProvider();
        serviceMgr.registerPage("com.blm.splash", splash);
        serviceMgr.registerPage("com.blm.main", main);

        // The observer holds no reference to this object and instead looks the dispatcher up
        // through ServiceLocator on each process start and stop.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());

        this.components = loadComponents(application);
        for (AdvertisedComponentB component : this.components) {
            component.onAppCreate(actionManager);
        }
    }

    @Override
    public void onCreate(Activity activity2, Bundle savedInstanceState) {
        // No layer manager is passed for the main view, unlike the splash context built in
        // onSaveInstanceState.
        this.mainLayer = new ActivityContext(actionManager, activity2, null, savedInstanceState);
        for (AdvertisedComponentB component : this.components) {
            component.onMainViewCreate(mainLayer);
        }
    }

    @Override
    public ActivityTracker getLocationConfig() {
        // Null before the first onCreate and again after onDestroy clears it.
        return mainLayer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        for (AdvertisedComponentB component : this.components) {
            component.onMainViewResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (AdvertisedComponentB component : components) {
            component.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (AdvertisedComponentB component : this.components) {
            component.onMainViewNewIntent(intent);
        }
    }

    @Override
    public boolean isBackPressHandled() {
        // Short-circuits, so components after the first one whose onSplashBackPressed returns true
        // are not asked.
        for (AdvertisedComponentB component : this.components) {
            if (component.onSplashBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        for (AdvertisedComponentB component : components) {
            component.onSplashDestroy();
        }
    }

    @Override
    public void onDestroy() {
        for (AdvertisedComponentB component : this.components) {
            component.onMainViewDestroy();
        }
        // Cleared only after the loop, so mainLayer is still set while onMainViewDestroy runs.
        this.mainLayer = null;
    }

    @Override
    public void onLowMemory() {
        // ApplicationObserver calls this when the process comes to the foreground, and it forwards
        // onAppForeground to each component.
        for (AdvertisedComponentB component : this.components) {
            component.onAppForeground();
        }
    }

    @Override
    public boolean isPluginEnabled() {
        for (AdvertisedComponentB component : this.components) {
            // Uses the same first-true rule as isBackPressHandled, applied to
            // onMainViewBackPressed.
            if (component.onMainViewBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFirstStart() {
        for (AdvertisedComponentB component : this.components) {
            component.onMainViewStart();
        }
    }

    @Override
    public void onAfterFirstStart() {
        for (AdvertisedComponentB component : this.components) {
            component.onMainViewPause();
        }
    }

    @Override
    public void onRestart() {
        for (AdvertisedComponentB component : this.components) {
            component.onAgreePrivacy();
        }
    }

    @Override
    public void onPause() {
        for (AdvertisedComponentB component : components) {
            component.onMainViewPause();
        }
    }

    @Override
    public void onPluginEvent(AdvertisedComponentB form, String action, Bundle extras) {
        for (AdvertisedComponentB component : components) {
            component.onComponentAction(form, action, extras);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle saved) {
        // Builds a fresh layer view with layer 0 and installs it as the activity's content.
        // Components then get a context that carries this view, so they can place their own views
        // in it during onSplashCreate.
        LayerManager2 layerManager = LayerManagerFactory.createLayerManager(activity, 0);
        activity.setContentView(layerManager.getView());
        ActivityContext layerConfig = new ActivityContext(actionManager, activity, layerManager, saved);
        for (AdvertisedComponentB component : components) {
            component.onSplashCreate(layerConfig);
        }
    }

    @Override
    public void onConfigChanged(Configuration config) {
        for (AdvertisedComponentB component : this.components) {
            component.onConfigurationChanged(config);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        for (AdvertisedComponentB component : this.components) {
            component.onTrimMemory(level);
        }
    }

    @Override
    public void onResume() {
        for (AdvertisedComponentB component : this.components) {
            component.onMainViewResume();
        }
    }

    @Override
    public void onUserLeave() {
        for (AdvertisedComponentB component : components) {
            component.onMainViewResume();
        }
    }

    @Override
    public void onStop2() {
        for (AdvertisedComponentB component : components) {
            component.onMainViewStop();
        }
    }

    @Override
    public void onStart2() {
        for (AdvertisedComponentB component : components) {
            component.onMainViewStart();
        }
    }

    // Reacts to start and stop of the whole process rather than of any single activity.
    public static class ApplicationObserver implements LifecycleObserver {

        private ApplicationObserver() { }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart(@NonNull LifecycleOwner owner) {
            ActivityLifecycleDelegate delegate = ServiceLocator.get(ActivityLifecycleDelegate.class);
            // onLowMemory is the dispatcher method that forwards onAppForeground to the
            // components.
            delegate.onLowMemory();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop(@NonNull LifecycleOwner owner) {
            // The cast relies on the registered ActivityLifecycleDelegate being a
            // ComponentDispatcher, because onAppBackground is not part of that interface.
            ComponentDispatcher delegate = (ComponentDispatcher) ServiceLocator.get(ActivityLifecycleDelegate.class);
            delegate.onAppBackground();
        }
    }
}
