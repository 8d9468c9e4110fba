/*
 * Tracks JS callbacks and optional texts keyed by TTS sound, and fires them when the bundle
 * service reports a play state for that sound. Callers register through registerCallback, and the
 * listener's onSoundPlayState routes the reports into notifyPlayState. There, each callback is run
 * once, the text is handed to the navi service on the end state, and a "playTTS" event is sent to
 * the JS bridge. If the process is killed, every still-pending sound is flushed as ended.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages TTS playback callbacks and forwards results.
 */
public class TtsPlaybackManager {
    public final HashMap<String, JsFunctionCallback> callbacks = new HashMap<>();
    public final HashMap<String, String> texts = new HashMap<>();
    public final BundleListener listener = new BundleListener() {
        @Override
        public void onSoundPlayState(Bundle bundle) {
            String sound = bundle.getString("sound");
            // Reports for sounds with no registered entry are ignored, so a second report for an
            // already finished sound does nothing.
            if (!callbacks.containsKey(sound)) {
                return;
            }
            notifyPlayState(sound, bundle.getInt("playState"));
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void onProcessKilled() {
            killTtsProcess();
            // Report every pending sound with play state 30001.
            for (String sound : new HashSet<>(callbacks.keySet())) {
                // Iterates over a copy of the keys because notifyPlayState removes entries from
                // callbacks while the loop runs.
                notifyPlayState(sound, TtsEngine.PLAY_END);
            }
            ServiceLocator.getService(BundleService.class).addBundleListener(listener);
        }
    };

    public TtsPlaybackManager() {
        ServiceLocator.getService(BundleService.class).addBundleListener(listener);
    }

    /**
     * Holder for TtsPlaybackManager singleton.
     */
    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized, which getInstance triggers; the
         * constructor then registers the listener.
         */
        public static final TtsPlaybackManager INSTANCE = new TtsPlaybackManager();

        public static TtsPlaybackManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Gets singleton instance.
     * @return TtsPlaybackManager singleton.
     */
    public static TtsPlaybackManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Registers TTS playback callback.
     * @param text optional text reported to the navi service on play state 30001.
     * @param key tts sound key.
     * @param callback JS callback.
     */
    public void registerCallback(String text, String key, JsFunctionCallback callback) {
        // Registering an existing key replaces its callback, but an empty text keeps any earlier
        // stored text for that key.
        callbacks.put(key, callback);
        if (!TextUtils.isEmpty(text)) {
            texts.put(key, text);
        }
    }

    /**
     * Sends a TTS process kill request to the router.
     */
    public static void killTtsProcess() {
        JSONObject message = new JSONObject();
        try {
            message.put("action", "kill");
            message.put("process", "tts");
        } catch (JSONException unused) {
        }
        ServiceLocator.getService(JsBridge.class).sendToRouter("blmRouter", message.toString());
    }

    public final void notifyPlayState(String sound, int playState) {
        // Removing the callback makes each one fire at most once; a later call for the same sound
        // sees null.
        JsFunctionCallback callback = this.callbacks.remove(sound);
        boolean isCalled = false;
        if (callback != null) {
            callback.callback(sound);
        }
        // Texts are dropped only on the end state, so other states leave them for a later end
        // report.
        if (TtsEngine.PLAY_END == playState) {
            String text = this.texts.remove(sound);
            if (!TextUtils.isEmpty(text)) {
                SCTXServiceManager.getService(IAMapNaviService.class).onNaviSoundPlayResult(true, sound, "", text);
            }
        }
        // Sent on every call; for sound "a" with a callback the event is action=callback, value=a,
        // isCall=true.
        Map<String, String> event = new HashMap<>();
        event.put("action", "callback");
        event.put("value", sound);
        if (callback != null) {
            isCalled = true;
        }
        event.put("isCall", String.valueOf(isCalled));
        ServiceLocator.getService(JsBridge.class).sendEvent("playTTS", event);
    }
}
