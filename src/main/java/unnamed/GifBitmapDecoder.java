/*
 * Decodes a GIF decoder source into a bitmap resource. It wraps the bitmap returned by the
 * source's o0o0o() together with the shared bitmap pool.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;

public final class GifBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {

    public final BitmapPool bitmapPool;

    /**
     * Constructor for GifBitmapDecoder
     *
     * @param bitmapPool bitmapPool
     */
    public GifBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
        // Every source is accepted, whatever the options.
        return true;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull Options options) {
        // The requested width and height are not applied; the bitmap is used as returned.
        Bitmap bitmap = source.o0o0o();
        return BitmapResources.obtain(bitmap, bitmapPool);
    }
}
