package unnamed;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

/** Stand-in for the DTF face SDK's file helper: upload file names, file and asset reading, MD5. */
public class FileUtil {
    public static String buildFileName(String prefix, String name, String ext) {
        return (prefix == null ? "" : prefix) + name + "_" + System.currentTimeMillis() + (ext == null || ext.isEmpty() ? "" : "." + ext);
    }

    public static byte[] readFileBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception ex) {
            return null;
        }
    }

    public static String readAssetText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return StreamUtils.readStreamToString(in);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String computeHash(byte[] data) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) out.append(String.format("%02x", b));
            return out.toString();
        } catch (Exception ex) {
            return null;
        }
    }
}
