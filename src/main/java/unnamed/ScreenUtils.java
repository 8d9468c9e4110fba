/*
 * Returns the display width in pixels, using the measuring call available on the running API
 * level.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕相关的工具类
 */
public class ScreenUtils {

    /**
     * 获取屏幕宽度
     * @param context 上下文
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        int widthPixels = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // getRealSize on API 17 and later includes system decoration such as the navigation bar,
        // while getSize on API 13–16 excludes it, so results can differ by API level.
        if (Build.VERSION.SDK_INT >= 17) {
            Point point = new Point();
            display.getRealSize(point);
            widthPixels = point.x;
        } else if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            display.getSize(point);
            widthPixels = point.x;
        } else {
            widthPixels = display.getWidth();
        }

        return widthPixels;
    }
}
