// Stand-in for the navigation SDK's AMapNaviListener: the engine's callbacks.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int type);

    void onGetNavigationText(int type, String text);

    void onCalculateRouteFailure(int errorCode);

    void onLocationChange(AMapNaviLocation location);

    void onGetNavigationText(String text);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onArriveDestination();

    void onArrivedWayPoint(int waypointId);

    void onGpsOpenStatus(boolean enabled);

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo trafficFacilityInfo);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] trafficFacilityInfo);

    void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat);

    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo);

    void onPlayRing(int soundId);

    void onCalculateRouteSuccess(int[] ids);

    void onCalculateRouteSuccess(AMapCalcRouteResult routeResult);

    void notifyParallelRoad(int parallelRoadType);

    void showCross(AMapNaviCross aMapNaviCross);

    void hideCross();

    void showModeCross(AMapModelCross aMapModelCross);

    void hideModeCross();

    void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1);

    void showLaneInfo(AMapLaneInfo aMapLaneInfo);

    void hideLaneInfo();

    void onCalculateRouteFailure(AMapCalcRouteResult routeResult);

    void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData);

    void onGpsSignalWeak(boolean b);

    void onEndEmulatorNavi();

    void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos);

    void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i);

    void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos);

    void onTrafficStatusUpdate();
}
