/*
 * Opens the file as a zip archive whose names and comment are decoded as UTF-8, and returns the
 * archive comment. The try block closes the archive before returning, including when reading
 * fails.
 */
package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/**
 * Reads the channel written as the APK's zip comment.
 */
public final class ZipCommentReader {

    /** The comment text, or null when the APK has none. */
    public static String readChannel(File apk) throws Exception {
        try (ZipFile zip = new ZipFile(apk, StandardCharsets.UTF_8)) {
            return zip.getComment();
        }
    }
}
