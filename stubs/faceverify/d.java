package faceverify;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.dtf.face.network.model.FaceInfo;
import com.dtf.toyger.base.face.ToygerFaceAttr;
import com.dtf.toyger.base.face.ToygerFaceState;

/** Stand-in for the DTF face SDK's capture session data (obfuscated fields): the last face state as a Bundle, the result images and blobs, file paths. */
public class d {
    public Bundle a;
    public Bitmap b;
    public byte[] c, h, j, k, o, p;
    public String d, g, l, m, n;
    public ToygerFaceAttr e;
    public FaceInfo f;

    public void a() {
        a = null;
        d = l = m = n = null;
        f = null;
    }

    public void a(ToygerFaceState state, ToygerFaceAttr attr) {
        a = new Bundle();
        a.putInt("messageCode", state.messageCode);
        a.putInt("staticMessage", state.staticMessage);
        a.putBoolean("hasFace", attr.hasFace);
    }
}
