/*
 * Reads an image's header type, its orientation and a decoded Bitmap from one source that is read
 * repeatedly. There are two versions: one over a ParcelFileDescriptor and one over an InputStream.
 * Each read method starts from the beginning of the source again, so the methods can be called in
 * any order on the same reader. Both constructors check that the parser list and byte array pool
 * are non-null through Preconditions.checkNotNull.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface ImageReader2 {
   void close();

   @Nullable
   Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException;

   ImageHeaderParser.ImageType getImageType() throws IOException;

   int getOrientation() throws IOException;

   /**
    * Only usable on API 21 and up. The rewinder is built from the descriptor, which has no null
    * check of its own here.
    */
   @RequiresApi(21)
   public static final class ParcelFileDescriptorReader implements ImageReader2 {
      public final ArrayPool byteArrayPool;
      public final List<ImageHeaderParser> parsers;
      public final ParcelFileDescriptorRewinder rewinder;

      public ParcelFileDescriptorReader(ParcelFileDescriptor descriptor, List<ImageHeaderParser> parsers, ArrayPool byteArrayPool) {
         this.byteArrayPool = (ArrayPool)Preconditions.checkNotNull(byteArrayPool);
         this.parsers = (List<ImageHeaderParser>)Preconditions.checkNotNull(parsers);
         this.rewinder = new ParcelFileDescriptorRewinder(descriptor);
      }

      @Override
      @Nullable
      public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
         // Rewinds the descriptor before decoding, so a header read done earlier does not leave
         // decoding partway into the file. Padding output is not requested.
         return BitmapFactory.decodeFileDescriptor(this.rewinder.rewindAndGet().getFileDescriptor(), null, options);
      }

      @Override
      public ImageHeaderParser.ImageType getImageType() throws IOException {
         // The rewinder itself is handed over, not a rewound stream, so ImageHeaderUtils decides
         // when to rewind.
         return ImageHeaderUtils.getTypeFromDescriptor(this.parsers, this.rewinder, this.byteArrayPool);
      }

      @Override
      public int getOrientation() throws IOException {
         return ImageHeaderUtils.getOrientationFromDescriptor(this.parsers, this.rewinder, this.byteArrayPool);
      }

      /**
       * Nothing is released here, and the descriptor stays owned by the caller.
       */
      @Override
      public void close() {
      }
   }

   public static final class StreamImageReader implements ImageReader2 {
      public final ArrayPool byteArrayPool;
      public final List<ImageHeaderParser> parsers;
      public final RecyclableStream streamRewinder;

      public StreamImageReader(InputStream stream, List<ImageHeaderParser> parsers, ArrayPool byteArrayPool) {
         this.byteArrayPool = (ArrayPool)Preconditions.checkNotNull(byteArrayPool);
         this.parsers = (List<ImageHeaderParser>)Preconditions.checkNotNull(parsers);
         // The stream is wrapped together with the pool, so the same bytes can be read again by
         // each method below.
         this.streamRewinder = new RecyclableStream(stream, byteArrayPool);
      }

      @Override
      public void close() {
         // Closing only calls fixMarkLimits on the wrapper.
         this.streamRewinder.fixMarkLimits();
      }

      @Override
      @Nullable
      public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
         return BitmapFactory.decodeStream(this.streamRewinder.rewindAndGet(), null, options);
      }

      @Override
      public ImageHeaderParser.ImageType getImageType() throws IOException {
         // Rewinds before every parse so the parsers always see the stream from its start.
         return ImageHeaderUtils.getTypeFromStream(this.parsers, this.streamRewinder.rewindAndGet(), this.byteArrayPool);
      }

      @Override
      public int getOrientation() throws IOException {
         return ImageHeaderUtils.getOrientationFromStream(this.parsers, this.streamRewinder.rewindAndGet(), this.byteArrayPool);
      }
   }
}
