// Stand-in for the navigation SDK's AMapNaviListener: the engine's callbacks (each ignored unless
// overridden).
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

/**
 * Each callback here has an empty default body, so an implementation may override only the ones it
 * needs. The SDK's interface declares these methods without bodies, so a class written against it
 * must supply every one.
 */
public interface AMapNaviListener {
    default void onInitNaviFailure() {
    }

    default void onInitNaviSuccess() {
    }

    default void onStartNavi(int type) {
    }

    default void onGetNavigationText(int type, String text) {
    }

    default void onCalculateRouteFailure(int errorCode) {
    }

    default void onLocationChange(AMapNaviLocation location) {
    }

    default void onGetNavigationText(String text) {
    }

    default void onReCalculateRouteForYaw() {
    }

    default void onReCalculateRouteForTrafficJam() {
    }

    default void onArriveDestination() {
    }

    default void onArrivedWayPoint(int waypointId) {
    }

    default void onGpsOpenStatus(boolean enabled) {
    }

    default void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    default void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo trafficFacilityInfo) {
    }

    default void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] trafficFacilityInfo) {
    }

    default void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    default void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    default void onPlayRing(int soundId) {
    }

    default void onCalculateRouteSuccess(int[] ids) {
    }

    default void onCalculateRouteSuccess(AMapCalcRouteResult routeResult) {
    }

    default void notifyParallelRoad(int parallelRoadType) {
    }

    default void showCross(AMapNaviCross aMapNaviCross) {
    }

    default void hideCross() {
    }

    default void showModeCross(AMapModelCross aMapModelCross) {
    }

    default void hideModeCross() {
    }

    default void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
    }

    default void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
    }

    default void hideLaneInfo() {
    }

    default void onCalculateRouteFailure(AMapCalcRouteResult routeResult) {
    }

    default void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
    }

    default void onGpsSignalWeak(boolean b) {
    }

    default void onEndEmulatorNavi() {
    }

    default void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
    }

    default void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
    }

    default void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
    }

    default void onTrafficStatusUpdate() {
    }
}
