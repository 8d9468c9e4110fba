/*
 * Both methods open a MediaMetadataRetriever on each call and release it in finally, so the
 * retriever is freed even when reading fails.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * A video's first frame as a JPEG thumbnail, and its duration.
 */
public class VideoUtils {
    /**
     * Saves the video's first frame as "<name>_thumb.jpg" in dir (null dir: the video's folder;
     * null name: the video's name). Returns its path, or null when no frame could be read.
     */
    public static String createThumbnail(String videoPath, String dir, String name) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The one-argument getFrameAtTime takes a sync frame close to time 0.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            File video = new File(videoPath);
            String folder = dir != null ? dir : video.getParent();
            // The extension is cut at the last dot only, so "clip.v1.mp4" gives the base "clip.v1"
            // and the file "clip.v1_thumb.jpg".
            String base = name != null ? name : video.getName().replaceFirst("\\.[^.]*$", "");
            return BitmapUtils.saveBitmap(folder + File.separator, frame, base + "_thumb.jpg");
        } catch (RuntimeException e) {
            // A bad path or an unreadable video is logged and turns into null.
            ErrorLogger.log(e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The duration in milliseconds, 0 when the video has none. */
    public static double getDuration(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is text in milliseconds and is parsed to a double. A missing
            // key gives 0.
            return duration == null ? 0 : Double.parseDouble(duration);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
