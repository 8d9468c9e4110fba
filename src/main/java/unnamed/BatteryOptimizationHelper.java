/*
 * Checks whether the app is exempt from Android battery optimization and asks the system for that
 * exemption. isWhitelisted reads the state through the global NewMapActivity.
 * requestIgnoreBatteryOptimizations opens the system dialog with request code 10086 and keeps the
 * callback in a static field. handleActivityResult must be given that activity result to deliver
 * the answer and clear the field. A second request before the result replaces the first callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.valdevia.activity.NewMapActivity;
import com.valdevia.global.AMapAppGlobal;

public class BatteryOptimizationHelper {

    /**
     * Held between the request and its result; null when nothing is waiting.
     */
    public static ResultCallback pendingCallback;

    public interface ResultCallback {
        void onResult(boolean success);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations(Activity activity) {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not ignoring optimizations.
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        }
        return isIgnoring;
    }

    public static boolean isWhitelisted() {
        Activity activity = AMapAppGlobal.getNewMapActivity();
        if (activity instanceof NewMapActivity) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return BatteryOptimizationHelper.isIgnoringBatteryOptimizations(activity);
            } else {
                //6.0以下不存在电池优化，默认true
                return true;
            }
        } else {
            // Any activity other than a NewMapActivity, including null, yields false.
            return false;
        }
    }

    public static void requestIgnoreBatteryOptimizations(Activity activity, final ResultCallback callback) {
        pendingCallback = callback;
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 10086);
        } catch (Throwable throwable) {
            // If the dialog cannot be started, the failure is reported and the callback stays
            // stored without being called.
            Logger5.report(throwable);
        }
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10086) {
            ResultCallback callback = pendingCallback;
            if (callback != null) {
                // Only RESULT_OK counts as success. Clearing the field afterwards means a repeated
                // result with this code reaches no callback.
                callback.onResult(resultCode == Activity.RESULT_OK);
            }
            pendingCallback = null;
        }
    }
}
