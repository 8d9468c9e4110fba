package faceverify;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import unnamed.FaceVerifyManager;
import unnamed.PreviewFrame;
import unnamed.VideoCleaner;

/**
 * Stand-in for the DTF face SDK's frame recorder (obfuscated; the SDK encodes a video): writes the
 * frames' colour bytes one after another into <name>.<format> in VideoCleaner.cacheDir (by default
 * the app's cache folder dtf_video) and tells
 * the callback the file and its metadata (rotation d, width e, height f, frame count), or a() when
 * there is nothing to write or writing fails.
 */
public class k {
    public final List<PreviewFrame> frames;
    public final String name;
    public final j callback;
    public int d, e, f;
    public String j = "raw";

    public k(List<PreviewFrame> frames, String name, j callback) {
        this.frames = frames;
        this.name = name;
        this.callback = callback;
    }

    public void b() {
        if (VideoCleaner.cacheDir == null) {
            VideoCleaner.cacheDir = new File(FaceVerifyManager.getInstance().getAppContext().getCacheDir(), "dtf_video");
        }
        if (frames == null || frames.isEmpty()) {
            callback.a();
            return;
        }
        VideoCleaner.cacheDir.mkdirs();
        File file = new File(VideoCleaner.cacheDir, name + "." + j);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (PreviewFrame frame : frames) {
                byte[] bytes = new byte[frame.getColorData().remaining()];
                frame.getColorData().duplicate().get(bytes);
                out.write(bytes);
            }
        } catch (Exception ex) {
            callback.a();
            return;
        }
        JSONObject meta = new JSONObject();
        meta.put("rotation", d);
        meta.put("width", e);
        meta.put("height", f);
        meta.put("frames", frames.size());
        callback.a(file.getAbsolutePath(), meta.toJSONString());
    }
}
