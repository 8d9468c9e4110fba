package unnamed;

import android.content.Intent;

import com.valdevia.activity.NewMapActivity;

import com.valdevia.global.AMapAppGlobal;

/**
 * 地图 Intent 分发工具类。
 *
 * <p>将 Intent 转发给当前地图页面处理。
 */
public class MapIntentForwarder {

    /**
     * 将携带的新 Intent 转发给地图页面处理。
     *
     * @param intent 要转发的 Intent 对象
     */
    public static void dispatchNewIntent(Intent intent) {
        NewMapActivity instance = AMapAppGlobal.getNewMapActivity();
        // instanceof is false for null, so when no map activity exists the intent is dropped
        // without notice.
        if (instance instanceof NewMapActivity) {
            NewMapActivity mapActivity = instance;
            mapActivity.onNewIntentHook(intent);
        }
    }

    /**
     * 将携带的 Intent 转发给地图页面处理。
     *
     * @param intent 要转发的 Intent 对象
     */
    public static void dispatchIntent(Intent intent) {
        // Same null handling as dispatchNewIntent, but routed to handleIntent instead.
        NewMapActivity instance = AMapAppGlobal.getNewMapActivity();
        if (instance instanceof NewMapActivity) {
            NewMapActivity mapActivity = instance;
            mapActivity.handleIntent(intent);
        }
    }
}
