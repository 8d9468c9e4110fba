package unnamed;

import android.content.Context;

/** Stand-in for the DTF face SDK's resource helper. */
public class ResourceUtils {
    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static String[] getStringArray(Context context, int id) {
        return context.getResources().getStringArray(id);
    }
}
