/*
 * Image loading contract with variants for URLs, URIs, GIFs, resources, fixed sizes and
 * placeholders; each call puts its result into the given ImageView.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/** Loads images into image views (GlideImageLoader). */
public interface ImageLoader {
    void loadUrl(Context context, ImageView imageView, String url);

    void loadGif(Context context, int width, int height, ImageView imageView, Uri uri);

    /**
     * Takes a single width, unlike loadUriSized, together with a placeholder drawable.
     */
    void loadBitmapPlaceholder(Context context, int width, Drawable placeholder, ImageView imageView, Uri uri);

    void loadUri(Context context, ImageView imageView, Uri uri);

    void loadUriSized(Context context, int width, int height, ImageView imageView, Uri uri);

    void loadCroppedPlaceholder(Context context, int width, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * The resource id is a boxed Integer rather than an int.
     */
    void loadResource(Context context, ImageView imageView, Integer id);
}
