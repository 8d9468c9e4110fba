/*
 * Script-facing controls for a navigation view under "diynavi": preview and normal modes, zoom
 * stepping, traffic display, a screen anchor, parallel-road switching and route recalculation.
 * Most calls go through the NaviEngine singleton to its NaviManager and navi view. After changing
 * SCTXNaviViewOptions, they reapply the options to the view. The map comes from MapProvider once,
 * at construction, and is shared by the zoom and traffic methods. The script callbacks for
 * navigation data and events are kept so that onModuleDestroy can unregister them. Methods that
 * take a JSON string log a JSONException instead of throwing it.
 */
package com.valdevia.business.sctx;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXNaviView;
import com.amap.sctx.SCTXNaviViewOptions;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.MapProvider;
import unnamed.NaviEngine;
import unnamed.NaviManager;
import unnamed.RemoteConfig;
import unnamed.JsBridge;
import unnamed.ServiceLocator;

@AjxModule("diynavi")
public class ModuleDiyNavi extends AbstractModule {
    public static final String MODULE_NAME = "diynavi";
    private Context mContext;
    private static final String KEY_IS_OPEN = "isOpen";
    private final AMap mSdkMap;
    private JsFunctionCallback mNaviDataCallback;
    private JsFunctionCallback mNaviEventListener;
    /**
     * 1 means traffic is shown; setTrafficStatus writes this and getTrafficStatus returns it.
     */
    public int mTrafficStatus = 1;
    private static final int SEND_DRIVING = 10;
    private static final int ACCEPT_DRIVING = 17;
    /**
     * Upper and lower clamp for the zoom level produced by zoomInNavi and zoomOutNavi.
     */
    public float maxZoom = 18;
    public float minZoom = 8;

    public ModuleDiyNavi(IAjxContext context) {
        super(context);
        this.mContext = context.getNativeContext();
        this.mSdkMap = ServiceLocator.getService(MapProvider.class).getMap();
    }

    /**
     * Reads the remote config value "ajx_cloud_nativeDepend" as JSON, and returns true when its
     * "routeRecalUseSCTX" is 1 or absent. An empty config string makes the JSONObject constructor
     * throw, which yields false, so a missing config and a config without the key give opposite
     * results.
     */
    private static boolean useSCTXRecalculate() {
        boolean useSCTX = false;
        try {
            JSONObject jsonObject = new JSONObject(ServiceLocator.getService(RemoteConfig.class).getString("ajx_cloud_nativeDepend", ""));
            int useSCtx = jsonObject.optInt("routeRecalUseSCTX", 1);
            if (useSCtx == 1) {
                useSCTX = true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            useSCTX = false;
        }
        return useSCTX;
    }

    @Override
    public void onModuleDestroy() {
        super.onModuleDestroy();
        // Unregisters whichever callbacks the setters stored last, so a module that is rebuilt
        // does not leave old script callbacks attached to the shared engine.
        NaviEngine.getInstance().removeNaviDataCallback(this.mNaviDataCallback);
        NaviEngine.getInstance().removeNaviEventListener(this.mNaviEventListener);
    }

    @AjxMethod("previewNavi")
    public void previewNavi() {
        SCTXNaviViewOptions viewOptions = NaviEngine.getInstance().getNaviManager().getViewOptions();
        SCTXNaviView naviView = NaviEngine.getInstance().getNaviViewHolder().getNaviView();
        RouteOverlayOptions routeOverlayOptions = NaviEngine.getInstance().getRouteOverlayOptions();
        // The route overlay options are reapplied only when all three objects exist, but the
        // preview flag and show mode 2 below are set either way.
        if (viewOptions != null && naviView != null && routeOverlayOptions != null) {
            viewOptions.setRouteOverlayOptions(routeOverlayOptions);
            naviView.setSCTXNaviViewOptions(viewOptions);
        }

        NaviEngine.getInstance().getNaviManager().setPreviewMode(true);
        NaviEngine.getInstance().getNaviViewHolder().getNaviView().setNaviShowMode(2);
    }

    @AjxMethod("stopPreviewNavi")
    public void stopPreviewNavi() {
        NaviEngine.getInstance().getNaviManager().setPreviewMode(false);
        // Returns to show mode 1, the same mode continueNavi and setScreenAnchor use.
        NaviEngine.getInstance().getNaviViewHolder().getNaviView().setNaviShowMode(1);
    }

    @AjxMethod("continueNavi")
    public void continueNavi() {
        // Does the same as stopPreviewNavi.
        NaviEngine.getInstance().getNaviManager().setPreviewMode(false);
        NaviEngine.getInstance().getNaviViewHolder().getNaviView().setNaviShowMode(1);
    }

    /**
     * Sync mode hands the int straight back to the script instead of using a callback.
     */
    @AjxMethod(value = "getTrafficStatus", invokeMode = "sync")
    public int getTrafficStatus() {
        return this.mTrafficStatus;
    }

    @AjxMethod("setMenuClick")
    public void setMenuClick() {
    }

    @AjxMethod("zoomInNavi")
    public void zoomInNavi(String properties) {
        float zoom = this.mSdkMap.getCameraPosition().zoom;
        int isOpenZoom = 0;
        if (!TextUtils.isEmpty(properties)) {
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(properties);
                // "isOpen" is used as the zoom step. When it is absent the step is 0, which only
                // clamps the current zoom, so a zoom of 5 becomes 8.
                isOpenZoom = jsonObject.optInt("isOpen", 0);
                float zoomResult = zoom + isOpenZoom;
                // Example: a zoom of 17.5 with isOpen 1 gives 18.5, which is clamped to maxZoom
                // 18.
                if (zoomResult >= this.maxZoom) {
                    zoomResult = this.maxZoom;
                } else if (zoomResult <= this.minZoom) {
                    zoomResult = this.minZoom;
                }

                CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoomResult);
                this.mSdkMap.moveCamera(cameraUpdate);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }

    }

    @AjxMethod("zoomOutNavi")
    public void zoomOutNavi(String properties) {
        if (this.mSdkMap == null ) {
            return;
        }
        float zoom = this.mSdkMap.getCameraPosition().zoom;
        int isOpenZoom = 0;
        if (!TextUtils.isEmpty(properties)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(properties);
                isOpenZoom = jsonObject.optInt("isOpen", 0);
                // Example: a zoom of 9 with isOpen 2 gives 7, which is clamped up to minZoom 8.
                float zoomResult = zoom - isOpenZoom;
                if (zoomResult >= this.maxZoom) {
                    zoomResult = this.maxZoom;
                } else if (zoomResult <= this.minZoom) {
                    zoomResult = this.minZoom;
                }

                CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoomResult);
                this.mSdkMap.moveCamera(cameraUpdate);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }

    }

    @AjxMethod("refreshNavi")
    public void refreshNavi() {
        NaviManager naviManager = NaviEngine.getInstance().getNaviManager();
        // When the remote flag is on, the NaviManager recalculates the route itself. Otherwise the
        // remaining distance picks a status code for MapProvider.
        if (useSCTXRecalculate()) {
            naviManager.recalculateRoute();
        } else {
            int remainDistance = naviManager.getRemainDistance();
            // A value below 55000 picks 17 and anything else picks 10, so 30000 gives 17 and 55000
            // gives 10.
            int catchOrderStatue = remainDistance < 55000 ? 17 : 10;
            MapProvider routeService = ServiceLocator.getService(MapProvider.class);
            routeService.reCalculateRoute(catchOrderStatue);
        }

        // The "reCalculateNaviRoute" notice goes to the "sctxDiyNavi" channel whichever
        // recalculation path ran.
        JSONObject object = new JSONObject();

        try {
            object.put("action", "reCalculateNaviRoute");
            ServiceLocator.getService(JsBridge.class).sendMessage("sctxDiyNavi", object.toString());
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

    }

    @AjxMethod("selectRouteIntersection")
    public void selectRouteIntersection(String properties) {
        // The raw property string is passed on unparsed.
        NaviEngine.getInstance().getNaviManager().selectIntersection(properties);
    }

    @AjxMethod("setScreenAnchor")
    public void setScreenAnchor(String properties) {
        if (!TextUtils.isEmpty(properties)) {
            NaviManager naviManager = NaviEngine.getInstance().getNaviManager();
            if (naviManager == null) {
                return;
            }

            SCTXNaviViewOptions viewOptions = naviManager.getViewOptions();
            SCTXNaviView naviView = NaviEngine.getInstance().getNaviViewHolder().getNaviView();
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(properties);
                // optString also turns a numeric JSON value into text, so both "x": 0.5 and "x":
                // "0.5" parse here.
                String xStr = jsonObject.optString("x", "0");
                String yStr = jsonObject.optString("y", "0");
                float x = Float.parseFloat(xStr);
                float y = Float.parseFloat(yStr);
                // A coordinate of exactly 0 on either axis counts as unset, so the anchor is
                // applied only when both are non-zero and the options and view exist.
                if (x != 0.0F && y != 0.0F && viewOptions != null && naviView != null) {
                    viewOptions.setPointToCenter(x, y);
                    naviView.setSCTXNaviViewOptions(viewOptions);
                    NaviEngine.getInstance().getNaviViewHolder().getNaviView().setNaviShowMode(1);
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }

    }

    @AjxMethod("setTrafficStatus")
    public void setTrafficStatus(String properties) {
        if(this.mSdkMap == null){
            return;
        }

        if (!TextUtils.isEmpty(properties)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(properties);
                // A missing "isOpen" keeps traffic on, and any value other than 1, such as 0,
                // turns it off.
                this.mTrafficStatus = jsonObject.optInt("isOpen", 1);
                // The map layer is updated even if the view options or view are null. In that case
                // only the traffic line in the navi view is skipped.
                this.mSdkMap.setTrafficEnabled(this.mTrafficStatus == 1);
                SCTXNaviViewOptions viewOptions = NaviEngine.getInstance().getNaviManager().getViewOptions();
                SCTXNaviView naviView = NaviEngine.getInstance().getNaviViewHolder().getNaviView();
                if(viewOptions != null && naviView != null) {
                    viewOptions.setDrawTrafficLine(this.mTrafficStatus == 1);
                    naviView.setSCTXNaviViewOptions(viewOptions);
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }

    }

    @AjxMethod("setNaviEventListener")
    public void setNaviEventListener(JsFunctionCallback naviEventListener) {
        if (naviEventListener != null) {
            // Only the latest listener is stored, and that one is unregistered in onModuleDestroy.
            this.mNaviEventListener = naviEventListener;
            // Removing the listener before adding it stops the same callback object from being
            // registered twice when the script calls this again.
            NaviEngine.getInstance().removeNaviEventListener(naviEventListener);
            NaviEngine.getInstance().addNaviEventListener(naviEventListener);
        }

    }

    @AjxMethod("setNaviDataCallback")
    public void setNaviDataCallback(JsFunctionCallback naviDataCallback) {
        if (naviDataCallback != null) {
            this.mNaviDataCallback = naviDataCallback;
            NaviEngine.getInstance().removeNaviDataCallback(naviDataCallback);
            NaviEngine.getInstance().addNaviDataCallback(naviDataCallback);
        }

    }

    @AjxMethod("switchParallelRoad")
    public void switchParallelRoad(String properties) {
        if (!TextUtils.isEmpty(properties)) {
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(properties);
                // A missing "type" falls back to "0", and the text is parsed to an int for the
                // NaviManager.
                String typeStr = jsonObject.optString("type", "0");
                NaviEngine.getInstance().getNaviManager().setParallelRoadType(Integer.parseInt(typeStr));
                // The incoming JSON is echoed back with an added action, after the engine has
                // already switched roads.
                jsonObject.put("action", "notifyParallelRoad");
                ServiceLocator.getService(JsBridge.class).sendMessage("sctxDiyNavi", jsonObject.toString());
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }

    }
}
