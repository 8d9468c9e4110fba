/*
 * Turns an image string into a Drawable. ByteUtils.toBytes gives the bytes, and BitmapFactory
 * decodes them scaled from a source density to the screen density. Any failure yields null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

public class DrawableDecoder {

  public static Drawable decodeDrawableWithDensity(String image, Context context, int density) {
    // Stays null if converting, decoding or wrapping throws, since the catch swallows every
    // Throwable.
    Drawable drawable = null;
    ByteArrayInputStream bais = null;
    try {

      bais = new ByteArrayInputStream(ByteUtils.toBytes(image));
      BitmapFactory.Options options = new BitmapFactory.Options();
      // A non-positive density falls back to 240; decodeDrawable always passes 480.
      options.inDensity = density <= 0 ? 240 : density;
      // Decoding scales by target over source density, so a 480 source on a 240 dpi screen comes
      // out at half width and height.
      options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
      final Bitmap bitmap = BitmapFactory.decodeStream(bais, null, options);
      drawable = new BitmapDrawable(context.getResources(), bitmap);

    } catch (Throwable e) {
    } finally {
      closeQuietly(bais);
    }
    return drawable;
  }

  public static Drawable decodeDrawable(String image, Context context) {
    return decodeDrawableWithDensity(image, context, 480);
  }

  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Throwable throwable) {
      }
    }
  }
}
