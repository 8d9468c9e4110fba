/*
 * Saves view snapshots as JPEG files in a screenshots folder under app storage and reports the
 * result to a JS callback. It also checks whether any activity can handle an Intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.SnapshotUtil;
import com.autonavi.utils.io.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenshotUtil {

    public static final File screenshotDir = new File(AppStorage.getRootPath(), "screenshots");

    public static File saveViewSnapshot(View view, String fileName, JsFunctionCallback callback) {
        if (!screenshotDir.exists()) {
            screenshotDir.mkdirs();
        }
        Bitmap bitmap = SnapshotUtil.getSnapShotByView(view);

        FileOutputStream fos = null;
        File screenshotPath = new File(screenshotDir, fileName + ".jpg");
        Map<String, String> resultMap = new HashMap<>();

        try {
            fos = new FileOutputStream(screenshotPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (callback != null) {
                resultMap.put("imgFilePath", "file://" + screenshotPath.getAbsolutePath());
                callback.callback(resultMap.toString());
            }

        } catch (Throwable e) {
            FileUtils3.delete(screenshotPath);
            if (callback != null) {
                callback.callback("");
            }
        } finally {
            IOUtil.closeQuietly(fos);
        }

        return screenshotPath;
    }

    /**
     * MATCH_ALL asks for every matching activity, not only default ones, so any single match
     * returns true.
     */
    public static boolean canResolveIntent(@NonNull Context context, @NonNull Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        return list != null && list.size() > 0;
    }

    /**
     * Captures the whole window from the decor view's root. The fixed name "snapShot" means each
     * call overwrites the previous snapshot.
     */
    public static void snapshotActivity(Activity activity, JsFunctionCallback callback) {
        View view = activity.getWindow().getDecorView().getRootView();
        saveViewSnapshot(view, "snapShot", callback);
    }
}
