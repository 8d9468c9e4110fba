// Stand-in for the SCTX SDK's preference helper: strings in the named SharedPreferences file.
package com.amap.sctx.utils;

import android.content.Context;

public class PrefsUtils {
    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
