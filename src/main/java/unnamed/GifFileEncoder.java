/*
 * Stores a GifDrawable to a file by passing the value from its ooo0oo00o0() to
 * FileUtils2.writeToFile, returning whether the write finished without an IOException.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.IOException;

public class GifFileEncoder implements ResourceEncoder<GifDrawable> {

    @Override
    @NonNull
    public EncodeStrategy getEncodeStrategy(@NonNull DecodeOptions options) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(@NonNull Resource2<GifDrawable> resource, @NonNull File file, @NonNull DecodeOptions options) {
        GifDrawable drawable = resource.get();
        boolean success = false;

        try {
            FileUtils2.writeToFile(drawable.ooo0oo00o0(), file);
            success = true;
        } catch (IOException e) {
            // An IOException leaves the result false, so callers learn of the failure only through
            // the return value.
            Log.isLoggable("GifEncoder", 5);
        }

        return success;
    }
}
