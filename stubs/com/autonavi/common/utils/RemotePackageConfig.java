// Stand-in for the AJX host library's RemotePackageConfig: the type of the script package the app
// runs (0 = the AJX main page), read from the manifest meta-data "remote_package_type".
package com.autonavi.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class RemotePackageConfig {
    public static int getType(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? 0 : metaData.getInt("remote_package_type", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
