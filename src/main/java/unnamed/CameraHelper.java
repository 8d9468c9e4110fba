/*
 * openCamera starts the system camera with a target file under saveDir and extras for the lens,
 * album and focus. parseResult later turns the result Intent into a map of the picture's path and
 * rotation. The two calls are linked only through the Activity result, not through any state here.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.valdevia.global.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the camera app for a picture saved under a folder, and reads its result back (the
 * picture's path and the orientation it was shot in). The answer comes to the caller's
 * onActivityResult with the request code; the callback is kept for the caller's form and not used.
 */
public class CameraHelper {
    public static final String EXTRA_SHOW_ALBUM = "isShowAlbum";
    public static final String EXTRA_NEED_FOCUS = "needFocus";
    public static final String EXTRA_CAMERA_FACING = "android.intent.extras.CAMERA_FACING";

    /** Throws ActivityNotFoundException when no camera app answers. */
    public static void openCamera(String saveDir, boolean isShowAlbum, Context context, int requestCode,
                                  Callback<Object> callback, boolean frontCamera, boolean needFocus) {
        File dir = new File(saveDir);
        dir.mkdirs();
        // The millisecond time in the name keeps each shot from overwriting the last one.
        File picture = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        // 1 asks for the front camera and 0 for the back one.
        intent.putExtra(EXTRA_CAMERA_FACING, frontCamera ? 1 : 0);
        intent.putExtra(EXTRA_SHOW_ALBUM, isShowAlbum);
        intent.putExtra(EXTRA_NEED_FOCUS, needFocus);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * "camera_pic_path" (the picture the result's URI names) and "shooted_orientation" (degrees,
     * from the picture's EXIF orientation); null when the result names no picture file.
     */
    public static Map<String, Object> parseResult(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // The path comes from the result's data URI, not from the file chosen in openCamera, and
        // that file must exist.
        if (uri == null || uri.getPath() == null || !new File(uri.getPath()).isFile()) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("camera_pic_path", uri.getPath());
        int degrees = 0;
        try {
            int orientation = new ExifInterface(uri.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Rotations map to 90, 180 or 270; normal, flipped or unknown orientations give 0.
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            // A failing EXIF read is logged, and the map is still returned with 0 degrees.
            ErrorLogger.log(e);
        }
        map.put("shooted_orientation", degrees);
        return map;
    }
}
