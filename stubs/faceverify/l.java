package faceverify;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the DTF face SDK's chameleon capture (obfuscated): the camera, the white balance and
 * zoom to set (f, e), whether a shot is wanted (h), JPEG quality (j), the shots (p) and their OSS
 * paths (q) and names (r); a(params, tag) keeps the camera state each shot was taken with.
 */
public class l {
    public Camera a;
    public int e = -1;
    public String f = "whiteBalanceFormer";
    public boolean h;
    public float j = 0.7f;
    public String l_2 = "", n = "";
    public final List<byte[]> p = new ArrayList<>();
    public final List<String> q = new ArrayList<>(), r = new ArrayList<>();
    public final List<HashMap<String, String>> shots = new ArrayList<>();

    public Camera.Parameters a(Camera camera) {
        try {
            return camera.getParameters();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Asks for another shot (h) while fewer than shotsWanted were taken; true while asking. */
    public boolean a(int shotsWanted) {
        h = p.size() < shotsWanted;
        return h;
    }

    public void a(HashMap<String, String> params, String tag) {
        shots.add(params);
    }

    public void d() {
        a = null;
        p.clear();
        q.clear();
        r.clear();
    }
}
