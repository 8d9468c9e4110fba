// Stand-in for the SCTX SDK's BitmapUtils: image bytes as Base64 text.
package com.amap.sctx.driver.overlay.image;

import java.util.Base64;

public class BitmapUtils {
    public static String bytesToBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
