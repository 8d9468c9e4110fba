/*
 * Looks up strings and the Resources object through the application held by AMapAppGlobal, so
 * callers need no Context.
 */
package unnamed;

import android.content.res.Resources;

import com.valdevia.global.AMapAppGlobal;

public class AppResources {
    public static String getString(int id) {
        return AMapAppGlobal.getApplication().getString(id);
    }

    public static Resources getResources() {
        return AMapAppGlobal.getApplication().getResources();
    }
}
