/*
 * Decodes a Uri into a Bitmap in two steps: the injected drawable decoder first turns the Uri into
 * a Drawable, then DrawableBitmapConverter.convert draws it at the requested size using the bitmap
 * store.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AndroidResourceBitmapDecoder implements ModelDecoder<Uri, Bitmap> {
    public final DrawableDecoder drawableLoader;
    public final BitmapStore bitmapPool;

    public AndroidResourceBitmapDecoder(DrawableDecoder drawableLoader, BitmapStore bitmapPool) {
        this.drawableLoader = drawableLoader;
        this.bitmapPool = bitmapPool;
    }

    @Override
    @Nullable
    public DecodedResource<Bitmap> decode(@NonNull Uri uri, int width, int height, @NonNull DecodeOptions options) {
        DecodedResource<Drawable> drawableResource = this.drawableLoader.decode(uri, width, height, options);
        // A null result means the drawable decoder could not handle this Uri, so no bitmap is
        // produced.
        if (drawableResource == null) {
            return null;
        }
        Drawable drawable = drawableResource.get();
        return DrawableBitmapConverter.convert(this.bitmapPool, drawable, width, height);
    }

    @Override
    public boolean handles(@NonNull Uri uri, @NonNull DecodeOptions options) {
        // Only Uris whose scheme is exactly android.resource are accepted; a Uri without a scheme
        // gives null, and equals on null is false.
        return "android.resource".equals(uri.getScheme());
    }
}
