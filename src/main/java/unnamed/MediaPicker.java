package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery app: opens it to pick an image, and reads the picked files' paths from its answer.
 */
public class MediaPicker {
    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The paths of the files the answer carries (its data, then its clip items). A content URI, the
     * gallery's usual answer, is read into a file first, as a gallery photo is.
     */
    public static List<String> getSelectedPaths(Intent intent) {
        List<String> paths = new ArrayList<>();
        addPath(paths, intent.getData());
        ClipData clip = intent.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            addPath(paths, clip.getItemAt(i).getUri());
        }
        return paths;
    }

    private static void addPath(List<String> paths, Uri uri) {
        if (uri != null && !"file".equals(uri.getScheme())) {
            UriFileResolver.resolve(AMapAppGlobal.getApplication(), uri,
                    file -> addPath(paths, file == null ? null : Uri.fromFile(file)));
        } else if (uri != null && !paths.contains(uri.getPath())) {
            paths.add(uri.getPath());
        }
    }
}
