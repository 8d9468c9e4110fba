/*
 * Wraps the system ClipboardManager, reached through the application context, for copy, read,
 * clear and text checks, plus a lookup of the status bar height from the platform dimension
 * resource.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

/** The system clipboard as the JS actions use it (plain text), and the status bar height. */
public class ClipboardUtils {
    private static ClipboardManager manager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyToClipboard(String text) {
        manager(AMapAppGlobal.getApplication()).setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** The clipboard's first item as text; "" when it holds none. */
    public static String getFromClipboard() {
        ClipData clip = manager(AMapAppGlobal.getApplication()).getPrimaryClip();
        // A null clip, or a clip with no items, reads as empty text.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText turns a non-text item such as a URI into text, while hasText checks getText
        // only, so the two can disagree for such items.
        CharSequence text = clip.getItemAt(0).coerceToText(AMapAppGlobal.getApplication());
        return text == null ? "" : text.toString();
    }

    public static void clear() {
        // Clearing writes an empty plain-text clip, which hasText then reports as false because
        // its length is 0.
        copyToClipboard("");
    }

    public static boolean hasText() {
        return hasText(AMapAppGlobal.getApplication());
    }

    public static boolean hasText(Context context) {
        ClipData clip = manager(context).getPrimaryClip();
        return clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null
                && clip.getItemAt(0).getText().length() > 0;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
