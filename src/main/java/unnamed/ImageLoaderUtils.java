package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.util.ImageSizeUtils;

public class ImageLoaderUtils {
    /**
     * Equals 3, the length of the separator that follows the scheme.
     */
    public static final int SCHEME_SEPARATOR_LENGTH = "://".length();

    public static Bitmap loadPathBitmap(Context context, String url) {
        String path = stripScheme(url);
        byte[] imageData = AjxFileInfo.getFileDataByPath(ImageSizeUtils.getImagePathBySize(path, findSizedImageName(context.getApplicationContext(), path)));
        if (imageData != null) {
            return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
        return null;
    }

    public static String stripScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String scheme = Uri.parse(url).getScheme();
        return !TextUtils.isEmpty(scheme) ? url.substring(scheme.length() + SCHEME_SEPARATOR_LENGTH) : url;
    }

    public static Bitmap loadBitmap(Context context, String url) {
        Bitmap bitmap = null;
        try {
            // Any other scheme returns null; a null url throws here, and the catch also returns
            // null.
            if (url.startsWith("path://")) {
                bitmap = loadPathBitmap(context, url);
            } else if (url.startsWith("file://")) {
                bitmap = BitmapFactory.decodeFile(url.replace("file://", "/"));
            }
            return bitmap;
        } catch (Throwable ignored) {
            return bitmap;
        }
    }

    /**
     * Returns the size suffix of the first variant that exists, starting at the device's size and
     * following getNextSizeName. It returns an empty string when the path is empty, has no dot, or
     * no variant exists.
     */
    public static String findSizedImageName(@NonNull Context context, String path) {
        boolean found;
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dotIndex = path.lastIndexOf(".");
        if (dotIndex < 0) {
            return "";
        }
        int imageSizeByPhone = ImageSizeUtils.getImageSizeByPhone(context);
        String sizeName = ImageSizeUtils.getSizeName(imageSizeByPhone);
        // For example, img/a.png splits into img/a and .png, and each candidate is img/a plus the
        // size name plus .png.
        String extension = path.substring(dotIndex, path.length());
        String baseName = path.substring(0, dotIndex);
        // Steps through the size variants until a matching file exists or no further size is left.
        while (true) {
            String candidate = baseName + sizeName + extension;
            if (AjxFileInfo.isFileExists(candidate)) {
                found = true;
            } else {
                String nextSizeName = ImageSizeUtils.getNextSizeName(sizeName, imageSizeByPhone);
                // The search ends when getNextSizeName returns the same name it was given.
                if (TextUtils.equals(nextSizeName, sizeName)) {
                    found = false;
                } else {
                    sizeName = nextSizeName;
                    continue;
                }
            }
            return found ? sizeName : "";
        }
    }
}
