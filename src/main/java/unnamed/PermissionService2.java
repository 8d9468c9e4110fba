/*
 * Checks, requests and reports runtime permissions against the application context. A request is
 * shown on the topmost activity under one fixed request code. The waiting callback is parked in
 * pending under a permission name until onRequestPermissionsResult delivers the matching grant, so
 * the activity must forward its results here for any callback to fire. Calls that need no prompt,
 * because the permission is already granted or no activity is there to ask on, answer at once.
 * describePermission and openPermissionSettings let a caller send the user to the app's system
 * settings page after a refusal.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valdevia.global.AMapAppGlobal;

import java.util.HashMap;
import java.util.Map;

/**
 * The permission service: checks against the app's grants, asks on the top activity, and gets the
 * answer as a component (the main activity forwards permission results to every component).
 */
public class PermissionService2 extends AppServiceBase implements PermissionService {
    /** What the app needs to start: the driver's location. */
    public static final String[] START_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The result handler ignores every other request code, so results of other requests that reach
     * this service leave pending untouched.
     */
    static final int REQUEST_CODE = 0x5e1;
    /**
     * Keyed by a single permission name. A second request for the same name before its result
     * arrives replaces the first callback, and the first callback then hears nothing.
     */
    private final Map<String, Callback> pending = new HashMap<>();

    private Context context() {
        return AMapAppGlobal.getApplication();
    }

    @Override
    public boolean hasPermissions() {
        return hasPermissions(START_PERMISSIONS);
    }

    @Override
    public boolean hasPermissions(String[] permissions) {
        // Stops at the first permission that is missing, and an empty array gives true.
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isGranted() {
        return hasPermissions();
    }

    @Override
    public boolean hasPermission(String permission) {
        // Checked against the application context, so this works even when no activity is showing.
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean hasLocationPermission() {
        // Either level counts here, so a coarse-only grant is enough, while hasPermissions() needs
        // both START_PERMISSIONS.
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public boolean isLocationAllowed() {
        // Also needs location services switched on for the device, not just the app's grant.
        return hasLocationPermission() && SystemInfoHelper.isLocationEnabled();
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        Activity activity = AMapAppGlobal.getTopActivity();
        // With no activity on top this is always false.
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    @Override
    public void requestPermission(String permission, Callback callback) {
        // Already granted: answers at once with granted and shows no dialog.
        if (hasPermission(permission)) {
            callback.onResult(new PermissionChecker(permission, true));
            return;
        }
        Activity activity = AMapAppGlobal.getTopActivity();
        // With no activity to show the dialog on, this reports denied at once instead of waiting.
        if (activity == null) {
            callback.onResult(new PermissionChecker(permission, false));
            return;
        }
        // Registered before asking, so the result handler can find the callback when the answer
        // comes back.
        pending.put(permission, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    @Override
    public void requestPermissions(String[] permissions, String description, Callback callback) {
        Activity activity = AMapAppGlobal.getTopActivity();
        // Needs at least one permission, because only permissions[0] is reported. For example,
        // {FINE, COARSE} with only COARSE granted and no activity on top reports false for FINE.
        if (hasPermissions(permissions) || activity == null) {
            callback.onResult(new PermissionChecker(permissions[0], hasPermission(permissions[0])));
            return;
        }
        // Only the first name is parked, so the callback fires once and carries the first
        // permission's grant; results for the other names find no callback.
        pending.put(permissions[0], callback);
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Each callback is removed as it fires, so it is called at most once per request.
        for (int i = 0; i < permissions.length; i++) {
            Callback callback = pending.remove(permissions[i]);
            if (callback != null) {
                // An index past the end of grantResults counts as denied.
                callback.onResult(new PermissionChecker(permissions[i],
                        i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
        }
    }

    @Override
    public String describePermission(String permission) {
        // Fine and coarse location share one text; any other name gets a generic text that
        // includes the permission string.
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "The camera permission is off. Turn it on in Settings.";
            case Manifest.permission.RECORD_AUDIO:
                return "The microphone permission is off. Turn it on in Settings.";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "The location permission is off. Turn it on in Settings.";
            default:
                return "A permission is off (" + permission + "). Turn it on in Settings.";
        }
    }

    @Override
    public void openPermissionSettings() {
        // Opens this app's details screen in the system settings, found by the app's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context().getPackageName(), null));
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }
}
