package unnamed;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the DTF face SDK's OSS client: PUTs the bytes to <endpoint>/<bucket>/<file> with the
 * STS keys as headers, and answers whether the object store took it.
 */
public class OssUploader {
    public static class UploadResult {
        public boolean success;
        public int code;
    }

    public static UploadResult upload(String endpoint, String keyId, String keySecret, String token, String bucket, String fileName, byte[] data) {
        UploadResult result = new UploadResult();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(endpoint + "/" + bucket + "/" + fileName).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setRequestProperty("x-oss-access-key-id", keyId);
            c.setRequestProperty("x-oss-security-token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(data == null ? new byte[0] : data);
            }
            result.code = c.getResponseCode();
            result.success = result.code == 200;
            c.disconnect();
        } catch (Exception ex) {
            result.code = -1;
        }
        return result;
    }
}
