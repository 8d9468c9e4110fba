/*
 * Turns a decoded GIF drawable into raw bytes by reading its buffer through BufferUtils.toBytes
 * and wrapping the array in a ByteArrayResource.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GifDrawableBytesTranscoder implements Transcoder<GifDrawable, byte[]> {
    @Override
    @Nullable
    public DecodedResource<byte[]> transcode(@NonNull DecodedResource<GifDrawable> resource, @NonNull DecodeOptions options) {
        return new ByteArrayResource(BufferUtils.toBytes(resource.get().getBuffer()));
    }
}
