// Stand-in for the camera library's CameraInterface: the file path of the picture URI a camera
// result carries.
package com.autonavi.gdtaojin.camera;

import android.net.Uri;

public final class CameraInterface {
    /** The path of a file:// URI, or null for any other URI. */
    public static String getPicturePathByURI(Uri uri) {
        return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
