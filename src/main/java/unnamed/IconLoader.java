package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * An icon a page script names (a local file path, with or without file://) as a bitmap; null when
 * it cannot be read.
 */
public class IconLoader {
    public static Bitmap loadBitmap(IAjxContext context, String url) {
        // A null or empty URL returns null without touching the file system.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        // decodeFile returns null for a missing or undecodable file rather than throwing.
        return BitmapFactory.decodeFile(path);
    }
}
