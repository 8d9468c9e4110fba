/*
 * Loads lifecycle components and fans Android activity and app events out to them.
 * discoverComponentClasses, reached through scanComponents, collects LifecycleComponent classes
 * from the ServiceMarker service list; loadComponents then instantiates each one, runs onAttach
 * and onLoad, and keeps only enabled instances. Callbacks run over the kept components in load
 * order. Pause, stop, restart, destroy, save-state and start reach them only for the activity
 * recorded by onActivityCreate, while resume, new intents, activity results, low memory,
 * background and user-leave reach them for any caller. Scanning must happen before loading, or
 * loadComponents finds no classes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class PluginDispatcher {
    /**
     * Classes found by discoverComponentClasses; nothing deduplicates them, so scanning twice
     * lists each class twice and a later load creates two instances.
     */
    public Vector<Class<LifecycleComponent>>
        componentClasses = new Vector();

    /**
     * Enabled components only, in the order loadComponents created them, which is the order every
     * callback visits them.
     */
    public Vector<LifecycleComponent>
        components = new Vector();

    /**
     * The activity whose gated callbacks are forwarded, compared by reference; set by
     * onActivityCreate and cleared by onActivityDestroy.
     */
    public Activity activity;

    public static class InstanceHolder {
        /**
         * Created when the holder class is first initialized, which getInstance triggers.
         */
        public static PluginDispatcher INSTANCE = new PluginDispatcher();

        public static PluginDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public PluginDispatcher() {}

    public static PluginDispatcher getInstance() {
        return PluginDispatcher.InstanceHolder.getInstance();
    }

    /**
     * Overwrites the tracked activity even if one is already set, so after a second create only
     * the newer activity's pause, stop and similar events reach components.
     */
    public final void onActivityCreate(Activity activity) {
        this.activity = activity;

        Iterator iterator = this.components.iterator();

        while(iterator.hasNext()) {
            LifecycleComponent component = (LifecycleComponent)iterator.next();
            SystemClock.currentThreadTimeMillis();
            component.onCreate();
        }

    }

    public final void onActivityPause(Activity targetActivity) {
        if (this.activity == targetActivity) {
            Iterator iterator = this.components.iterator();

            while(iterator.hasNext()) {
                LifecycleComponent component = (LifecycleComponent)iterator.next();
                SystemClock.currentThreadTimeMillis();
                component.onPause();
            }
        }
    }

    /**
     * Not filtered by activity: every component receives the intent whichever activity forwarded
     * it.
     */
    public final void dispatchIntent(Intent intent) {
        Iterator iterator = this.components.iterator();

        while(iterator.hasNext()) {
            LifecycleComponent component = (LifecycleComponent)iterator.next();
            SystemClock.currentThreadTimeMillis();
            component.onNewIntent(intent);
        }

    }

    public final void onActivityStop(Activity targetActivity) {
        if (this.activity == targetActivity) {
            Iterator iterator = this.components.iterator();

            while(iterator.hasNext()) {
                LifecycleComponent component = (LifecycleComponent)iterator.next();
                SystemClock.currentThreadTimeMillis();
                component.onStop();
            }

        }
    }

    /**
     * Takes no activity, so unlike pause or stop it reaches components whatever activity resumed.
     */
    public final void onResume() {
        Iterator iterator = this.components.iterator();

        while(iterator.hasNext()) {
            LifecycleComponent component = (LifecycleComponent)iterator.next();
            SystemClock.currentThreadTimeMillis();
            component.onResume();
        }

    }

    public final void onActivityRestart(Activity targetActivity) {
        if (this.activity == targetActivity) {
            Iterator iterator = this.components.iterator();

            while(iterator.hasNext()) {
                LifecycleComponent component = (LifecycleComponent)iterator.next();
                SystemClock.currentThreadTimeMillis();
                component.onRestart();
            }

        }
    }

    /**
     * The activity is cleared after components are told, so gated callbacks for any non-null
     * activity are skipped until the next onActivityCreate.
     */
    public void onActivityDestroy(Activity targetActivity) {
        if (this.activity == targetActivity) {
            Iterator iterator = this.components.iterator();

            while(iterator.hasNext()) {
                LifecycleComponent component = (LifecycleComponent)iterator.next();
                SystemClock.currentThreadTimeMillis();
                component.onDestroy();
            }

            this.activity = null;
        }
    }

    /**
     * Each class needs an accessible no-argument constructor for newInstance; a throw from
     * construction, onAttach, onLoad or isEnabled is reported, that class is skipped and the loop
     * moves on.
     */
    public final void loadComponents() {
        boolean isMainProcess = ProcessUtil.isMainProcess();
        Iterator<Class<LifecycleComponent>> iterator = this.componentClasses.iterator();

        while(iterator.hasNext()) {
            Class<LifecycleComponent> componentClass = iterator.next();
            try {
                // Outside the main process only module components are loaded
                if (!isMainProcess && !ModuleMarker.class.isAssignableFrom(componentClass)) {
                    continue;
                }
                LifecycleComponent component = componentClass.newInstance();
                SystemClock.elapsedRealtime();
                component.onAttach();
                // onLoad runs after onAttach, and both run before isEnabled, so a disabled
                // component has still executed its attach and load hooks.
                component.onLoad();
                if (component.isEnabled()) {
                    this.components.add(component);
                }
            } catch (Throwable th) {
                ErrorReporter.report(th);
            }
        }
    }

    public final void onActivitySaved(Activity targetActivity) {
        if (this.activity == targetActivity) {
            Iterator iterator = this.components.iterator();

            while(iterator.hasNext()) {
                LifecycleComponent component = (LifecycleComponent)iterator.next();
                SystemClock.currentThreadTimeMillis();
                component.onSaveInstanceState();
            }

        }
    }

    public final void onActivityStarted(Activity targetActivity) {
        if (this.activity == targetActivity) {
            Iterator iterator = this.components.iterator();

            while(iterator.hasNext()) {
                LifecycleComponent component = (LifecycleComponent)iterator.next();
                SystemClock.currentThreadTimeMillis();
                component.onStart();
            }

        }
    }


    public final void scanComponents() {
        this.discoverComponentClasses();
    }

    public final void onLowMemory() {
        Iterator iterator = this.components.iterator();

        while(iterator.hasNext()) {
            LifecycleComponent component = (LifecycleComponent)iterator.next();
            SystemClock.currentThreadTimeMillis();
            component.onLowMemory();
        }

    }

    /**
     * A null service list adds nothing; entries that are not LifecycleComponent types are ignored.
     */
    public final void discoverComponentClasses() {
        List servicesClasses = ServiceLocator2.obtainService(ServiceMarker.class).getServiceClasses();
        if (servicesClasses != null) {
            Iterator iterator = servicesClasses.iterator();

            while(iterator.hasNext()) {
                Class serviceClass = (Class)iterator.next();
                if (LifecycleComponent.class.isAssignableFrom(serviceClass)) {
                    componentClasses.add(serviceClass);
                }
            }
        }
    }

    public final void onBackground() {
        Iterator iterator = this.components.iterator();

        while(iterator.hasNext()) {
            LifecycleComponent component = (LifecycleComponent)iterator.next();
            SystemClock.currentThreadTimeMillis();
            component.onBackground();
        }

    }

    /**
     * Request and result codes and the intent pass through unchanged to every component.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator iterator = this.components.iterator();

        while(iterator.hasNext()) {
            LifecycleComponent component = (LifecycleComponent)iterator.next();
            SystemClock.currentThreadTimeMillis();
            component.onActivityResult(requestCode, resultCode, data);
        }

    }

    public final void onUserLeave() {
        Iterator iterator = this.components.iterator();

        while(iterator.hasNext()) {
            LifecycleComponent component = (LifecycleComponent)iterator.next();
            SystemClock.currentThreadTimeMillis();
            component.onUserLeave();
        }

    }
}
