/*
 * Exposes map camera, gesture, traffic and style operations to script-side callers that pass int
 * flags, JSON strings and callbacks instead of SDK types. Each method that takes a map first
 * checks it, doing nothing or returning zero-valued defaults when it is null, then calls the AMap
 * API directly. Sizes in standard units go through DimensionUtils before reaching the map, and
 * geographic results come back as Object arrays with longitude before latitude.
 */
package unnamed;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.DimensionUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapCameraBridge {

    /**
     * Only the value 1 turns traffic on; 0 or any other int turns it off.
     */
    public void setTrafficEnabled(AMap map, int enabled) {
        if (map == null) return;
        map.setTrafficEnabled(enabled == 1);
    }

    public int getTrafficEnabled(AMap map) {
        if (map == null) return 0;
        return map.isTrafficEnabled() ? 1 : 0;
    }

    public void setRotateEnabled(AMap map, int enabled) {
        if (map == null) return;
        map.getUiSettings().setRotateGesturesEnabled(enabled == 0);
    }

    public void setTiltEnabled(AMap map, int enabled) {
        if (map == null) return;
        // Tilt gestures are enabled only for 1; every other value disables them.
        map.getUiSettings().setTiltGesturesEnabled(enabled == 1);
    }

    public void setScaleEnabled(AMap map, boolean show) {
        if (map == null) return;
        map.getUiSettings().setScaleControlsEnabled(show);
    }

    public String getSdkVersion() {
        return AmapHelper.getSdkVersion();
    }

    public void setZoom(AMap map, int zoom) {
        if (map == null) return;
        // Zoom arrives as an int, so only whole zoom levels can be requested here.
        map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    public void setTilt(AMap map, double tilt) {
        if (map == null) return;
        map.moveCamera(CameraUpdateFactory.changeTilt((float) tilt));
    }

    public void setTiltAngle(AMap map, double tilt) {
        if (map == null) return;
        map.moveCamera(CameraUpdateFactory.changeTilt((float) tilt));
    }

    public void setCameraBounds(AMap map, String jsonString) {
        if (map == null) return;
        // Every key below is read with getDouble or getLong, so a missing or non-numeric key
        // throws JSONException, which is logged and leaves the camera unchanged.
        try {
            JSONObject json = new JSONObject(jsonString);
            double lat1 = json.getDouble("lat1");
            double lng1 = json.getDouble("lon1");
            double lat2 = json.getDouble("lat2");
            double lng2 = json.getDouble("lon2");
            // Offsets convert from standard units to pixels and are truncated toward zero, so 12.9
            // px becomes 12.
            int left = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.getDouble("leftOffSet"));
            int top = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.getDouble("topOffSet"));
            int right = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.getDouble("rightOffSet"));
            int bottom = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.getDouble("bottomOffSet"));
            LatLng sw = new LatLng(lat1, lng1);
            LatLng ne = new LatLng(lat2, lng2);
            // isAnimation is compared as a double, so only a value equal to 1 animates; 0, 2 or
            // 1.5 move the camera at once.
            boolean isAnimation = json.getDouble("isAnimation") == 1;
            long animationTime = json.getLong("animationTime");
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Including both corners gives the smallest box holding the two points, so which pair
            // is the south-west corner does not change the result.
            builder.include(sw);
            builder.include(ne);
            // Padding goes to the factory in left, right, top, bottom order.
            CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(builder.build(), left, right, top, bottom);
            if (isAnimation) {
                map.animateCamera(update, animationTime, null);
            } else {
                map.moveCamera(update);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
    }

    public void setCustomStyle(AMap aMap, String styleFile, JsFunctionCallback callback) {
        if (aMap == null) return;

        // The call is logged with the style name and whether its file exists, before any style
        // change.
        File file = AmapHelper.getStyleFile(styleFile);
        boolean isStyleExist = file.exists();

        AmapHelper.logCall("setCustomStyle", styleFile + ";" + isStyleExist);

        if (isStyleExist) {
            CustomMapStyleOptions option = new CustomMapStyleOptions()
                    .setEnable(true)
                    .setStyleDataPath(file.getAbsolutePath());
            File extraFile = AmapHelper.getStyleExtraFile(styleFile);
            // The extra style file is optional and attached only if present; a missing main file
            // skips styling altogether.
            if (extraFile.exists())
                option.setStyleExtraPath(extraFile.getAbsolutePath());

            aMap.setCustomMapStyle(option);
        }

        // The callback gets 1 when the style was applied and 0 when the file was missing; with a
        // null map it is never called.
        if (callback != null) callback.callback(isStyleExist ? 1 : 0);
    }

    public void resetCustomStyle(AMap aMap, JsFunctionCallback callback) {
        if (aMap == null) return;

        AmapHelper.logCall("resetCustomStyle", null);

        // A disabled options object turns the custom style off; the callback then fires with no
        // arguments.
        aMap.setCustomMapStyle(new CustomMapStyleOptions().setEnable(false));

        if (callback != null) callback.callback();
    }

    public void setCenterPoint(AMap map, int x, int y) {
        if (map == null) return;
        // x and y are in standard units and become whole pixels before the map uses them as the
        // screen point it centers on.
        map.setPointToCenter((int) DimensionUtils.standardUnitToPixel(x), (int) DimensionUtils.standardUnitToPixel(y));
    }

    public double getTilt(AMap map) {
        if (map == null) return 0.0;
        return map.getCameraPosition().tilt;
    }

    public double getZoom(AMap map) {
        if (map == null) return 0.0;
        return map.getCameraPosition().zoom;
    }

    public void stopAnimation(AMap map) {
        if (map == null) return;
        map.stopAnimation();
    }

    public void stopCameraAnimation(AMap map) {
        if (map == null) return;
        map.stopAnimation();
    }

    public void fitBoundsToLocations(AMap map, String jsonString) {
        if (map == null) return;
        try {
            JSONObject json = new JSONObject(jsonString);
            // All four padding values are optional and default to 0 before conversion to pixels.
            int right = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("right", 0.0));
            int left = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("left", 0.0));
            int top = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("top", 0.0));
            int bottom = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("bottom", 0.0));
            int animate = json.optInt("animate");
            // locations is required: a missing array throws JSONException, which is logged, while
            // an empty array leaves the camera where it is.
            JSONArray points = json.getJSONArray("locations");
            if (points.length() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < points.length(); i++) {
                    JSONObject value = points.getJSONObject(i);
                    // A point lacking lon or lat gets NaN from optDouble and is still added to the
                    // builder.
                    double lng = value.optDouble("lon");
                    double lat = value.optDouble("lat");
                    builder.include(new LatLng(lat, lng));
                }

                LatLngBounds bounds = builder.build();
                CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom);
                // animate 0 gives a 1 ms animation and any other value 200 ms; a JSON object with
                // no animate key reads 0 and so animates for 1 ms.
                map.animateCamera(update, animate == 0 ? 1L : 200L, null);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
    }

    public Object[] getCenterScreenLocation(AMap map) {
        if (map == null) return new Object[]{0, 0};
        LatLng center = map.getCameraPosition().target;
        // Returns the on-screen pixel position of the camera target, x then y.
        Point point = map.getProjection().toScreenLocation(center);
        return new Object[]{point.x, point.y};
    }

    public Object[] screenToLatLng(AMap map, int x, int y) {
        if (map == null) return new Object[]{0, 0};
        // x and y are used as screen pixels directly, with no standard-unit conversion, unlike
        // setCenterPoint.
        LatLng latLng = map.getProjection().fromScreenLocation(new Point(x, y));
        return new Object[]{latLng.longitude, latLng.latitude};
    }

    public Object[] getCameraCenter(AMap map) {
        if (map == null) return new Object[]{0, 0};

        LatLng latLng = map.getCameraPosition().target;
        return new Object[]{latLng.longitude, latLng.latitude};
    }


    public void applyStyleFile(String path, JsFunctionCallback callback) {
        AmapHelper.applyStyleFile(path, callback);
    }
}
