package unnamed;

/**
 * Provisional (issue 3 builds the permission service): only the members the face service calls.
 */
public interface PermissionService {
    boolean hasPermission(String permission);

    void requestPermission(String permission, ResultListener3 listener);

    String describePermission(String permission);
}
