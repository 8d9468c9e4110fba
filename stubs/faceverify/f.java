package faceverify;

import android.graphics.Bitmap;

/** Stand-in for the DTF face SDK's image/text helper (obfuscated): scales a bitmap to a width, names the action of a message code. */
public class f {
    public static Bitmap a(Bitmap bitmap, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
    }

    public static String a(int messageCode) {
        return "message_" + messageCode;
    }
}
