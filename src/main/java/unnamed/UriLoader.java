/*
 * Loads a Uri as an InputStream for the model-loader pipeline when UriSupport accepts the Uri and
 * the target size is valid. The loader keeps only the application context, and the nested factory
 * makes a new loader on each build call.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

public class UriLoader implements ModelLoader<Uri, InputStream> {
  public final Context appContext;

  public UriLoader(Context context) {
    appContext = context.getApplicationContext();
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return UriSupport.isSupported(uri);
  }

  @Override
  public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
      @NonNull DecodeOptions options) {
    // An invalid size yields null, so nothing is loaded.
    if (!UriSupport.isSizeValid(width, height)) {
      return null;
    }
    return new LoadData<>(new UriFetcher(uri), UriStreams.openInputStream(appContext, uri));
  }

  public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    public final Context context;

    public UriLoaderFactory(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UriLoader(context);
    }
  }
}
