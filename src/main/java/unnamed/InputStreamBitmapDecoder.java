/*
 * Decodes a Bitmap from an InputStream on API 28 and later. It reads the whole stream into a
 * ByteBuffer, wraps that buffer as an ImageDecoder source, and passes it with the requested size
 * and options to a shared ImageSourceDecoder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

// 28
@RequiresApi(api = Build.VERSION_CODES.P)
public final class InputStreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {

    public final ImageSourceDecoder decoder = new ImageSourceDecoder();

    @Nullable
    @Override
    public Resource2<Bitmap> decode(@NonNull InputStream source, int width, int height, @NonNull DecodeOptions options) throws IOException {
        ByteBuffer byteBuffer = FileUtils2.toByteBuffer(source);
        ImageDecoder.Source imageSource = ImageDecoder.createSource(byteBuffer);
        return decoder.decode(imageSource, width, height, options);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull DecodeOptions options) throws IOException {
        // Accepts every stream and option set without reading from the stream.
        return true;
    }
}
