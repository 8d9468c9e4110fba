package faceverify;

import com.alibaba.fastjson.JSONObject;
import com.dtf.toyger.base.face.ToygerFaceInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.PreviewFrame;

/** Stand-in for the DTF face SDK's face-info history (obfuscated): the current info, angle and preview size; g() records it. */
public class h {
    public ToygerFaceInfo a;
    public int b;
    public int c = -1, d = -1, e = -1;
    public i l;
    public final List<g> h = new ArrayList<>();

    public static List<PreviewFrame> a(List<ToygerFaceInfo> infos) {
        List<PreviewFrame> frames = new ArrayList<>();
        for (ToygerFaceInfo info : infos) {
            frames.add(new PreviewFrame(ByteBuffer.wrap(info.frame.data), info.frame.width, info.frame.height, info.frame.rotation));
        }
        return frames;
    }

    public JSONObject a() {
        JSONObject o = new JSONObject();
        o.put("faceInfos", h.size());
        o.put("previewWidth", c);
        o.put("previewHeight", d);
        o.put("previewRotation", e);
        return o;
    }

    public List<g> c() {
        return new ArrayList<>(h);
    }

    public List<g> f() {
        return h.isEmpty() ? new ArrayList<>() : new ArrayList<>(h.subList(h.size() - 1, h.size()));
    }

    public void g() {
        h.add(new g(a, b));
    }

    public void h() {
        h.clear();
        a = null;
    }
}
