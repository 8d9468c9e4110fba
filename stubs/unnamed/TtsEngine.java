package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the offline TTS engine the app drives (a TTS engine): plain. It keeps its options,
 * queue and every text it spoke; initialize answers on the main looper; a text "speaks" for 50 ms
 * per character and its listeners hear PLAY_START then PLAY_END (PLAY_STOP when stopped) with the
 * text as the sound.
 */
public class TtsEngine {
    public static final int PLAY_START = 30000;
    public static final int PLAY_END = 30001;
    public static final int PLAY_STOP = 30002;

    public interface InitCallback {
        void onResult(boolean success);
    }

    public final AppContext appContext;
    public final Map<String, String> options = new HashMap<>();
    public final List<String> spoken = new ArrayList<>();
    public String voice = "aijia";
    private final TtsListener listener;
    private final List<PlayerListener> players = new CopyOnWriteArrayList<>();
    private final ArrayDeque<String> queue = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = this::finishCurrent;
    private boolean initialized;
    private boolean paused;
    private String current;

    public TtsEngine(AppContext appContext, TtsListener listener) {
        this.appContext = appContext;
        this.listener = listener;
    }

    public void addPlayerListener(PlayerListener l) {
        players.add(l);
    }

    public void removePlayerListener(PlayerListener l) {
        players.remove(l);
    }

    public String getOption(String key, int defValue) {
        String value = options.get(key);
        return value != null ? value : String.valueOf(defValue);
    }

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(InitCallback callback) {
        handler.post(() -> {
            initialized = true;
            listener.onCallback("init");
            callback.onResult(true);
        });
    }

    public boolean isReady() {
        return initialized && current == null;
    }

    public boolean isSpeaking() {
        return current != null && !paused;
    }

    public void addText(String text) {
        queue.add(text);
        if (current == null) {
            next();
        }
    }

    public void play(String text) {
        stop();
        addText(text);
    }

    public void stop() {
        if (current != null) {
            handler.removeCallbacks(finish);
            String sound = current;
            current = null;
            report(sound, PLAY_STOP);
        }
    }

    public void clearQueue() {
        queue.clear();
    }

    public void pause() {
        if (current != null && !paused) {
            paused = true;
            handler.removeCallbacks(finish);
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            handler.postDelayed(finish, 50L * current.length());
        }
    }

    public void shutdown() {
        stop();
        queue.clear();
        initialized = false;
    }

    /** An empty voice name is refused with -1. */
    public int setVoice(String name) {
        if (name == null || name.isEmpty()) {
            return -1;
        }
        voice = name;
        return 0;
    }

    private void next() {
        current = queue.poll();
        if (current != null) {
            spoken.add(current);
            report(current, PLAY_START);
            handler.postDelayed(finish, 50L * current.length());
        }
    }

    private void finishCurrent() {
        String sound = current;
        current = null;
        report(sound, PLAY_END);
        next();
    }

    private void report(String sound, int state) {
        for (PlayerListener l : players) {
            l.onPlayState(sound, state);
        }
    }
}
