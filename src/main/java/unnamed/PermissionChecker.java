package unnamed;

/**
 * Provisional (issue 3 builds the permission service): the answer to a permission request.
 */
public interface PermissionChecker {
    boolean isGranted();

    String getPermission();
}
