package com.amap.sctx.service.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SCTX SDK's navigation service (a navigation SDK): keeps the sound play results
 * the app reports ("success|sound|message|text"), the key, the settings, the spoken texts, the
 * external GPS fixes, the listeners and the recalculation strategies it is given. A walk route is
 * planned from the latest external GPS fix straight to the target (failure, code 2, without a
 * fix), answered to the listeners on the main looper; startNavi keeps the navi type.
 */
public class IAMapNaviService {
    public final List<String> soundResults = new ArrayList<>();
    public final List<String> spokenTexts = new ArrayList<>();
    public final List<AMapLocation> extraGpsFixes = new ArrayList<>();
    public final List<AMapNaviListener> listeners = new ArrayList<>();
    public final List<Integer> recalculations = new ArrayList<>();
    public String apiKey;
    public boolean speaking = true;
    public boolean destroyed;
    public boolean customPosControlEnabled;
    public String customPosControlConfig;
    public boolean useExtraGpsData;
    public boolean screenAlwaysBright;
    public boolean locManagerOccupied;
    public int etaShowMode;
    public int naviType = -1;
    private AMapNaviPath naviPath;

    public void onNaviSoundPlayResult(boolean success, String sound, String message, String text) {
        soundResults.add(success + "|" + sound + "|" + message + "|" + text);
    }

    public final List<com.amap.sctx.driver.overlay.CustomOverlayScene> overlayScenes = new ArrayList<>();

    public void addCustomOverlayScene(com.amap.sctx.driver.overlay.CustomOverlayScene scene) {
        overlayScenes.add(scene);
    }

    public void removeCustomOverlayScene(com.amap.sctx.driver.overlay.CustomOverlayScene scene) {
        overlayScenes.remove(scene);
    }

    public String getVersion() {
        // This stub gives one fixed string, whatever the setup; the navigation SDK reports its own
        // version here.
        return "stand-in";
    }

    public void setApiKey(Context context, String key) {
        apiKey = key;
    }

    public void setNewExtraGPSData(int type, AMapLocation location) {
        if (useExtraGpsData) {
            extraGpsFixes.add(location);
        }
    }

    public void destroy() {
        destroyed = true;
    }

    public void startSpeak() {
        speaking = true;
    }

    public void stopSpeak() {
        speaking = false;
    }

    public void playTTS(String text, boolean interrupt) {
        if (speaking) {
            spokenTexts.add(text);
        }
    }

    public void setEtaShowMode(int mode) {
        etaShowMode = mode;
    }

    public void occupyLocManager() {
        locManagerOccupied = true;
    }

    public void releaseLocManager() {
        locManagerOccupied = false;
    }

    public void setCustomPosControlEnable(boolean enable) {
        customPosControlEnabled = enable;
    }

    public void setCustomPosControlConfig(String config) {
        customPosControlConfig = config;
    }

    public void setIsUseExtraGPSData(boolean use) {
        useExtraGpsData = use;
    }

    public void setScreenAlwaysBright(boolean on) {
        screenAlwaysBright = on;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public void reCalculateRoute(int strategy) {
        recalculations.add(strategy);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void calculateWalkRoute(NaviLatLng to) {
        AMapLocation from = extraGpsFixes.isEmpty() ? null : extraGpsFixes.get(extraGpsFixes.size() - 1);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (from == null) {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteFailure(new AMapCalcRouteResult(2, 0, 2, "no location"));
                }
                return;
            }
            List<NaviLatLng> coords = new ArrayList<>();
            coords.add(new NaviLatLng(from.getLatitude(), from.getLongitude()));
            coords.add(to);
            naviPath = new AMapNaviPath(coords);
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onCalculateRouteSuccess(new AMapCalcRouteResult(2, 1, 0, ""));
            }
        });
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public void startNavi(int type) {
        naviType = type;
    }
}
