/*
 * Receives a loaded bitmap along with a boolean flag supplied by the caller.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {

  void onBitmapLoaded(Bitmap bitmap, boolean fromHttpBitmap);
}
