package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.AjxUpdateManager;
import unnamed.AppConfig;
import unnamed.AppInitContext;
import unnamed.AppLoadReporter;
import unnamed.CroHost;
import unnamed.CroManager;
import unnamed.RestartHelper;
import unnamed.ServiceLocator;

import tinker.service.SampleResultService;

/** Parts of the app that its start now sets going, read back after a launch from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartJoinsTest {
    @Before
    public void setUp() {
        AppLauncher.grantStartPermissions();
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void patchingIsInstalledByTheApplicationWithNoPatchLoaded() {
        AppLauncher.launch();
        Tinker tinker = Tinker.with(RuntimeEnvironment.getApplication());
        assertTrue(Tinker.isTinkerInstalled());
        assertTrue(tinker.getLoadReporter() instanceof AppLoadReporter);
        assertFalse(tinker.isTinkerLoaded());
        assertTrue(tinker.getTinkerLoadResultIfPresent().loadCode != ShareConstants.ERROR_LOAD_OK);

        // A patch that applied comes back through Tinker's result service: restart on next start.
        Application app = RuntimeEnvironment.getApplication();
        PatchResult result = new PatchResult();
        result.isSuccess = true;
        AbstractResultService.runResultService(app, result, SampleResultService.class.getName());
        Robolectric.buildIntentService(SampleResultService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        assertTrue(RestartHelper.getInstance(app).needsRestart());
        // The helper outlives this app: a later launch would restart (and exit) the process.
        RestartHelper.getInstance(app).setNeedsRestart(false);
    }

    @Test
    public void croIsAttachedToTheAppByItsComponentAtAppCreate() {
        AppLauncher.launch();
        // The Application has started this test's app: CRO is attached to it.
        assertSame(RuntimeEnvironment.getApplication(), CroManager.getInstance().context);
        assertTrue(CroManager.getInstance().getLocationInfo() instanceof CroHost);
    }

    @Test
    public void theAppGoingToTheBackgroundAndBackReachesTheComponents() {
        ActivityController<NewMapActivity> main = AppLauncher.launch();
        AppConfig config = ServiceLocator.getService(AppInitContext.class).getAppInfo().getConfig();
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", config.getValue("isAppInForeground"));
        assertTrue(AjxUpdateManager.getInstance().cancelledFlag);

        main.restart().resume();
        assertEquals("1", config.getValue("isAppInForeground"));
        assertFalse(AjxUpdateManager.getInstance().cancelledFlag);
    }
}
