package unnamed;

import com.dtf.toyger.base.face.ToygerFaceAttr;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the DTF face SDK's face data recorder: keeps the frame sizes and face attributes it is given. */
public class FaceDataRecorder {
    private static final FaceDataRecorder INSTANCE = new FaceDataRecorder();
    public final List<String> frames = new ArrayList<>();
    public final List<ToygerFaceAttr> attrs = new ArrayList<>();
    public ToygerFaceAttr current;

    public static FaceDataRecorder getInstance() { return INSTANCE; }

    public synchronized void recordFrame(byte[] data, int width, int height, int angle) {
        frames.add(width + "x" + height + "@" + angle + ":" + data.length);
    }

    public void updateFaceAttr(ToygerFaceAttr attr) { current = attr; }

    public synchronized void recordFaceAttr(ToygerFaceAttr attr) { attrs.add(attr); }
}
