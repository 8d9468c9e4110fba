/*
 * Helpers for image files and Android bitmaps. decodeSampledBitmap reads the bounds first through
 * decodeBounds and then decodes at a reduced sample size, and scaleToMaxLength brings a bitmap to
 * an exact longest side. The save and base64 helpers log failures through ErrorLogger and return
 * null instead of throwing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Picture files: bounds, sampled decoding, scaling to a longest side, saving, and as base64.
 */
public class BitmapUtils {
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the width and height are read; no pixels are allocated and decodeFile returns no
        // bitmap here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** Decoded at the largest power-of-two step down that keeps the longer side at least maxLength. */
    public static Bitmap decodeSampledBitmap(String path, int maxLength) {
        BitmapFactory.Options bounds = decodeBounds(path);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // An unreadable or non-image file leaves no positive size, so null is returned without a
        // second decode.
        if (longer <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles while the halved side would still reach maxLength: a 4000 side
        // with maxLength 1000 goes 1, 2, 4 and stops, decoding at about 1000.
        while (longer / (options.inSampleSize * 2) >= maxLength) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap scaled so its longer side is maxLength; the same bitmap when it already fits. */
    public static Bitmap scaleToMaxLength(Bitmap bitmap, int maxLength) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxLength) {
            return bitmap;
        }
        float scale = (float) maxLength / longer;
        // For 4000x3000 and maxLength 1000 the scale is 0.25, giving 1000x750; the floor of 1
        // keeps a very thin image from rounding to a zero size.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Saves into dir (PNG for a .png name, else JPEG) and returns the file's path; null on failure. */
    public static String saveBitmap(String dir, Bitmap bitmap, String fileName) {
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The file's bytes from offset, at most length of them (0: to the end), as base64; null on failure. */
    public static String encodeToBase64(String path, long offset, long length) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // An offset past the end leaves nothing to read and gives an empty string. For a
            // 100-byte file at offset 40, length 0 or 100 reads 60 bytes and length 10 reads 10.
            long available = Math.max(0, file.length() - offset);
            byte[] data = new byte[(int) (length > 0 ? Math.min(length, available) : available)];
            file.seek(offset);
            file.readFully(data);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
