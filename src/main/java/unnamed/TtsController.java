/*
 * Wraps a TtsEngine with deferred start-up and JSON helpers. Calls to setOption, add and play run
 * at once if the engine is initialized. Otherwise they start initialization and repeat the call in
 * its callback, regardless of the success flag. Engine key callbacks are forwarded through
 * TtsCallbackBridge to the listener, if one is set. Voice type is mapped between the ints 1 and 2
 * and the voice names.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TtsController {

    public final TtsEngine engine;
    public VarargCallback listener;

    public TtsController(AppContext appContext) {
        // The bridge is an inner class, so it reads the current listener field at callback time; a
        // listener set later still receives callbacks.
        engine = new TtsEngine(appContext, new TtsCallbackBridge());
    }

    public class TtsCallbackBridge implements TtsListener {
        @Override
        public void onCallback(String key) {
            if (listener != null) {
                listener.callback(key);
            }
        }
    }

    public void setListener(VarargCallback listener) {
        this.listener = listener;
    }

    public void addRequest(PlayerListener request) {
        engine.addPlayerListener(request);
    }

    public void removeRequest(PlayerListener request) {
        engine.removePlayerListener(request);
    }

    public String getOption(String key, int defValue) {
        return engine.getOption(key, defValue);
    }

    public void setOption(final String key, final String value) {
        if (engine.isInitialized()) {
            engine.setOption(key, value);
        } else {
            // Each uninitialized call triggers its own initialize request; the option is applied
            // in the callback whether or not initialization succeeded.
            engine.initialize(success -> applyOption(key, value, success));
        }
    }

    private void applyOption(String key, String value, boolean success) {
        engine.setOption(key, value);
    }

    public boolean isReady() {
        return engine.isReady();
    }

    public boolean isSpeaking() {
        return engine.isSpeaking();
    }

    public void add(String text) {
        if (engine.isInitialized()) {
            engine.addText(text);
        } else {
            engine.initialize(success -> applyText(text, success));
        }
    }

    private void applyText(String text, boolean success) {
        engine.addText(text);
    }

    public void play(String text) {
        if (engine.isInitialized()) {
            engine.play(text);
        } else {
            engine.initialize(success -> applyPlay(text, success));
        }
    }

    private void applyPlay(String text, boolean success) {
        engine.play(text);
    }

    public void stop() {
        engine.stop();
    }

    public void clearQueue() {
        engine.clearQueue();
    }

    public void pause() {
        engine.pause();
    }

    public void resume() {
        engine.resume();
    }

    public void shutdown() {
        engine.shutdown();
    }

    /**
     * Returns 1 or 2 only when that service is available and the stored voice matches; any other
     * case gives -1.
     */
    public int getVoiceType() {
        PlayerController playerController = ServiceLocator.getService(PlayerController.class);
        if (playerController.isAliTtsAvailable()) {
            String voice = TtsPrefs.getInstance().getString("aliTtsVoice", "aijia");
            if ("aijia".equals(voice)) {
                return 1;
            }
            if ("aiqi".equals(voice)) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Empty input returns -2 without touching the engine. A missing "type", a parse failure or an
     * unknown type leaves voice as "", which is still passed to setVoice.
     */
    public int setVoiceType(String jsonParam) {
        if (TextUtils.isEmpty(jsonParam)) {
            return -2;
        }

        int type = 0;
        try {
            JSONObject object = new JSONObject(jsonParam);
            type = object.optInt("type");
        } catch (Exception ignored) {
        }

        String voice = "";
        if (type == 1) {
            voice = "aijia";
        } else if (type == 2) {
            voice = "aiqi";
        }
        return engine.setVoice(voice);
    }

    public void restoreTexts(String texts) {
        if (!TextUtils.isEmpty(texts)) {
            addTextsFromJson(texts);
        }
    }

    public void replaceTexts(String texts) {
        if (!TextUtils.isEmpty(texts)) {
            // The queue is cleared only when texts is non-empty, so an empty argument leaves the
            // current queue in place.
            clearQueue();
            addTextsFromJson(texts);
        }
    }

    /**
     * Each array element is queued through add, so it waits for initialization if needed. If
     * parsing fails, nothing is added. If an element read fails, the texts before it stay queued
     * and the rest are skipped.
     */
    public final void addTextsFromJson(String texts) {
        try {
            JSONArray jsonArray = new JSONArray(texts);
            for (int i = 0; i < jsonArray.length(); i++) {
                add(jsonArray.getString(i));
            }
        } catch (JSONException ignored) {
        }
    }
}
