/*
 * Turns a picked URI into a local File and calls the listener synchronously on the calling thread.
 * The copy's I/O therefore runs on whatever thread calls resolve.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a picked URI: a file:// URI's file, or a content:// URI copied into the cache
 * under its display name. The listener gets null when there is none.
 */
public class UriFileResolver {
    public interface OnFileResolvedListener {
        void onFileResolved(File file);
    }

    public static void resolve(Context context, Uri uri, OnFileResolvedListener listener) {
        listener.onFileResolved(toFile(context, uri));
    }

    private static File toFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            // A file URI whose file no longer exists gives null, never a File that points at
            // nothing.
            return file.exists() ? file : null;
        }
        // This is the fallback name for when the provider gives no display name. The current time
        // keeps two such copies apart.
        String name = "picked_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // Only the last path segment of the display name is kept, so "a/b.pdf" becomes
                // "b.pdf" and the copy lands directly in the cache folder.
                name = new File(cursor.getString(0)).getName();
            }
        } catch (RuntimeException e) {
            // A failing query is logged and the fallback name is kept.
            ErrorLogger.log(e);
        }
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return copy;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
