/*
 * Holds one process-wide navigation mode state plus three lists of script callbacks, and pushes
 * changes to them as strings. Callers register callbacks with the add methods, then fire them
 * through the notify methods or setCurrentMode. Map mode changes go out as JSON with one
 * "naviMapMode" field, events as JSON built from a type and a parameter map, and current-mode
 * changes as the bare mode string. The enabled flag gates only the current-mode broadcast.
 */
package unnamed;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviModeNotifier {
    public static NaviModeNotifier instance;
    public String sourceTag;
    public int mapMode = 0;
    public boolean enabled = false;
    /**
     * Starts as "none", so a first call setting "none" does nothing.
     */
    public String currentMode = "none";
    public JsFunctionCallback modeCallback;
    public JsFunctionCallback mainCallback;
    public List<JsFunctionCallback> eventListeners = new ArrayList<>();
    public List<JsFunctionCallback> modeListeners = new ArrayList<>();
    public List<JsFunctionCallback> mapModeListeners = new ArrayList<>();

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized NaviModeNotifier getInstance() {
        if (instance == null) {
            instance = new NaviModeNotifier();
        }
        return instance;
    }

    public void setMainCallback(JsFunctionCallback callback) {
        mainCallback = callback;
    }

    /**
     * Each listener gets a freshly built object; mode 2 sends {"naviMapMode":"2"}, the number as a
     * string. An exception from any callback is logged and stops the loop, so later listeners miss
     * that update.
     */
    public void notifyMapModeListeners(int mapMode) {
        if (mapModeListeners.size() == 0) {
            return;
        }
        try {
            for (JsFunctionCallback callback : mapModeListeners) {
                JSONObject jo = new JSONObject();
                jo.put("naviMapMode", ("" + mapMode));
                if (callback != null) {
                    callback.callback(jo.toString());
                }
            }
        } catch (Exception e) {
            Logger5.logException(e);
        }
    }

    public JsFunctionCallback getMainCallback() {
        return mainCallback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setModeCallback(JsFunctionCallback callback) {
        modeCallback = callback;
    }

    /**
     * Duplicates are allowed, so the same callback added twice fires twice per notification;
     * removal drops one copy at a time.
     */
    public void addMapModeListener(JsFunctionCallback callback) {
        if (callback == null) {
            return;
        }
        mapModeListeners.add(callback);
    }

    /**
     * Unlike the list notifier, a JSONException here is dropped unlogged, and exceptions thrown by
     * the callback itself reach the caller.
     */
    public void notifyModeCallback(int mapMode) {
        if (modeCallback == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("naviMapMode", ("" + mapMode));
            modeCallback.callback(jo.toString());
        } catch (JSONException e) {
        }
    }

    public String getCurrentMode() {
        return currentMode;
    }

    /**
     * 添加获取关键事件回调
     */
    public void addEventListener(JsFunctionCallback callback) {
        if (callback == null) {
            return;
        }
        eventListeners.add(callback);
    }

    /**
     * 获得关键事件回调
     */
    public void notifyEventListeners(String callbackType, Map<String, String> params) {
        if (eventListeners.size() == 0) {
            return;
        }
        try {
            for (JsFunctionCallback callback : eventListeners) {
                JSONObject jo = new JSONObject();
                jo.put("callbackType", callbackType);
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> item : params.entrySet()) {
                        jo.put(item.getKey(), item.getValue());
                    }
                }
                if (callback != null) {
                    callback.callback(jo.toString());
                }
            }
        } catch (Exception e) {
            Logger5.logException(e);
        }
    }

    /**
     * The argument must be non-null because equals is called on it. A new mode is stored before
     * the listener and enabled checks, so it is recorded even when nothing is broadcast.
     */
    public void setCurrentMode(String currentMode) {
        if (currentMode.equals(this.currentMode)) {
            return;
        }
        this.currentMode = currentMode;
        if (modeListeners.size() == 0) {
            return;
        }
        if (!enabled) {
            return;
        }
        // The bridge event goes out before the listeners run, and any failure in it is ignored so
        // they still fire.
        try {
            JSONObject teimrEvent = new JSONObject();
            teimrEvent.put("action", "NsctxNaviModeChange_callBack");
            teimrEvent.put("mLastNaviMode", this.currentMode);
            teimrEvent.put("listenerSize", "" + modeListeners.size());
            teimrEvent.put("topActivity", ("" + AMapAppGlobal.getTopActivity()));
            teimrEvent.put("naviMode", currentMode);
            ServiceLocator.getService(JsBridge.class).sendEvent("sctxModule", teimrEvent.toString());
        } catch (Exception e) {

        }
        // Exceptions from these callbacks are not caught here.
        for (JsFunctionCallback callback : modeListeners) {
            if (callback != null) {
                callback.callback(currentMode);
            }
        }
    }

    /**
     * Only stores the value; the notify methods take their mode as an argument instead of reading
     * this field.
     */
    public void setMapMode(int mode) {
        mapMode = mode;
    }

    public String getSourceTag() {
        return this.sourceTag;
    }

    public void removeMapModeListener(JsFunctionCallback callback) {
        if (callback == null) {
            return;
        }
        mapModeListeners.remove(callback);
    }

    public void addModeListener(JsFunctionCallback callback) {
        if (callback == null) {
            return;
        }
        modeListeners.add(callback);
    }

    public void removeModeListener(JsFunctionCallback callback) {
        if (callback == null) {
            return;
        }
        modeListeners.remove(callback);
    }

    /**
     * The enabled value decides whether setCurrentMode broadcasts.
     */
    public void setEnabledAndSource(boolean enabled, String sourceTag) {
        this.enabled = enabled;
        this.sourceTag = sourceTag;
    }

    public int getMapMode() {
        return mapMode;
    }

    /**
     * 移除关键事件回调
     */
    public void removeEventListener(JsFunctionCallback callback) {
        if (callback == null) {
            return;
        }
        eventListeners.remove(callback);
    }
}
