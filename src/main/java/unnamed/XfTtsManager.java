/*
 * Maps the SdkApi calls onto one TtsEngine. initialize must run first, since every other method
 * goes through engine. The items set mirrors the player listeners added through addItem, so
 * setItems can detach exactly those before attaching the new ones. The callback is read only when
 * the engine reports a key, so setCallback may come before or after initialize.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The iFlytek TTS manager: it speaks through the TTS engine (as the Ali one does), keeps its
 * settings and request listeners, and has one voice.
 */
public class XfTtsManager implements SdkApi {
    public TtsEngine engine;
    private final Set<SdkItem> items = new LinkedHashSet<>();
    private SdkCallback callback;

    @Override
    public void initialize(Context context, SdkConfig config) {
        final Context app = context.getApplicationContext();
        // The engine's key reports go to whatever callback is set at that moment and are ignored
        // while none is set.
        engine = new TtsEngine(new AppContextImpl((Application) app), key -> {
            if (callback != null) {
                callback.callback(key);
            }
        });
        engine.initialize(success -> { });
    }

    @Override
    public void load(String text) {
        engine.play(text);
    }

    /** Replaces the queue with the texts of a JSON array; anything else leaves it alone. */
    @Override
    public void removeItem(String texts) {
        try {
            JSONArray array = new JSONArray(texts);
            // The queue is cleared only after the text parses as a JSON array, so input that is
            // not an array keeps the old queue.
            engine.clearQueue();
            for (int i = 0; i < array.length(); i++) {
                engine.addText(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    public int getIntValue(String key) {
        // Always returns -1, whatever the key.
        return -1;
    }

    @Override
    public void putString(String key, String value) {
        engine.setOption(key, value);
    }

    @Override
    public String getString(String key, int defaultValue) {
        return engine.getOption(key, defaultValue);
    }

    @Override
    public void addListener(SdkListener listener) {
        engine.addPlayerListener(listener);
    }

    @Override
    public void addItem(SdkItem item) {
        // Each item is both kept in items and registered with the engine, so removeListener and
        // setItems can undo both.
        items.add(item);
        engine.addPlayerListener(item);
    }

    @Override
    public void removeListener(SdkItem item) {
        items.remove(item);
        engine.removePlayerListener(item);
    }

    @Override
    public void setItems(Set<SdkItem> newItems) {
        // Old items are detached before the set is cleared, so the engine keeps no item listener
        // that this manager no longer tracks.
        for (SdkItem item : items) {
            engine.removePlayerListener(item);
        }
        items.clear();
        for (SdkItem item : newItems) {
            addItem(item);
        }
    }

    @Override
    public Set<SdkItem> getItems() {
        // The live set is returned, so changes a caller makes to it do not reach the engine's
        // listeners.
        return items;
    }

    @Override
    public void setCallback(SdkCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isPlaying() {
        return engine.isSpeaking();
    }

    @Override
    public void pause() {
        engine.pause();
    }

    @Override
    public void resume() {
        engine.resume();
    }

    @Override
    public void clear() {
        // stop ends the speech in progress and clearQueue drops the texts still waiting.
        engine.stop();
        engine.clearQueue();
    }

    @Override
    public void reset() {
        // Shuts the engine down but leaves the items set and the callback as they are.
        engine.shutdown();
    }
}
