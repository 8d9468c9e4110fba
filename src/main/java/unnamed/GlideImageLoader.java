package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Every method targets imageView with the same chain and differs only in sizing, cropping,
 * placeholder and priority.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadUrl(Context context, ImageView imageView, String url) {
        ya1.o00o00ooo00ooo(context)
                .load(url)
                .priority(db1.HIGH)
                .fitCenter()
                .into(imageView);
    }

    @Override
    public void loadGif(Context context, int width, int height, ImageView imageView, Uri uri) {
        // The GIF is decoded at exactly width by height.
        ya1.o00o00ooo00ooo(context)
                .load(uri)
                .asGif()
                .override(width, height)
                .priority(db1.HIGH)
                .into(imageView);
    }

    @Override
    public void loadBitmapPlaceholder(Context context, int width, Drawable placeholder, ImageView imageView, Uri uri) {
        ya1.o00o00ooo00ooo(context)
                .load(uri)
                .asBitmap()
                .placeholder(placeholder)
                .override(width, width)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadUri(Context context, ImageView imageView, Uri uri) {
        ya1.o00o00ooo00ooo(context)
                .load(uri)
                .priority(db1.HIGH)
                .fitCenter()
                .into(imageView);
    }

    @Override
    public void loadUriSized(Context context, int width, int height, ImageView imageView, Uri uri) {
        // fitCenter keeps the aspect ratio inside the width by height bounds.
        ya1.o00o00ooo00ooo(context)
                .load(uri)
                .override(width, height)
                .priority(db1.HIGH)
                .fitCenter()
                .into(imageView);
    }

    @Override
    public void loadCroppedPlaceholder(Context context, int width, Drawable placeholder, ImageView imageView, Uri uri) {
        // Same chain as loadBitmapPlaceholder.
        ya1.o00o00ooo00ooo(context)
                .load(uri)
                .asBitmap()
                .placeholder(placeholder)
                .override(width, width)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadResource(Context context, ImageView imageView, Integer id) {
        ya1.o00o00ooo00ooo(context)
                .load(id)
                .priority(db1.HIGH)
                .fitCenter()
                .into(imageView);
    }
}
