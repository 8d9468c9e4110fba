/*
 * Builds and shows a titled message dialog whose single positive button dismisses it, and returns
 * the dialog, or null when no usable activity is on top.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.valdevia.global.AMapAppGlobal;

/**
 * A plain message dialog on the top activity.
 */
public class AlertDialogHelper {
    public static AlertDialog show(String title, String message, String ok) {
        Activity activity = AMapAppGlobal.getTopActivity();
        // A finishing activity can't host a new window; showing a dialog there would fail with a
        // bad-token error.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(ok, (d, which) -> d.dismiss()).create();
        dialog.show();
        return dialog;
    }
}
