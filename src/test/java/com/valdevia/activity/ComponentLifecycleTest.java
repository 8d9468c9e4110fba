/*
 * Uses a MainApplication subclass that registers a recording component before start-up. It checks
 * that a component registered in ServiceLocator receives app creation and each main activity event
 * in order. It also checks that the native package service maps a package URL to its downloaded
 * file. The recorder writes into a static list, which the application clears each time it is
 * created.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tinker.MainApplication;
import unnamed.ActivityTracker;
import unnamed.AdvertisedComponentB;
import unnamed.AppContext;
import unnamed.AppServiceBase;
import unnamed.ActivityLifecycleDelegate;
import unnamed.AppInitContext;
import unnamed.NativePackageUtils;
import unnamed.ServiceLocator;
import unnamed.StorageProvider;
import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = ComponentLifecycleTest.AppWithRecorder.class)
public class ComponentLifecycleTest {
    /**
     * Static because Robolectric creates both the application and the component instance; the test
     * reads the list after launch.
     */
    static final List<String> events = new ArrayList<>();

    /** The app, with one more component registered before it starts. */
    public static class AppWithRecorder extends MainApplication {
        @Override
        public void onCreate() {
            events.clear();
            // Registered before super.onCreate, so the appCreate event the test expects first
            // reaches it.
            ServiceLocator.register(AdvertisedComponentB.class, "Recorder", Recorder.class, 0, true);
            super.onCreate();
        }
    }

    public static class Recorder extends AppServiceBase {
        @Override
        public void onAppCreate(AppContext appContext) {
            super.onAppCreate(appContext);
            // Records the simple name of the page class mapped to com.blm.main, which the expected
            // list gives as NewMapActivity.
            events.add("appCreate " + appContext.getActionProvider().getPageClass("com.blm.main").getSimpleName());
        }

        @Override
        public void onMainViewCreate(ActivityTracker tracker) {
            events.add("create " + tracker.getActivity().getClass().getSimpleName());
        }

        @Override
        public void onMainViewStart() {
            events.add("start");
        }

        @Override
        public void onMainViewResume() {
            events.add("resume");
        }

        @Override
        public void onMainViewPause() {
            events.add("pause");
        }

        @Override
        public void onMainViewStop() {
            events.add("stop");
        }

        @Override
        public void onComponentAction(AdvertisedComponentB component, String action, Bundle args) {
            events.add("action " + action);
        }
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void aRegisteredComponentGetsTheAppAndActivityEvents() {
        AppLauncher.grantStartPermissions();
        ActivityController<NewMapActivity> main = AppLauncher.launch();
        // Pausing and stopping after launch adds the pause and stop events.
        main.pause().stop();

        // onAjxShow arrives as a component action after resume and before pause.
        assertEquals(List.of("appCreate NewMapActivity", "create NewMapActivity", "start", "resume",
                "action onAjxShow", "pause", "stop"), events);
    }

    /** UpgradeServiceRegistrar at start: the native package service is a component with the app's context. */
    @Test
    public void theNativePackageServiceIsRegisteredAtStart() throws Exception {
        AppLauncher.grantStartPermissions();
        AppLauncher.launch();
        // Marks external storage as mounted, since the native package directory is placed there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The ActivityLifecycleDelegate service is also an AppInitContext, and its app info
        // supplies the context and the sdRoot setting.
        AppContext app = ((AppInitContext) ServiceLocator.getService(ActivityLifecycleDelegate.class)).getAppInfo();
        StorageProvider packages = ServiceLocator.getService(StorageProvider.class);
        String url = "http://127.0.0.1/packages/driver.apk";
        // No file exists for this URL yet, so the lookup gives an empty string.
        assertEquals("", packages.getValue(url));

        // The expected file is nativePackage/ plus the name from buildApkFileName(url), under the
        // external sdRoot directory.
        File apk = new File(StorageUtils.getOrCreateExternalDir(app.getContext(), app.getConfig().getString("sdRoot")),
                "nativePackage/" + NativePackageUtils.buildApkFileName(url));
        apk.getParentFile().mkdirs();
        // An empty file is enough: once it exists, the lookup returns its absolute path.
        apk.createNewFile();
        assertEquals(apk.getAbsolutePath(), packages.getValue(url));
    }
}
