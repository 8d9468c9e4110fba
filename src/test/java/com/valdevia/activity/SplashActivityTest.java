/*
 * Checks the gate in front of the main activity: with start permissions missing, NewMapActivity
 * finishes and starts SplashActivity, which asks for them and moves on only after a grant, then
 * shows a privacy consent whose answer is kept. Permission results are fed in directly through
 * onRequestPermissionsResult rather than through a system screen.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.PermissionService2;
import unnamed.PrivacySplashHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void withoutPermissionsTheSplashAsksAndOnlyAGrantOpensTheMain() {
        ActivityController<NewMapActivity> main = Robolectric.buildActivity(NewMapActivity.class).setup();
        Intent toSplash = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        // contentInitialized false shows the main activity finished before building its content.
        assertFalse(main.get().contentInitialized);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // On first setup the splash must ask for exactly START_PERMISSIONS, in that order.
        assertArrayEquals(PermissionService2.START_PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Drained so that the null check after the denial only sees activities the splash starts
        // itself.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        // One entry per permission in START_PERMISSIONS; with both denied the splash stays open
        // and starts nothing.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_PERMISSIONS, PermissionService2.START_PERMISSIONS, denied);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Granted on the app as well as in the result array, matching what the system reports
        // after a real grant.
        AppLauncher.grantStartPermissions();
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_PERMISSIONS, PermissionService2.START_PERMISSIONS, granted);
        // A grant leads to the consent screen, found by its Agree text, rather than straight to
        // the main activity.
        assertNotNull(AppLauncher.find(splash.getWindow().getDecorView(), "Agree"));
    }

    @Test
    public void backWhileThePermissionsAreRefusedLeavesTheSplash() {
        SplashActivity splash = AppLauncher.startSplash();
        // With the permissions still refused, back finishes the splash.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyConsentOpensTheMainOnlyOnAgreeAndIsKept() {
        AppLauncher.grantStartPermissions();
        SplashActivity splash = AppLauncher.startSplash();
        // Disagree neither opens the main activity nor finishes the splash, and records no
        // consent.
        AppLauncher.find(splash.getWindow().getDecorView(), "Disagree").performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertFalse(PrivacySplashHelper.isAgreePrivacy());

        AppLauncher.find(splash.getWindow().getDecorView(), "Agree").performClick();
        assertEquals(NewMapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(PrivacySplashHelper.isAgreePrivacy());

        // A new splash after consent shows no Agree button and goes straight to the main activity,
        // so the consent is kept beyond the earlier instance.
        SplashActivity again = AppLauncher.startSplash();
        assertNull(AppLauncher.find(again.getWindow().getDecorView(), "Agree"));
        assertEquals(NewMapActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
