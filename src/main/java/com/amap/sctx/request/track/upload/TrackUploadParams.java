/*
 * Wraps one UploadInfo, a mutable bag of everything one location report carries. That covers the
 * position and recent points, the order and driver ids, the path and navigation path data, speed
 * and direction, route matching, a relay order and the raw location. cipher starts as "1". Other
 * numbers start at 0 and object fields at null.
 */
package com.amap.sctx.request.track.upload;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.SCTXRelayOrderInfo;
import com.amap.sctx.core.routeinfo.NaviPathInfo;
import com.amap.sctx.location.LocationInfo;

import java.util.List;

/** One driver location report and the route state around it. */
public class TrackUploadParams {
    public static class UploadInfo {
        public String cipher = "1";
        public String trafficStatus;
        public String dataVersion;
        public List<LatLng> points;
        public LatLng position;
        public String id;
        public int orderStatus;
        public String bizScene;
        public String driverId;
        public String pathId;
        public int tollCost;
        public int trafficLightCount;
        public List<NaviPathInfo> naviPaths;
        public String naviPathsInst;
        public String lastLink;
        public float speed;
        public int matchRoute;
        public int pointIndex;
        public String userInfos;
        public float direction;
        /**
         * mileage, distance and duration start at -1 rather than 0, so a value that was never set
         * reads -1 and not a real zero.
         */
        public int mileage = -1;
        public int distance = -1;
        public int duration = -1;
        public SCTXRelayOrderInfo relayOrderInfo;
        public int isFirst;
        public LocationInfo originLocation;
    }

    private final UploadInfo uploadInfo;

    public TrackUploadParams(UploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }
}
