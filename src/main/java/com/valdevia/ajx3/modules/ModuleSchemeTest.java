/*
 * A static store that every call overwrites. lastRequestCode reads -1 until the first call. The
 * data Intent and the context are not kept.
 */
package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;

/**
 * The scheme test module's side of activity results: keeps the last result for the script.
 */
public class ModuleSchemeTest {
    public static int lastRequestCode = -1;
    public static int lastResultCode;

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
    }
}
