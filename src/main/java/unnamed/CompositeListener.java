/*
 * Holds level, amplitude and interval values and passes level, record-data and start callbacks on
 * to each registered TaskCallback2 listener. The listener set is copy-on-write, so listeners can
 * be added while a callback loop is running, and the same listener is kept only once.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class CompositeListener extends PlayTaskBase implements TaskCallback2 {

    public int level;
    public double amplitude;
    public long interval = 2L;


    public CopyOnWriteArraySet<TaskCallback2> listeners = new CopyOnWriteArraySet<>();

    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    public long getInterval() {
        return interval;
    }

    public int getLevel() {
        return level;
    }


    /**
     * Returns false for null or for a listener already in the set.
     */
    public boolean addListener(TaskCallback2 listener) {
        if (listener != null) {
            return listeners.add(listener);
        }
        return false;
    }

    @Override
    public void onLevelChanged(int level) {
        if (listeners.isEmpty()) {
            return;
        }
        for (TaskCallback2 listener : listeners) {
            listener.onLevelChanged(level);
        }
    }

    @Override
    public void onRecordData(PlaybackError playbackError) {
        if (listeners.isEmpty()) {
            return;
        }
        for (TaskCallback2 listener : listeners) {
            listener.onRecordData(playbackError);
        }
    }

    public double getAmplitude() {
        return amplitude;
    }

    @Override
    public void onStart() {
        if (listeners.isEmpty()) {
            return;
        }
        for (TaskCallback2 listener : listeners) {
            listener.onStart();
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
