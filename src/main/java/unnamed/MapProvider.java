/*
 * Contract of the map host. It owns the navi map view, which it places in the container given to
 * setContainer and builds in initMapView, and it forwards navigation requests such as TTS, route
 * recalculation and screen brightness. Several settings arrive as String params whose format the
 * implementation defines.
 */
package unnamed;

import android.view.ViewGroup;

import com.amap.api.maps.AMap;

/**
 * The map host (NaviMapController): the navi map view it creates in a container of the main
 * activity, its map, and the navigation service calls made through it.
 */
public interface MapProvider {
    AMap getMap();

    void setContainer(ViewGroup container);

    void initMapView();

    NaviViewHolder getNaviViewHolder();

    void applyVisibilityConfig(String param);

    void addOnMarkerClickListener(AMap.OnMarkerClickListener listener);

    void destroyNavi();

    void stopSpeak();

    void setEtaShowMode(int mode);

    void playTTS(String param, boolean interrupt);

    void reCalculateRoute(int strategy);

    void setCustomPosControlConfig(String param);

    void setScreenAlwaysBright(boolean on);
}
