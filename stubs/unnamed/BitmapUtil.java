package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/** Stand-in for the DTF face SDK's frame-to-bitmap helper: a grey bitmap of the frame's Y plane. */
public class BitmapUtil {
    public static Bitmap fromPreviewFrame(PreviewFrame frame) {
        int w = frame.getColorWidth(), h = frame.getColorHeight();
        ByteBuffer data = frame.getColorData().duplicate();
        if (w <= 0 || h <= 0 || data.remaining() < w * h) return null;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int y = data.get(i) & 0xff;
            pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
