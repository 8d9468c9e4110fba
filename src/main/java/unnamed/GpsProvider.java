/*
 * Fans recording start and stop out to every registered RecordListener and forwards audio chunks
 * to the attached SecurityModule. Location fixes go straight to the SecurityManager singleton.
 */
package unnamed;

import android.location.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The trip feeds of the security manager: the recorder tells it when an order's recording starts
 * and stops and hands it the audio, the location service hands it the fixes.
 */
public class GpsProvider implements LocationListener3 {
    /**
     * Copy-on-write, so looping over listeners during an event is not disturbed by a listener
     * registering at the same time.
     */
    private final List<RecordListener> listeners = new CopyOnWriteArrayList<>();
    private volatile SecurityModule module;

    public void setListener(RecordListener listener) {
        // Skips a listener that is already registered, so each listener is told once per event.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void attachModule(SecurityModule module) {
        this.module = module;
    }

    public void onRecordStart(String orderId) {
        for (RecordListener l : listeners) l.onRecordStart(orderId);
    }

    public void onRecordStop(String orderId) {
        for (RecordListener l : listeners) l.onRecordStop(orderId);
    }

    public void onAudio(AudioChunk chunk) {
        // Reads the volatile field once, so a concurrent attachModule can't swap it between the
        // check and the call; chunks that arrive before a module is attached are dropped.
        SecurityModule m = module;
        if (m != null) m.onAudio(chunk);
    }

    @Override
    public void onLocationChanged(Location location) {
        SecurityManager.getInstance().onLocationChanged(location);
    }
}
