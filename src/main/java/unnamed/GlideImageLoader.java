/*
 * Implements ImageLoader by building one Glide request per call and loading the result into the
 * given ImageView. The methods differ only in the source (URL string, Uri or resource id), whether
 * decoding is forced to GIF or bitmap, the target size and the scaling. Four of the seven use high
 * priority with fit-center scaling, and the two placeholder methods center-crop a square instead.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadUrl(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .priority(Priority.HIGH)
                .fitCenter()
                .into(imageView);
    }

    @Override
    public void loadGif(Context context, int width, int height, ImageView imageView, Uri uri) {
        // Forces GIF decoding at width by height with high priority; unlike the others it sets no
        // scale transform and no placeholder.
        Glide.with(context)
                .asGif()
                .load(uri)
                .override(width, height)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    @Override
    public void loadBitmapPlaceholder(Context context, int width, Drawable placeholder, ImageView imageView, Uri uri) {
        // Requests a square bitmap of side width and center-crops it so the square is filled,
        // showing the placeholder until the load completes; no priority is set.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(width, width)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadUri(Context context, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .priority(Priority.HIGH)
                .fitCenter()
                .into(imageView);
    }

    @Override
    public void loadUriSized(Context context, int width, int height, ImageView imageView, Uri uri) {
        // Like loadUri, but Glide decodes at width by height before fitting the image inside the
        // view.
        Glide.with(context)
                .load(uri)
                .override(width, height)
                .priority(Priority.HIGH)
                .fitCenter()
                .into(imageView);
    }

    @Override
    public void loadCroppedPlaceholder(Context context, int width, Drawable placeholder, ImageView imageView, Uri uri) {
        // Builds exactly the same request as loadBitmapPlaceholder: a width-by-width square
        // bitmap, center-cropped, with the placeholder shown meanwhile.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(width, width)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadResource(Context context, ImageView imageView, Integer id) {
        // The Integer is passed to Glide as an Android resource id.
        Glide.with(context)
                .load(id)
                .priority(Priority.HIGH)
                .fitCenter()
                .into(imageView);
    }
}
