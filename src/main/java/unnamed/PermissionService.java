/*
 * Permission checks and requests: the check methods answer at once with a boolean, while requests
 * answer later through Callback with a PermissionChecker.
 */
package unnamed;

/**
 * The app's runtime permissions.
 */
public interface PermissionService {
    /**
     * Receives one PermissionChecker per request; its isGranted(String) can also be asked about
     * other permissions.
     */
    interface Callback {
        void onResult(PermissionChecker checker);
    }

    /** True when every permission the app needs to start is granted. */
    boolean hasPermissions();

    boolean hasPermissions(String[] permissions);

    /** The same as hasPermissions(). */
    boolean isGranted();

    boolean hasPermission(String permission);

    boolean hasLocationPermission();

    boolean isLocationAllowed();

    boolean shouldShowRationale(String permission);

    void requestPermission(String permission, Callback callback);

    /** Asks for the permissions (description shown to the user); the answer is for the first one. */
    void requestPermissions(String[] permissions, String description, Callback callback);

    String describePermission(String permission);

    void openPermissionSettings();
}
