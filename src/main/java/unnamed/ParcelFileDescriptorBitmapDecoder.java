/*
 * Lets a BitmapDecoderImpl serve as a ResourceDecoder for ParcelFileDescriptor sources by
 * forwarding both the capability check and the decode call to it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;

/**
 * Annotated for API level 21 and above; callers on older platform versions must not use it.
 */
@RequiresApi(value=21)
public final class ParcelFileDescriptorBitmapDecoder
implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
    public final BitmapDecoderImpl decoder;

    public ParcelFileDescriptorBitmapDecoder(BitmapDecoderImpl bitmapDecoder) {
        this.decoder = bitmapDecoder;
    }

    /**
     * The options argument is not consulted; only the wrapped decoder decides.
     */
    @Override
    public boolean canDecode(@NonNull ParcelFileDescriptor parcelFileDescriptor, @NonNull DecodeOptions options) {
        return this.decoder.canDecode(parcelFileDescriptor);
    }

    @Override
    @Nullable
    public Resource2<Bitmap> decode(@NonNull ParcelFileDescriptor parcelFileDescriptor, int outWidth, int outHeight, @NonNull DecodeOptions options) throws IOException {
        return this.decoder.decode(parcelFileDescriptor, outWidth, outHeight, options);
    }
}
