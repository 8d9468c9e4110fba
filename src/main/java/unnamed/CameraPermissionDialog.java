/*
 * Builds and shows a camera-permission alert on the given page, with the active environment value
 * in brackets before the message. Both buttons share one callback that dismisses the alert and,
 * for the positive button only, opens the permission settings through PermissionService.
 */
package unnamed;

import android.content.Context;

import com.valdevia.widget.ui.AlertViewNew;

public class CameraPermissionDialog {
    public static void showCameraPermissionAlert(final Page page) {
        Context context = page.getContext();
        // Without a context no alert is built, so the call does nothing at all.
        if (context != null) {
            AlertViewNew.Builder builder = new AlertViewNew.Builder(context);
            StringBuilder sb = new StringBuilder();
            sb.append("【");
            sb.append(AppConfigAccessor.getActiveEnvValue());
            sb.append("】");
            sb.append("无法使用相机功能，请在设置中开启相机权限");
            builder.setMessage(sb.toString());
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(true);
            // One callback instance serves both buttons, and the which argument is the only thing
            // that tells them apart.
            DialogCallback callback = new DialogCallback() {
                @Override
                public void onClick(AlertViewNew alertViewNew, int which) {
                    if (alertViewNew != null) {
                        // The dismissal goes through the page that showed the alert, matching the
                        // page.showAlert call below.
                        page.dismissAlert(alertViewNew);
                    }
                    // -1 is the positive ("go to settings") button
                    if (which == -1) {
                        ServiceLocator.getService(PermissionService.class).openPermissionSettings();
                    }
                }
            };
            builder.setNegativeButton("取消", callback);
            builder.setPositiveButton("去设置", callback);
            page.showAlert(builder.create());
        }
    }
}
