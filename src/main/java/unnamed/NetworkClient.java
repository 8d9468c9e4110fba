package unnamed;

import com.dtf.face.config.OSSConfig;
import com.dtf.face.network.APICallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The face flow's network client: uploadFile puts a file ("fileName", "fileContent") into the
 * bucket of its "ossConfig" (PUT endpoint/bucket/fileName) and answers the callback when the
 * server has replied.
 */
public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();
    private final OkHttpClient client = new OkHttpClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public void uploadFile(Map<String, Object> params, APICallback<Map<String, Object>> callback) {
        OSSConfig config = (OSSConfig) params.get("ossConfig");
        String url = config.OssEndPoint + "/" + config.BucketName + "/" + params.get("fileName");
        RequestBody body = RequestBody.create((byte[]) params.get("fileContent"), MediaType.get("application/octet-stream"));
        client.newCall(new Request.Builder().url(url).put(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError("upload", e.getMessage(), "-1");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("etag", response.header("ETag"));
                    callback.onSuccess(result);
                } else {
                    callback.onError("upload", response.message(), String.valueOf(response.code()));
                }
                response.close();
            }
        });
    }
}
