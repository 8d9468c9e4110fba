/*
 * Keeps a registry of elements drawn on an AMap view (single points, point groups, per-id heat
 * layers, marker layers and cached snapshot overlays) and routes id-based calls to them. Points,
 * groups, heat layers and marker layers all take their ids from one shared counter, while cached
 * overlays use a counter of their own. Heat layers and points are handed the shared overlay cache.
 * Camera helpers move or animate the view and share the cameraMoving flag: moveCameraSmoothly
 * polls it, and setCameraMoving clears it. Marker positions are stored per layer so
 * fitMarkerBounds can frame them all inside the current margins, and resetAll destroys every
 * layer, empties every map and restarts both counters.
 */
package unnamed;

import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.HeatMapItem;
import com.amap.api.maps.model.HeatMapLayer;
import com.amap.api.maps.model.HeatMapLayerOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.WeightedLatLng;
import com.amap.sctx.driver.overlay.CustomOverlayScene;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.valdevia.ajx3.modules.sdk.PointItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapOverlayManager {
    /**
     * Holds at most 100 overlays keyed by cacheIdCounter values; a put beyond that evicts the
     * least recently used entry. Heat layers and points are handed this same instance.
     */
    public LruCache<Integer, AjxOverlay> cache = new LruCache<>(100);
    public final AtomicInteger cacheIdCounter = new AtomicInteger(0);
    /**
     * Per-element zoom visibility ranges keyed by element id, written by setMinLimit and
     * setMaxLimit. Unlike the maps below it is a plain HashMap and not final, so those setters
     * re-create it if it is null.
     */
    public Map<Integer, LevelVisibility> limits = new HashMap<>();

    /**
     * These four maps take their keys from idCounter, and each counter value is handed out once
     * until resetAll, so a given id is registered in at most one of them.
     */
    public final Map<Integer, PointGroup> groups = new ConcurrentHashMap<>();
    public final Map<Integer, PointItem> points = new ConcurrentHashMap<>();
    public final Map<Integer, HeatLayer> heatLayers = new ConcurrentHashMap<>();
    public final Map<Integer, MarkerLayer> markerLayers = new ConcurrentHashMap<>();
    public AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * Single heat map layer built by setHeatMapData and read by queryHeatCount; it is separate
     * from the heatLayers map.
     */
    public HeatMapLayer heatMapLayer;
    /**
     * Margins in pixels, converted from standard units by applyMapPadding and used as padding by
     * fitMarkerBounds.
     */
    public volatile int marginLeft = 0;
    public volatile int marginRight = 0;
    public volatile int marginTop = 0;
    public volatile int marginBottom = 0;
    public CustomOverlayScene overlayScene;
    /**
     * Raised when a camera move starts; moveCameraSmoothly waits for it to be cleared through
     * setCameraMoving(false).
     */
    public volatile boolean cameraMoving;
    /**
     * Positions of each marker layer keyed by layer id, so fitMarkerBounds can frame every marker
     * without asking the layers again.
     */
    public Map<Integer, LatLng[]> markerBounds = new ConcurrentHashMap<>();


    /**
     * 更新点的矩形参数
     *
     * @param id 点id
     */
    public void updatePointRect(int id, double wdg, double od, double pxdt, double pxat, int psnd) {
        // Unknown ids are ignored; the five values go to the point unchanged.
        PointItem item = points.get(id);
        if (item == null) return;
        item.updateRect(wdg, od, pxdt, pxat, psnd);
    }


    /**
     * 将地图中心移动到指定坐标，并等待移动标记被清除（最多20次，每次5毫秒）
     *
     * @param lat 目标位置纬度
     * @param lng 目标位置经度
     */
    public void moveCameraSmoothly(AMap aMap, double lat, double lng) {
        // 获取当前地图位置信息
        double currentLat = aMap.getCameraPosition().target.latitude;
        double currentLng = aMap.getCameraPosition().target.longitude;

        // 如果当前位置和目标位置相同，直接返回
        if (Math.abs(currentLat - lat) < 0.000001D && Math.abs(currentLng - lng) < 0.000001D) {
            return;
        }

        // Raised before the move so that a setCameraMoving(false) arriving during the wait below
        // ends the loop early.
        cameraMoving = true;
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));

        // Blocks the calling thread for at most 20 × 5 ms, about 100 ms, and returns sooner once
        // cameraMoving is cleared.
        int steps = 20;

        for (int i = 0; i < steps; i++) {
            try {
                Thread.sleep(5L);
                if (!cameraMoving) break;
            } catch (InterruptedException e) {
                ErrorReporter.report(e);
                // Restores the interrupt status; with it set, each later sleep throws at once, so
                // the remaining steps pass without waiting.
                Thread.currentThread().interrupt();
            }
        }
        // Cleared in every case, so a wait that runs out does not leave the flag raised.
        cameraMoving = false;
    }


    /**
     * 移动到指定位置
     *
     * @param lat  目标位置纬度
     * @param lng  目标位置经度
     * @param created 缩放级别，小于0时不改变缩放
     */
    public void moveCameraToLatLng(AMap aMap, double lat, double lng, float created) {
        // A negative zoom keeps the current zoom: -1 only pans, while 15 pans and zooms to 15.
        if (created < 0.0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), created));
        }
    }

    /**
     * 移动到当前定位位置
     *
     * @param created 缩放级别，小于0时不改变缩放
     */
    public void moveToMyLocation(AMap aMap, float created) {
        // Uses the service's last known location; with no fix the call does nothing.
        LocationService2 locationService2 = ServiceLocator.getService(LocationService2.class);
        Location location = locationService2.getLastLocation(false);
        if (location != null) moveCameraToLatLng(aMap, location.getLatitude(), location.getLongitude(), created);
    }

    /**
     * 以动画方式移动到指定位置
     *
     * @param lng 经度
     * @param lat 纬度
     */
    public void animateCameraTo(AMap aMap, double lng, double lat) {
        // Takes lng before lat, unlike moveCameraToLatLng. No callback is passed to animateCamera,
        // so the flag stays raised until setCameraMoving(false) or moveCameraSmoothly clears it.
        cameraMoving = true;
        aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)), null);
    }

    /**
     * 地图上 添加一个大片区域 不与任何元素关联
     */
    public void addOverlayScene(String msg) {
        // Only one scene is kept: any previous scene is removed from the navi service before a new
        // one is built.
        removeOverlayScene();
        CustomOverlayScene customOverlayScene = OverlaySceneFactory.create(msg);
        if (customOverlayScene == null) {
            // 无法创建时交由 mapView 处理
            try {
                // When the factory cannot build a scene from msg, the raw message is forwarded to
                // the JS side as an addGridHeatmap action on the mapView channel. Any failure
                // while sending is swallowed, and overlayScene stays null.
                JSONObject json = new JSONObject();
                json.put("action", "ajx.addGridHeatmap");
                json.put("json", msg);
                JsBridge jsBridge = ServiceLocator.getService(JsBridge.class);
                jsBridge.sendEvent("mapView", json.toString());
            } catch (Exception ex) {
                // 忽略
            }
            return;
        }
        // Stored so removeOverlayScene can later remove this same instance.
        overlayScene = customOverlayScene;
        SCTXServiceManager.getService(IAMapNaviService.class).addCustomOverlayScene(overlayScene);
    }

    public void removeOverlayScene() {
        if (overlayScene != null) {
            SCTXServiceManager.getService(IAMapNaviService.class).removeCustomOverlayScene(overlayScene);
            overlayScene = null;
        }
    }


    public boolean isCameraMoving() {
        return cameraMoving;
    }

    public void setCameraMoving(boolean camera) {
        this.cameraMoving = camera;
    }

    /**
     * 将地图点击坐标分发给所有点集合
     *
     * @param point 坐标点
     */
    public void onMapTap(LatLng point) {
        // Taps are passed to every group; the points map is not consulted here.
        for (PointGroup group : groups.values()) {
            group.onMapTap(point);
        }
    }

    /**
     * 重置所有元素和计数器
     */
    public synchronized void resetAll() {
        // clearAllLayers must run before the id maps are cleared, because it finds the layers to
        // destroy by iterating those maps.
        cache.evictAll();
        cacheIdCounter.set(0); // 重置缓存计数器
        limits.clear();
        clearAllLayers();  // 清理所有图层
        groups.clear();
        points.clear();
        heatLayers.clear();
        markerLayers.clear();
        // Counters restart at 0, so the next created element gets id 1 again.
        idCounter.set(0);  // 重置计数器
        markerBounds.clear();
    }

    public Map<Integer, LevelVisibility> getLimits() {
        return limits;
    }


    /**
     * 创建缓存点
     */
    public int createCacheLayer(IAjxContext ajxContext, String snapShot, double zIndex, String id, String imagData) {
        // The cache id advances even when parsing fails; that id is still returned, but nothing is
        // stored under it.
        cacheIdCounter.incrementAndGet();
        // A zIndex of exactly 1.0 sets the overlay's boolean flag, and any other value clears it.
        AjxOverlay overlay = new AjxOverlay(snapShot, zIndex == 1.0, cacheIdCounter.get());  // 使用缓存专用计数器
        if (overlay.parse(imagData)) {
            cache.put(cacheIdCounter.get(), overlay);  // 将数据放入缓存
        }
        // 运用Ajx 特有方法快照
        if (!TextUtils.isEmpty(id) && !id.contains("png")) {
            // A snapshot is taken only for a non-empty id that does not contain "png". It is
            // attached even when parse failed and the overlay was not cached.
            overlay.setSnapshot(ajxContext, ajxContext.getJsContext().snapShotFromNodeID(id));
        }
        return cacheIdCounter.get();  // 返回缓存的ID
    }


    /**
     * 创建热力图
     */
    public int createHeatLayer(AMap map, String data) {
        // The layer is shown and registered only when parse succeeds, but its id is returned
        // either way.
        idCounter.incrementAndGet();
        HeatLayer heatLayer = new HeatLayer(map, idCounter.get(), cache);
        if (heatLayer.parse(data)) {
            heatLayer.show();
            heatLayers.put(idCounter.get(), heatLayer);
        }
        return idCounter.get();
    }

    public void clearHeatMap() {
        // Destroys only the single heatMapLayer from setHeatMapData; layers in heatLayers are
        // untouched.
        if (heatMapLayer != null) {
            heatMapLayer.destroy();
            heatMapLayer = null;
        }
    }
    /**
     * 创建点
     */
    public int createPoint(AMap map, String snapshot) {
        // On parse failure -1 is returned, and the id just consumed is not reused.
        idCounter.incrementAndGet();
        PointItem item = new PointItem(map, idCounter.get(), cache);
        if (item.parse(snapshot)) {
            points.put(idCounter.get(), item);
            return idCounter.get();
        }
        return -1;
    }

    /**
     * 创建点集合
     *
     * @param group 点集合数据
     */
    public int createGroup(AMap map, String group) {
        idCounter.incrementAndGet();
        // Groups are always registered, because setData is not checked for success here.
        PointGroup pointGroup = new PointGroup(map, idCounter.get());
        pointGroup.setData(group);
        groups.put(idCounter.get(), pointGroup);
        return idCounter.get();
    }

    /**
     * 根据 JSON 数据创建热力图图层
     */
    public void setHeatMapData(AMap aMap, String jsonString) {
        HeatMapLayerOptions options = null;
        try {
            // 解析传入的 JSON 数据
            JSONObject jsonObject = new JSONObject(jsonString);
            // 解析坐标数组
            JSONArray weightDataArray = jsonObject.getJSONArray("weight_data");
            // A missing latitude or longitude becomes NaN through optDouble, and a missing count
            // becomes weight 0.
            List<WeightedLatLng> weightedData = new ArrayList<>();
            // 添加坐标和权重
            for (int i = 0; i < weightDataArray.length(); i++) {
                JSONObject pointObj = weightDataArray.getJSONObject(i);
                double latitude = pointObj.optDouble("latitude");
                double longitude = pointObj.optDouble("longitude");
                int count = pointObj.optInt("count");
                LatLng latLng = new LatLng(latitude, longitude);
                weightedData.add(new WeightedLatLng(latLng, count));
            }
            // 获取最大强度
            int maxIntensity = jsonObject.optInt("max_intensity", -1);  // 默认值 -1 表示未设置
            // 获取渐变颜色数组和起始点
            JSONArray colorsArray = jsonObject.getJSONArray("colors");
            // Color.parseColor throws IllegalArgumentException for a bad color. That exception is
            // caught below along with JSONException.
            int[] colors = new int[colorsArray.length()];
            for (int i = 0; i < colorsArray.length(); i++) {
                colors[i] = Color.parseColor(colorsArray.getString(i));
            }
            // 获取渐变起始点，若没有提供则生成一个默认值
            float[] startPoints = new float[colors.length];
            JSONArray startPointsArray = jsonObject.optJSONArray("start_points");
            // Supplied start points are used only when their count matches the number of colors
            // exactly; otherwise evenly spaced stops are generated.
            if (startPointsArray != null && startPointsArray.length() == colors.length) {
                for (int i = 0; i < startPointsArray.length(); i++) {
                    startPoints[i] = (float) startPointsArray.getDouble(i);
                }
            } else {
                // 默认生成均匀分布的起始点
                for (int i = 0; i < startPoints.length; i++) {
                    // Even stops are i / n: 4 colors give 0, 0.25, 0.5 and 0.75, so the last stop
                    // stays below 1.
                    startPoints[i] = (float) i / colors.length;
                }
            }
            // 可选的其他配置项
            int size = jsonObject.optInt("size", 200);
            // Defaults for absent keys are size 200, gap 0, type 2, zIndex 1 and opacity 0.85. A
            // zoom of -1 leaves that bound unset.
            int gap = jsonObject.optInt("gap", 0);
            int minZoom = jsonObject.optInt("min_zoom", -1);
            int maxZoom = jsonObject.optInt("max_zoom", -1);
            int type = jsonObject.optInt("type", 2);
            int zIndex = jsonObject.optInt("zIndex", 1);
            float opacity = (float) jsonObject.optDouble("opacity", 0.85);
            // 创建 HeatMapLayerOptions 对象并设置数据
            options = new HeatMapLayerOptions();
            options.weightedData(weightedData);
            // -1 stands for an absent key, so the option is left at the library default.
            if (maxIntensity != -1) {
                options.maxIntensity(maxIntensity);  // 设置最大强度
            }
            options.gradient(new Gradient(colors, startPoints));
            options.size(size);
            options.gap(gap);
            if (minZoom != -1) {
                options.minZoom(minZoom);  // 设置最小缩放级别
            }
            if (maxZoom != -1) {
                options.maxZoom(maxZoom);  // 设置最大缩放级别
            }
            options.opacity(opacity);
            options.type(type);
            options.zIndex(zIndex);
        } catch (JSONException | IllegalArgumentException e) {
            // On any JSON or color error nothing is added, and the current heatMapLayer is kept.
            ErrorReporter.report(e);
            return;
        }

        // 如果 heatMapLayer 已存在并且是显示状态，则先销毁
        if (heatMapLayer != null && heatMapLayer.isVisible()) {
            // This point is reached only after parsing succeeded, so a bad payload never removes
            // the current layer.
            heatMapLayer.destroy();
        }
        // 使用传入的 aMap 对象添加热力图图层
        heatMapLayer = aMap.addHeatMapLayer(options);
    }

    /**
     * 设置地图边距，并缩放到所有 marker 的范围
     *
     * @param aMap
     * @param created 边距 JSON，为 null 时边距清零
     */
    public void applyMapPadding(AMap aMap, String created) {
        // A null payload resets all margins to 0, while invalid JSON keeps the previous margins.
        // In every case the camera is then refitted to the markers.
        if (created != null) {
            try {
                JSONObject json = new JSONObject(created);
                // Missing keys read as 0 through optInt, so an absent side gets no padding.
                marginLeft = DimensionUtils.standardUnitToPixel(json.optInt("marginLeft"));
                marginTop = DimensionUtils.standardUnitToPixel(json.optInt("marginTop"));
                marginRight = DimensionUtils.standardUnitToPixel(json.optInt("marginRight"));
                marginBottom = DimensionUtils.standardUnitToPixel(json.optInt("marginBottom"));
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        } else {
            marginLeft = 0;
            marginTop = 0;
            marginRight = 0;
            marginBottom = 0;
        }
        fitMarkerBounds(aMap);
    }
//----------------------------------------------------- 热力图功能-----------------------------------------------------------

    /**
     * 查询某点的热力强度
     *
     * @param data 含经纬度的 JSON
     */
    public String queryHeatCount(String data) {
        try {
            // Returns {"count":N}, with the intensity truncated to an int (3.7 gives 3). N is 0
            // when there is no heat map or no item at that point, and a missing latitude or
            // longitude yields an empty string.
            JSONObject respJson = new JSONObject(data);
            // 获取传入的纬度和经度
            double latitude = respJson.getDouble("latitude");
            double longitude = respJson.getDouble("longitude");
            JSONObject dataJson = new JSONObject();
            int weight = 0;
            if (heatMapLayer != null) {
                // 根据传入的经纬度找到对应的heatMapItem
                HeatMapItem heatMapItem = heatMapLayer.getHeatMapItem(new LatLng(latitude, longitude));
                if (heatMapItem != null) {
                    weight = (int) heatMapItem.getIntensity();
                }
            }
            // 返回结果
            dataJson.put("count", weight);
            return dataJson.toString();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return "";
    }

    //-----------------------------------------------------单点功能-----------------------------------------------------------

    /**
     * 设置单个点透明度
     *
     * @param pointId 点id
     * @param alpha   透明度
     */
    public void setPointAlpha(int pointId, double alpha) {
        PointItem item = points.get(pointId);
        if (item == null) return;
        item.setAlpha(alpha);
    }

    /**
     * 获取单个点坐标
     *
     * @param pointId 点id
     * @return 坐标点情况
     */
    public Object[] getPointCoords(int pointId) {
        PointItem item = points.get(pointId);
        if (item != null) {
            // Returns the first two values of the point's position, boxed and in the same order,
            // or null for an unknown id.
            double[] data = item.getPosition();
            return new Object[]{data[0], data[1]};
        }
        return null;
    }

    /**
     * 获取单个点weight
     *
     * @param pointId 点id
     * @return 权重，点不存在时为-1
     */
    public double getPointWeight(int pointId) {
        PointItem item = points.get(pointId);
        if (item != null) {
            return item.getWeight();
        }
        return -1;
    }

    /**
     * 设置单个点坐标：
     *
     * @param pointId 点id
     */
    public void setPointPosition(int pointId, double lng, double lat) {
        PointItem item = points.get(pointId);
        if (item != null) {
            // Arguments are passed through in lng, lat order as received.
            item.setPosition(lng, lat);
        }
    }

    /**
     * 设置单个点锚点
     *
     * @param pointId 点id
     */
    public void setPointAnchor(int pointId, double anchor, double id, int png, int json) {
        PointItem point = points.get(pointId);
        if (point == null) return;
        point.setAnchor(anchor, id, png, json);
    }

    /**
     * 按id查找集合、热力图或marker图层中的元素
     */
    public MapElement findElement(int id) {
        // Lookup order is group ids, elements inside each group, heat layer ids, elements inside
        // each heat layer, then marker layer ids, giving null when nothing matches. The points map
        // is not searched.
        PointGroup group = groups.get(id);
        if (group != null) {
            return group;
        }
        for (PointGroup pointGroup : groups.values()) {
            MapElement element = pointGroup.findElement(id);
            if (element != null) {
                return element;
            }
        }
        HeatLayer heatLayer = heatLayers.get(id);
        if (heatLayer != null) {
            return heatLayer;
        }
        for (HeatLayer layer : heatLayers.values()) {
            MapElement element = layer.findElement(id);
            if (element != null) {
                return element;
            }
        }
        return markerLayers.get(id);
    }

    //-----------------------------------------------------热力图功能-----------------------------------------------------------

    /**
     * 设置单个热力图权重：
     *
     * @param polygonId 元素id
     * @param weight    权重
     */
    public void setHeatLayerValue(int polygonId, int weight) {
        HeatLayer layer = heatLayers.get(polygonId);
        if (layer != null) {
            layer.setWeight(weight);
        }
    }

    /**
     * 移除单个热力图
     *
     * @param polygonId 移除热力图id
     */
    public void removeHeatLayer(int polygonId) {
        HeatLayer layer = heatLayers.get(polygonId);
        if (layer != null) {
            layer.destroy();
            heatLayers.remove(polygonId);
        }
    }

    /**
     * 获取热力图坐标
     *
     * @param polygonId 热力图id
     * @return 热力图坐标
     */
    public Object[] getHeatLayerCoords(int polygonId) {
        HeatLayer heatLayer = heatLayers.get(polygonId);
        if (heatLayer != null) {
            double[] data = heatLayer.getPosition();
            return new Object[]{data[0], data[1]};
        }
        return null;
    }

    //-----------------------------------------------------点集合功能-----------------------------------------------------------

    /**
     * 获取点集合大小
     *
     * @param groupId 元素id
     * @return 集合不存在时为-1
     */
    public int getGroupSize(int groupId) {
        PointGroup group = groups.get(groupId);
        if (group == null) {
            return -1;
        }
        return group.getSize();
    }

    /**
     * 更新集合显示状态：
     *
     * @param groupId      元素id
     */
    public void setGroupVisible(int groupId, int maxLimit, int toMinLimit, int usedSavedLimit) {
        PointGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        // The group receives maxLimit and a flag that is true only when usedSavedLimit is 0; 0
        // gives true and 1 gives false.
        group.setVisible(maxLimit, usedSavedLimit == 0);
    }

    /**
     * 移除集合及其中的点
     *
     * @param groupId 元素id
     */
    public void removeGroup(int groupId) {
        PointGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        // The group is unregistered first, and its point ids are read before destroy. Each of
        // those ids is then dropped from points as well.
        groups.remove(groupId);
        List<Integer> idList = group.getPointIds();
        group.destroy();
        for (int pId : idList) {
            points.remove(pId);
        }
    }

    /**
     * 激活失活集合
     *
     * @param groupId 元素id
     */
    public void setGroupEnabled(int groupId, int pointId) {
        PointGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        group.setActive(pointId);
    }

    /**
     * 从一个集合中移除点
     *
     * @param groupId 元素id
     * @param pointId 移除点id
     */
    public void removePointFromGroup(int groupId, int pointId) {
        PointGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        // Only this group changes; the point stays in the points map.
        group.removePoint(pointId);
    }

    /**
     * 从所有集合中移除点
     *
     * @param pointId 移除点id
     */
    public void removePointFromAllGroups(int pointId) {
        for (PointGroup group : groups.values()) {
            // Stops at the first group that reports removing the point, so at most one group loses
            // it.
            if (group.tryRemovePoint(pointId)) {
                break;
            }
        }
        // 同时也移除点
        points.remove(pointId);
    }

    /**
     * 从集合中移除数组点
     *
     * @param groupId    元素id
     * @param polygonIds 移除点ids
     */
    public void removePointsFromGroup(int groupId, int[] polygonIds) {
        PointGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        for (int id : polygonIds) {
            // Each id is removed separately, with no existence check here.
            group.removePoint(id);
        }
    }

    /**
     * 添加点向集合
     *
     * @param groupId    元素id
     * @param polygonIds 添加点ids
     */
    public void addPointsToGroup(int groupId, int[] polygonIds) {
        PointGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        for (int id : polygonIds) {
            // Ids with no registered point are skipped silently.
            PointItem polygonItem = points.get(id);
            if (polygonItem != null) {
                group.addPoint(polygonItem);
            }
        }
    }

    /**
     * 添加点向集合
     *
     * @param groupId    元素id
     * @param pointId 添加点id
     */
    public void addPointToGroup(int groupId, int pointId) {
        PointGroup group = groups.get(groupId);
        if (group == null) {
            return;
        }
        PointItem polygonItem = points.get(pointId);
        if (polygonItem == null) {
            return;
        }
        group.addPoint(polygonItem);
    }

    /**
     * 设置集合属性
     */
    public void setGroupProperty(int groupId, int color, String colorValue) {
        PointGroup group = groups.get(groupId);
        if (group != null) {
            group.setProperty(color, colorValue);
        }
    }

    public void setGroupStyleJson(int groupId, int weight, String group) {
        PointGroup pointGroup = groups.get(groupId);
        if (pointGroup == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(group);
            // Keys phih, phnh and phbh default to -1 when absent; invalid JSON leaves the style
            // unchanged.
            pointGroup.setStyle(weight, json.optInt("phih", -1), json.optInt("phnh", -1), json.optInt("phbh", -1));
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    //-----------------------------------------------------缩放功能-----------------------------------------------------------

    /**
     * 设置元素可见的最小缩放级别
     *
     * @param polygonId 元素id
     * @param minLimit  最小缩放级别
     */
    public void setMinLimit(int polygonId, double minLimit) {
        // limits is public and not final, so it is re-created if it was set to null.
        if (limits == null) {
            limits = new HashMap<>();
        }
        LevelVisibility visibility = limits.get(polygonId);
        if (visibility == null) {
            // A new entry has no upper bound (Double.MAX_VALUE) until setMaxLimit sets one.
            LevelVisibility levelVisibility = new LevelVisibility(minLimit, Double.MAX_VALUE);
            limits.put(polygonId, levelVisibility);
        } else {
            visibility.minLevel = minLimit;
        }
    }

    /**
     * 设置元素可见的最大缩放级别
     *
     * @param polygonId 元素id
     * @param maxLimit  最大缩放级别
     */
    public void setMaxLimit(int polygonId, double maxLimit) {
        if (limits == null) {
            limits = new HashMap<>();
        }
        LevelVisibility visibility = limits.get(polygonId);
        if (visibility == null) {
            // A new entry starts at Double.MIN_VALUE, the smallest positive double, until
            // setMinLimit sets a lower bound.
            LevelVisibility levelVisibility = new LevelVisibility(Double.MIN_VALUE, maxLimit);
            limits.put(polygonId, levelVisibility);
        } else {
            visibility.maxLevel = maxLimit;
        }
    }

    /**
     * 销毁缓存点
     */
    public void removeCachedEntry(int id) {
        // The overlay is destroyed before it is removed; an absent or already evicted id does
        // nothing.
        AjxOverlay overlay = cache.get(id);
        if (overlay != null) {
            overlay.destroy();
            cache.remove(id);
        }
    }

    //-----------------------------------------------------marker点功能-----------------------------------------------------------

    public int createMarkerLayer(AMap map, String data) {
        // Unlike points and heat layers, marker layers are always shown and registered, with no
        // parse check.
        idCounter.incrementAndGet();
        MarkerLayer markerLayer = new MarkerLayer(map, idCounter.get());
        markerLayer.setData(data);
        markerLayer.show();
        markerLayers.put(idCounter.get(), markerLayer);
        // Positions are stored at creation so fitMarkerBounds, and through it applyMapPadding, can
        // frame this layer.
        markerBounds.put(idCounter.get(), markerLayer.getPositions());
        return idCounter.get();
    }

    public void fitMarkerBounds(AMap aMap) {
        // With no stored marker positions the camera stays where it is.
        if (!markerBounds.isEmpty()) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng[] judgeBoundLatlngs : markerBounds.values()) {
                for (LatLng latLng : judgeBoundLatlngs) {
                    boundsBuilder.include(latLng);
                }
            }
            // Animates to the box around every stored position, with pixel padding in left, right,
            // top, bottom order. Two layers with points at (30,120) and (31,121) give bounds from
            // (30,120) to (31,121).
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                    boundsBuilder.build(),
                    marginLeft,
                    marginRight,
                    marginTop,
                    marginBottom
            ));
        }
    }

    public void removeMarkerLayer(AMap aMap, int polygonId) {
        MarkerLayer markerLayer = markerLayers.get(polygonId);
        if (markerLayer != null) {
            markerLayer.destroy();
            markerLayers.remove(polygonId);
        }
        // The camera is refitted only when bounds for this id existed; with no layers left, the
        // fit does nothing.
        if (markerBounds.get(polygonId) != null) {
            markerBounds.remove(polygonId);
            fitMarkerBounds(aMap);
        }
    }

    public void clearMarkers() {
        if (!markerLayers.isEmpty()) {
            // Removing entries while iterating keySet is allowed because ConcurrentHashMap
            // iterators are weakly consistent.
            for (int polygonId : markerLayers.keySet()) {
                MarkerLayer markerLayer = markerLayers.get(polygonId);
                if (markerLayer != null) {
                    markerLayer.destroy();
                    markerLayers.remove(polygonId);
                }
            }
        }
        // Bounds are cleared even when no layers existed, so a later fit finds no stale positions.
        markerBounds.clear();
    }


    /**
     * 销毁所有元素
     */
    public final void clearAllLayers() {
        // 清理点集合图层
        for (PointGroup group : groups.values()) {
            // Layers are only destroyed here; the maps keep their entries until a caller such as
            // resetAll clears them.
            group.destroy();
        }
        // 清理热力图图层
        for (HeatLayer heatLayer : heatLayers.values()) {
            heatLayer.destroy();
        }
        // 清理单点marker图层
        for (MarkerLayer markerLayer : markerLayers.values()) {
            markerLayer.destroy();
        }
    }




}
