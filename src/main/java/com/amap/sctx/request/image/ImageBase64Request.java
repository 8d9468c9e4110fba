/*
 * Downloads the bytes at a given URL through the shared network client and returns them as a
 * Base64 string, trying again while the response has no bytes; no body, parameters or headers are
 * sent.
 */
package com.amap.sctx.request.image;

import com.amap.sctx.driver.overlay.image.BitmapUtils;

import java.util.Map;

import unnamed.HttpRequest;
import unnamed.NetworkClient;
import unnamed.NetworkException;

public class ImageBase64Request extends HttpRequest {

    public int retries = 2;// 重试次数
    private final String url;

    @Override
    public String getSDKName() {
        return "sctx";
    }

    public ImageBase64Request(String url) {
        // Both timeouts are 30 seconds, and the constructor leaves a single attempt unless a
        // caller raises retries afterwards.
        setSoTimeout(30000);
        setConnectionTimeout(30000);
        retries = 1;
        this.url = url;
    }

    @Override
    public String getURL() {
        return url;
    }

    public String fetchBase64() throws NetworkException {
        String base64 = null;
        // Each empty result uses up one attempt and the method returns null when attempts run out,
        // while a NetworkException from makeRequest leaves the loop at once.
        while (retries > 0) {
            byte[] results = NetworkClient.getInstance(false).makeRequest(this).mResults;
            if (results != null) {
                base64 = BitmapUtils.bytesToBase64(results);
                break;
            }
            retries--;
        }
        return base64;
    }

    @Override
    public byte[] getEntityBytes() {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getRequestHead() {
        return null;
    }
}
