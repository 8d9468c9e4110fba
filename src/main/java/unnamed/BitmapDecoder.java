/*
 * Wraps an already decoded Bitmap as a resource. Every source is accepted and passed through
 * without resizing, and the wrapper reports its byte size through ImageUtil.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/** Decodes {@link Bitmap}s from {@link Bitmap}s. */
public final class BitmapDecoder implements ResourceDecoder<Bitmap, Bitmap> {

  @Override
  public boolean handles(@NonNull Bitmap source, @NonNull DecodeOptions options) {
    return true;
  }

  @Override
  public Resource2<Bitmap> decode(
      @NonNull Bitmap source, int width, int height, @NonNull DecodeOptions options) {
    // The requested width and height are ignored, and the same Bitmap object is returned inside
    // the wrapper.
    return new BitmapResource(source);
  }

  public static final class BitmapResource implements Resource2<Bitmap> {
    public final Bitmap bitmap;

    public BitmapResource(@NonNull Bitmap bitmap) {
      this.bitmap = bitmap;
    }

    @Override
    @NonNull
    public Class<Bitmap> getResourceClass() {
      return Bitmap.class;
    }

    @NonNull
    @Override
    public Bitmap get() {
      return bitmap;
    }

    @Override
    public int getSize() {
      return ImageUtil.getBitmapByteSize(bitmap);
    }

    /**
     * Recycling leaves the wrapped bitmap untouched, so it stays usable afterwards.
     */
    @Override
    public void recycle() {
      // no-op.
    }
  }
}
