/*
 * Adapts an InputStream for BitmapDecoderImpl by layering a RecyclableStream backed by the
 * ArrayPool, an ExceptionCatcher and a LimitedInputStream. The nested callback gives the decoder
 * access to the first two layers. When the decoder reports bounds, it releases the stream's mark
 * limit. After decoding, it rethrows any IOException the catcher holds, first returning the bitmap
 * to the pool. The finally block releases the layers whether decoding succeeds or throws.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an {@link android.graphics.Bitmap} from an {@link java.io.InputStream}.
 */
public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
  public final BitmapDecoderImpl downsampler;
  public final ArrayPool byteArrayPool;

  public StreamBitmapDecoder(BitmapDecoderImpl downsampler, ArrayPool byteArrayPool) {
    this.downsampler = downsampler;
    this.byteArrayPool = byteArrayPool;
  }

  @SuppressWarnings("resource")
  @Override
  public boolean canDecode(@NonNull InputStream source, @NonNull DecodeOptions options) {
    // Delegates entirely to the decoder and ignores options.
    return downsampler.handles(source);
  }

  @SuppressWarnings("resource")
  @Override
  public Resource2<Bitmap> decode(
      @NonNull InputStream source,
      int width,
      int height,
      @NonNull DecodeOptions options)
      throws IOException {
    final RecyclableStream recyclableStream;
    final boolean ownsStream;
    // Reuse the source if it already is a RecyclableStream; only a stream created here is released here.
    if (source instanceof RecyclableStream) {
      recyclableStream = (RecyclableStream) source;
      ownsStream = false;
    } else {
      recyclableStream = new RecyclableStream(source, byteArrayPool);
      ownsStream = true;
    }

    // The same catcher instance goes to both the read chain and the callback, so an exception
    // caught while reading is visible after decoding.
    final ExceptionCatcher exceptionCatcher = ExceptionCatcher.of(recyclableStream);
    final LimitedInputStream is = new LimitedInputStream(exceptionCatcher);
    final BitmapDecodeCallback bitmapDecodeCallback =
        new BitmapDecodeCallback(recyclableStream, exceptionCatcher);
    try {
      return downsampler.decode(is, width, height, options, bitmapDecodeCallback);
    } finally {
      // Runs even when decoding throws; a RecyclableStream supplied by the caller is left for its
      // owner to release.
      exceptionCatcher.release();
      if (ownsStream) {
        recyclableStream.release();
      }
    }
  }

  public static class BitmapDecodeCallback implements BitmapDecoderImpl.Callback {

    public final RecyclableStream recyclableStream;
    public final ExceptionCatcher exceptionCatcher;

    public BitmapDecodeCallback(
        RecyclableStream recyclableStream, ExceptionCatcher exceptionCatcher) {
      this.recyclableStream = recyclableStream;
      this.exceptionCatcher = exceptionCatcher;
    }

    @Override
    public void onObtainBounds() {
      // Called by the decoder once bounds are known and acts on the same stream that decode wraps.
      recyclableStream.releaseMarkLimit();
    }

    @Override
    public void onBitmapDecoded(BitmapPool bitmapPool, Bitmap bitmap)
        throws IOException {
      IOException bitmapDecodeException = exceptionCatcher.getException();
      if (bitmapDecodeException != null) {
        if (bitmap != null) {
          // The bitmap goes back to the pool before the throw, so it is not lost along with the
          // failed result.
          bitmapPool.put(bitmap);
        }
        throw bitmapDecodeException;
      }
    }
  }
}
