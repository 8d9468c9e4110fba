package unnamed;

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
}
