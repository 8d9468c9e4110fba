/*
 * Opens a content URI as a read-only AssetFileDescriptor through a ContentResolver, specializing
 * ResourceLoader for that type. openResource turns a null result from the resolver into
 * FileNotFoundException, close releases the descriptor, and getDataClass reports
 * AssetFileDescriptor as the produced type.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class AssetFileDescriptorLoader extends ResourceLoader<AssetFileDescriptor> {
   public AssetFileDescriptorLoader(ContentResolver resolver, Uri uri) {
      super(resolver, uri);
   }

   @Override
   public AssetFileDescriptor openResource(Uri uri, ContentResolver resolver) throws FileNotFoundException {
      AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r");
      if (descriptor == null) {
         throw new FileNotFoundException("FileDescriptor is null for: " + uri);
      } else {
         return descriptor;
      }
   }

   @Override
   public void close(AssetFileDescriptor descriptor) throws IOException {
      descriptor.close();
   }

   @Override
   @NonNull
   public Class<AssetFileDescriptor> getDataClass() {
      return AssetFileDescriptor.class;
   }
}
