/*
 * Passes CRO SDK events on to registered listeners and runs a two-step config fetch. fetchConfig
 * first posts the md5 of the locally stored config to the server. The answer's data object names a
 * config URL and md5, which CroConfigLoader then loads. The loaded JSON decides the enabled flag.
 * Every failure path, including a missing data object, reports onEnableResult(false).
 */
package unnamed;

import com.alibaba.security.ccrc.interfaces.OnCcrcEventListener;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The CRO SDK's event listener: hands each event to the app's listeners. It also fetches the CRO
 * config (which the server points at) and tells whether CRO is on for this device (croEnable).
 */
public class EventDispatcher implements OnCcrcEventListener {
    static final String CONFIG_PATH = "/api/v1/security/cro/config";

    public interface ConfigListener {
        void onEnableResult(boolean isCroEnableForCurrentDevice);
    }

    private final ConfigListener configListener;
    /**
     * Copy-on-write set: listeners can be added or removed while onEvent iterates, because
     * iteration sees a snapshot. A listener added twice is kept once.
     */
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    public EventDispatcher(ConfigListener configListener) {
        this.configListener = configListener;
    }

    public void addListener(EventListener l) {
        listeners.add(l);
    }

    public void removeListener(EventListener l) {
        listeners.remove(l);
    }

    @Override
    public void onEvent(String json) {
        for (EventListener l : listeners) l.onEvent(json);
    }

    public void fetchConfig() {
        try {
            // readConfig's result is sent as the current md5. null becomes an empty string, so the
            // body always carries the key.
            String md5 = CroConfigLoader.getInstance().readConfig();
            AppConfig config = ServiceLocator.get(AppInitContext.class).getAppInfo().getConfig();
            JSONObject request = new JSONObject().put("url", config.getDefaultServerHost() + CONFIG_PATH).put("method", "post")
                    .put("body", new JSONObject().put("md5", md5 == null ? "" : md5));
            ServiceLocator.get(DownloadService.class).postJson(request.toString(), response -> {
                try {
                    // Parse errors, including a body that is not JSON, land in the catch below and
                    // report false.
                    JSONObject data = new JSONObject(response.parse()).optJSONObject("data");
                    if (data == null) {
                        configListener.onEnableResult(false);
                        return;
                    }
                    // The loader reports through one of these two callbacks: success passes on the
                    // config's flag, and an error reports false.
                    CroConfigLoader.getInstance().loadConfig(data.optString("url"), data.optString("md5"), new CroConfigLoader.ConfigCallback() {
                        @Override
                        public void onSuccess(String json) {
                            // The enabled flag comes from MemoryConfig parsed out of the loaded
                            // config JSON.
                            configListener.onEnableResult(MemoryConfig.fromJson(json).isEnabled());
                        }

                        @Override
                        public void onError(String error) {
                            configListener.onEnableResult(false);
                        }
                    });
                } catch (Exception e) {
                    configListener.onEnableResult(false);
                }
            });
        } catch (Exception e) {
            configListener.onEnableResult(false);
        }
    }
}
