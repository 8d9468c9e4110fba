/*
 * Classifies MediaStore content URIs as video or image and checks dimensions against a fixed
 * thumbnail limit.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

public final class MediaUriUtils {

  public static boolean isMediaUri(Uri uri) {
    return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
        && MediaStore.AUTHORITY.equals(uri.getAuthority());
  }

  public static boolean isImageUri(Uri uri) {
    // Any MediaStore URI without a "video" path segment counts as an image.
    return isMediaUri(uri) && !hasVideoPath(uri);
  }

  public static boolean isVideoUri(Uri uri) {
    return isMediaUri(uri) && hasVideoPath(uri);
  }

  public static boolean hasVideoPath(Uri uri) {
    // The uri must be non-null.
    return uri.getPathSegments().contains("video");
  }

  public static boolean isWithinThumbnailBounds(final int width, final int height) {
    // Integer.MIN_VALUE is rejected; for example, 512x384 passes but 513x100 fails.
    return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE
        && width <= 512 && height <= 384;
  }
}
