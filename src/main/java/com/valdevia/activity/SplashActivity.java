/*
 * The launcher activity, which holds up startup until permissions are granted. onCreate shows the
 * app's label. It then either goes on at once, when PermissionService reports the permissions
 * held, or asks for PermissionService2.START_PERMISSIONS. The answer comes back through
 * onRequestPermissionsResult, which checks again and either goes on or shows a permission
 * description. Going on means showSplash: it hands the saved state to ActivityLifecycleDelegate
 * and marks the splash as shown, and from then on back presses go to the delegate first.
 */
package com.valdevia.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import unnamed.ActivityLifecycleDelegate;
import unnamed.PermissionService;
import unnamed.PermissionService2;
import unnamed.ServiceLocator;

/**
 * The launcher: asks for the permissions the app needs to start, then puts up the splash, where
 * the components take over (the privacy component asks for consent, then opens the main activity).
 * Refused permissions keep it here, saying what is missing.
 */
public class SplashActivity extends FragmentActivity {
    /**
     * The same code is checked in onRequestPermissionsResult, so answers to any other request are
     * ignored there.
     */
    static final int REQUEST_PERMISSIONS = 1;
    private TextView message;
    private Bundle savedState;
    private boolean splashShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because showSplash may run later, after the permission answer, and by then
        // onCreate's argument is no longer at hand.
        savedState = savedInstanceState;
        message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        // The app label stays on screen as a placeholder until the splash takes over or a
        // permission message replaces it.
        message.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(message);
        if (ServiceLocator.getService(PermissionService.class).hasPermissions()) {
            showSplash();
        } else {
            ActivityCompat.requestPermissions(this, PermissionService2.START_PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the answer to the request made in onCreate counts.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // The decision rests on PermissionService's own check rather than on grantResults.
        if (ServiceLocator.getService(PermissionService.class).hasPermissions()) {
            showSplash();
        } else {
            // The text describes the first entry of START_PERMISSIONS, and the activity stays on
            // this screen.
            message.setText(ServiceLocator.getService(PermissionService.class)
                    .describePermission(PermissionService2.START_PERMISSIONS[0]));
        }
    }

    @Override
    public void onBackPressed() {
        // Before the splash, back always behaves normally. After it, the delegate is asked first,
        // and a true answer consumes the press. Because of short-circuiting, the delegate is never
        // asked before the splash.
        if (!splashShown || !ServiceLocator.getService(ActivityLifecycleDelegate.class).isBackPressHandled()) {
            super.onBackPressed();
        }
    }

    /** The splash layers and the components' onSplashCreate (the delegate's onSaveInstanceState builds them). */
    private void showSplash() {
        // The flag is set before the delegate call, so from here on back presses are routed to the
        // delegate.
        splashShown = true;
        ServiceLocator.getService(ActivityLifecycleDelegate.class).onSaveInstanceState(this, savedState);
    }
}
