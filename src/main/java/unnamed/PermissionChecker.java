/*
 * Immutable result of one permission request. isGranted(String) answers from the stored result for
 * the same permission and asks the system, through the application context, for any other.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.valdevia.global.AMapAppGlobal;

/**
 * The answer to a permission request: which permission, and whether it was granted.
 */
public class PermissionChecker {
    private final String permission;
    private final boolean granted;

    public PermissionChecker(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isGranted() {
        return granted;
    }

    /** Whether the given permission is granted: this answer's, or the app's current grant for another. */
    public boolean isGranted(String permission) {
        // The argument must be non-null because equals is called on it. For example, a result for
        // CAMERA asked about a location permission checks the current grant.
        return permission.equals(this.permission) ? granted
                : ContextCompat.checkSelfPermission(AMapAppGlobal.getApplication(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
