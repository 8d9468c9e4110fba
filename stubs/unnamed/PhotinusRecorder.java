package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DTF face SDK's photinus (colour-flash liveness) recorder (a device encoder):
 * keeps the frame size it is prepared with and the frames added while recording; start tells the
 * listener recording began, cancel drops the frames.
 */
public class PhotinusRecorder {
    public final List<PhotinusFrame> frames = new ArrayList<>();
    public PhotinusListener listener;
    public int width, height;
    public boolean recording;

    public boolean prepare(Context context, int width, int height, int rotation, int type, int a, int b, boolean smooth, int angle) {
        this.width = width;
        this.height = height;
        return context != null && width > 0 && height > 0;
    }

    public void setListener(PhotinusListener listener) { this.listener = listener; }

    public void start() {
        recording = true;
        if (listener != null) listener.onRecordingStarted();
    }

    public void addFrame(PhotinusFrame frame) {
        if (recording) frames.add(frame);
    }

    public boolean isReady() { return width > 0; }

    public void cancel() {
        recording = false;
        frames.clear();
    }

    public void release() {
        cancel();
        listener = null;
    }

    public String getVideoFilePath(String path, int width, int height, int rotation) { return path; }
}
