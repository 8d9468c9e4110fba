/*
 * Declares one callback that receives a PermissionChecker as its result.
 */
package unnamed;

public interface ResultListener3 {
    void onResult(PermissionChecker permissionChecker);
}
