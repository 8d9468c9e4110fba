/*
 * Applies a bitmap transformation to animated GIFs by transforming only the first frame and then
 * handing the same transformation to the drawable, which keeps it with the transformed first
 * frame. Equality, hash code and digest all come straight from the wrapped bitmap transformation,
 * so two wrappers around equal transformations match and produce the same digest bytes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.security.MessageDigest;

/**
 * Wrap transformation to applied on bitmap frames.
 */
public class GifFrameTransformation implements Transformation<GifDrawable> {
  public final Transformation<Bitmap> frameTransformation;

  /**
   * The wrapped transformation goes through a null check before it is stored, because every method
   * here calls it directly.
   */
  public GifFrameTransformation(Transformation<Bitmap> frameTransformation) {
    Preconditions.checkNotNull(frameTransformation);
    this.frameTransformation = frameTransformation;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof GifFrameTransformation) {
      GifFrameTransformation other = (GifFrameTransformation) o;
      return frameTransformation.equals(other.frameTransformation);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return frameTransformation.hashCode();
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    frameTransformation.updateDigest(messageDigest);
  }

  @Override
  @NonNull
  public Resource2<GifDrawable> transform(@NonNull Context context, @NonNull Resource2<GifDrawable> resource,
                                          int outWidth, int outHeight) {
    // The drawable is changed in place and the same resource object is returned, so the caller's
    // resource now carries the transformation.
    GifDrawable gifDrawable = resource.get();

    BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
    Bitmap firstFrame = gifDrawable.getFirstFrame();
    Resource2<Bitmap> bitmapResource = new BitmapResource(firstFrame, bitmapPool);
    Resource2<Bitmap> transformed = frameTransformation.transform(context, bitmapResource, outWidth, outHeight);

    // When the transformation returned a new resource, the temporary wrapper around the first
    // frame is recycled. When it returned the wrapper itself, recycling is skipped so that
    // transformed.get() on the next line still has a live bitmap.
    if (!bitmapResource.equals(transformed)) {
      bitmapResource.recycle();
    }
    Bitmap transformedFirstFrame = transformed.get();
    gifDrawable.setFrameTransformation(frameTransformation, transformedFirstFrame);
    return resource;
  }
}
