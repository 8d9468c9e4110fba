/*
 * Adapts AJX image requests to a remote image manager. Both the view-based load and the preload go
 * through loadImageWithCallback, which derives the fetch URL, sets the image size and passes a
 * listener that relays results to the caller's ImageCallback. The loader keeps no per-request
 * state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.image.PictureParams;
import com.autonavi.minimap.ajx3.loader.AbstractAjxLoader;
import com.autonavi.minimap.ajx3.loader.ImageCallback;
import com.autonavi.minimap.ajx3.util.ImageSizeUtils;

import pl.droidsonroids.gif.GifDrawable;

public class AjxImageLoader extends AbstractAjxLoader {


    public AjxImageLoader(Context context) {
        // The base loader gets an empty sparse array with zero initial capacity.
        super(context, new SparseArray(0));
    }

    @Override
    public void loadImage(@Nullable View view, @Nullable IAjxContext iAjxContext, @NonNull PictureParams params, @NonNull ImageCallback callback) {
        this.loadImageWithCallback(params, callback);
    }

    public final void loadImageWithCallback(@NonNull PictureParams params, @NonNull ImageCallback callback) {
        // Drops the first three characters of url, so a 10-character url yields a 7-character
        // realUrl; a url shorter than three characters makes substring throw
        // StringIndexOutOfBoundsException before any load starts.
        params.realUrl = params.url.substring(3);
        params.imageSize = ImageSizeUtils.getImageSizeByName(null);
        RemoteImageManager.getInstance().loadImage(params.realUrl, new ImageCallbackAdapter(callback));
    }

    @Override
    public void preLoadImage(@NonNull PictureParams params, @NonNull ImageCallback callback) {
        this.loadImageWithCallback(params, callback);
    }


    @Override
    public String processingPath(@NonNull PictureParams params) {
        // Returns url untouched, unlike loadImageWithCallback, which fetches from url minus its
        // first three characters.
        return params.url;
    }

    @Override
    public float[] readImageSize(@NonNull PictureParams params) {
        // Width and height are reported as zero, with the same getImageSizeByName(null) value that
        // loading stores in imageSize.
        return new float[]{0.0F, 0.0F, ImageSizeUtils.getImageSizeByName(null)};
    }

    @Override
    public byte[] loadImage(@NonNull PictureParams params) {
        return null;
    }

    public static class ImageCallbackAdapter implements ImageLoadListener {
        public ImageCallback callback;

        public ImageCallbackAdapter(ImageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadFailed(LoadException loadException) {
            if (callback != null) {
                callback.onBitmapFailed(null);
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (callback != null) {
                callback.onBitmapLoaded(bitmap);
            }
        }

        @Override
        public void onGifLoaded(GifDrawable drawable) {
            if (callback != null) {
                callback.onGifLoaded(drawable);
            }
        }
    }
}
