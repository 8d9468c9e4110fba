/*
 * init keeps the application context, which isSupported needs; before init is called, isSupported
 * returns false. getOaid queries the provider's root URI through the context it is given. It
 * returns null when the cursor is null or empty, or when the query throws a RuntimeException.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The device's advertising-id service, reached as a system content provider: supported only when
 * the device provides one; the id is the first column of its answer.
 */
public final class OaidSdk {
    static final String AUTHORITY = "com.android.id.oaid";
    static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, not the caller's, so a short-lived context passed here is
        // not held.
        context = ctx.getApplicationContext();
    }

    public static boolean isSupported() {
        return context != null
                && context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    public static String getOaid(Context ctx) {
        try (Cursor c = ctx.getContentResolver().query(Uri.parse("content://" + AUTHORITY), null, null, null, null)) {
            // try-with-resources closes the cursor even when it yields no row.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
