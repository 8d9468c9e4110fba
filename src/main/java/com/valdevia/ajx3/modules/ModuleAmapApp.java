/*
 * A static store of the last activity result. Each call overwrites lastResultCode and lastData and
 * ignores requestCode and context, so the fields hold whichever result came last.
 */
package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;

/**
 * The app module's side of activity results (request 1008): keeps the last result for the script.
 */
public class ModuleAmapApp {
    public static int lastResultCode;
    public static Intent lastData;

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        lastResultCode = resultCode;
        lastData = data;
    }
}
