/*
 * Holds one static flag that onActivityResult sets to true for any request code; nothing here
 * resets it.
 */
package floatingwindow;

/**
 * The floating window module's side of activity results (request 1009, the overlay permission
 * screen): the permission is read again when the script next asks.
 */
public class ModuleFloatingWindow {
    public static boolean overlayPermissionChecked;

    public static void onActivityResult(int requestCode) {
        overlayPermissionChecked = true;
    }
}
