// Stand-in for the host app's stream helpers: copies a stream to another, closing both; closes quietly.
package com.autonavi.utils.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtil {

    /** Copies everything and returns the byte count; both streams are closed afterwards. */
    public static long copyLarge(InputStream in, OutputStream out) throws IOException {
        try (InputStream i = in; OutputStream o = out) {
            byte[] buf = new byte[8192];
            long total = 0;
            for (int n; (n = i.read(buf)) > 0; ) {
                o.write(buf, 0, n);
                total += n;
            }
            return total;
        }
    }

    /** Closes, ignoring null and any error. */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
