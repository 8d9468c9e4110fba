package com.valdevia.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppLoadReporter;
import unnamed.CroHost;
import unnamed.CroManager;

/** Parts of the app that its start now sets going, read back after a launch from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartJoinsTest {
    @Before
    public void setUp() {
        PendingServices.register();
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
    }

    @Test
    public void croIsAttachedToTheAppByItsComponentAtAppCreate() {
        AppLauncher.launch();
        // The Application has started this test's app: CRO is attached to it.
        assertSame(RuntimeEnvironment.getApplication(), CroManager.getInstance().context);
        assertTrue(CroManager.getInstance().getLocationInfo() instanceof CroHost);
    }
}
