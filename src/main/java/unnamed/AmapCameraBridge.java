/*
 * Exposes camera, gesture, traffic and custom-style controls of an AMap to script-side callers,
 * taking plain arguments or JSON strings and returning primitives or small Object arrays. Every
 * method that takes a map does nothing, or returns zeros, when the map is null. Paddings and
 * center points given in standard units are converted to pixels through DimensionUtils, while
 * screenToLatLng takes and getCameraCenter returns raw pixel coordinates.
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

public class AmapCameraBridge {
    /**
     * Builds one bounds box around every entry of "locations" and animates the camera to it inside
     * the paddings; for example points (30,120), (31,121) and (30.5,122) give bounds spanning lat
     * 30 to 31 and lon 120 to 122. A missing or malformed "locations" throws JSONException, which
     * is logged, and the camera stays put.
     */
    public void fitLocations(AMap map, String params) {
        if (map == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            // Missing padding keys default to 0, and the int cast truncates the pixel value toward
            // zero.
            int right = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("right", 0.0d));
            int left = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("left", 0.0d));
            int top = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("top", 0.0d));
            int bottom = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("bottom", 0.0d));
            // Only the zero test on this value matters: any nonzero value gives the 200 ms
            // animation.
            int optInt = json.optInt("animate");
            JSONArray locations = json.getJSONArray("locations");
            // An empty array leaves the camera untouched.
            if (locations.length() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject location = locations.getJSONObject(i);
                    builder.include(new LatLng(location.optDouble("lat"), location.optDouble("lon")));
                }
                // "animate" == 0 still animates, but over a single millisecond
                map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), left, right, top, bottom), optInt == 0 ? 1L : 200L, null);
            }
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
    }

    /**
     * Projects the camera target to screen pixels and returns {x, y} as Integers.
     */
    public Object[] getCameraCenter(AMap map) {
        if (map != null) {
            LatLng target = map.getCameraPosition().target;
            Point screenPoint = map.getProjection().toScreenLocation(target);
            return new Object[]{Integer.valueOf(screenPoint.x), Integer.valueOf(screenPoint.y)};
        }
        return new Object[]{0, 0};
    }

    /**
     * Returns longitude before latitude, as Doubles; the null-map fallback holds Integer zeros, so
     * callers must not cast the elements straight to Double.
     */
    public Object[] getCameraTarget(AMap map) {
        if (map != null) {
            LatLng target = map.getCameraPosition().target;
            return new Object[]{Double.valueOf(target.longitude), Double.valueOf(target.latitude)};
        }
        return new Object[]{0, 0};
    }

    public double getCameraTilt(AMap map) {
        if (map == null) {
            return 0.0d;
        }
        return map.getCameraPosition().tilt;
    }

    public double getCameraZoom(AMap map) {
        if (map == null) {
            return 0.0d;
        }
        return map.getCameraPosition().zoom;
    }

    public String getStyleData() {
        return MapStyleManager.getAllCustomStyles();
    }

    public int isTraffic(AMap map) {
        if (map == null) {
            return 0;
        }
        // Reports traffic as 1 or 0, the same int convention setTraffic accepts.
        return !map.isTrafficEnabled() ? 0 : 1;
    }

    public void loadStyleData(String styles, JsFunctionCallback callback) {
        MapStyleManager.initCustomStyles(styles, callback);
    }

    /**
     * Unlike fitLocations, every key here is required: one missing key throws JSONException, which
     * is logged, and the camera does not move.
     */
    public void moveToBounds(AMap map, String params) {
        if (map == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            double lat1 = json.getDouble("lat1");
            double lon1 = json.getDouble("lon1");
            double lat2 = json.getDouble("lat2");
            double lon2 = json.getDouble("lon2");
            int left = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.getDouble("leftOffSet"));
            int top = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.getDouble("topOffSet"));
            int right = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.getDouble("rightOffSet"));
            int bottom = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.getDouble("bottomOffSet"));
            LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(lat1, lon1)).include(new LatLng(lat2, lon2)).build();
            // Only exactly 1 animates over "animationTime" milliseconds; any other value jumps at
            // once, yet "animationTime" is still read and must be present.
            boolean animate = json.getDouble("isAnimation") == 1.0d;
            long duration = json.getLong("animationTime");
            CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom);
            if (animate) {
                map.animateCamera(update, duration, null);
            } else {
                map.moveCamera(update);
            }
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
    }

    /**
     * With a null map neither the event nor the callback happens; otherwise the callback runs with
     * no arguments after styling is turned off.
     */
    public void resetCustomStyle(AMap map, JsFunctionCallback callback) {
        if (map == null) {
            return;
        }
        MapStyleManager.reportEvent("resetCustomStyle", null);
        map.setCustomMapStyle(new CustomMapStyleOptions().setEnable(false));
        if (callback != null) {
            callback.callback();
        }
    }

    /**
     * Takes x and y as screen pixels without unit conversion and returns {longitude, latitude}.
     */
    public Object[] screenToLatLng(AMap map, int x, int y) {
        if (map != null) {
            LatLng latLng = map.getProjection().fromScreenLocation(new Point(x, y));
            return new Object[]{Double.valueOf(latLng.longitude), Double.valueOf(latLng.latitude)};
        }
        return new Object[]{0, 0};
    }

    public void setCameraZoom(AMap map, int zoom) {
        if (map == null) {
            return;
        }
        // The int parameter limits this to whole zoom levels, applied without animation.
        map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    public void setCenterPoint(AMap map, int x, int y) {
        if (map == null) {
            return;
        }
        // Both values are converted to pixels and truncated to int before centering.
        map.setPointToCenter((int) (float) DimensionUtils.standardUnitToPixel(x), (int) (float) DimensionUtils.standardUnitToPixel(y));
    }

    /**
     * Applies the style file only when it exists, adding the extra file when that exists too; the
     * event carries the id and flag, e.g. "id;true". A missing file keeps the current style, and a
     * null map means the callback never fires.
     */
    public void setCustomStyle(AMap map, String styleId, JsFunctionCallback callback) {
        if (map == null) {
            return;
        }
        File styleFile = MapStyleManager.getStyleFile(styleId);
        boolean exists = styleFile.exists();
        MapStyleManager.reportEvent("setCustomStyle", styleId + ";" + exists);
        if (exists) {
            CustomMapStyleOptions options = new CustomMapStyleOptions().setEnable(true).setStyleDataPath(styleFile.getAbsolutePath());
            File extraStyleFile = MapStyleManager.getExtraStyleFile(styleId);
            if (extraStyleFile.exists()) {
                options.setStyleExtraPath(extraStyleFile.getAbsolutePath());
            }
            map.setCustomMapStyle(options);
        }
        if (callback != null) {
            // reports 1 when the style file was found, 0 otherwise
            callback.callback(exists ? 1 : 0);
        }
    }

    public void setRotateEnabled(AMap map, int i) {
        if (map == null) {
            return;
        }
        // 0 enables rotation gestures
        map.getUiSettings().setRotateGesturesEnabled(i == 0);
    }

    public void setScaleControlsEnabled(AMap map, boolean enabled) {
        if (map == null) {
            return;
        }
        map.getUiSettings().setScaleControlsEnabled(enabled);
    }

    public void setTilt(AMap map, double tilt) {
        if (map == null) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.changeTilt((float) tilt));
    }

    public void setTiltEnabled(AMap map, int i) {
        if (map == null) {
            return;
        }
        // Here 1 enables tilt gestures, the opposite convention to setRotateEnabled.
        map.getUiSettings().setTiltGesturesEnabled(i == 1);
    }

    public void setTiltValue(AMap map, double tilt) {
        if (map == null) {
            return;
        }
        // Applies the same immediate tilt change as setTilt.
        map.moveCamera(CameraUpdateFactory.changeTilt((float) tilt));
    }

    public void setTraffic(AMap map, int i) {
        if (map == null) {
            return;
        }
        // 1 turns traffic on; any other value turns it off.
        map.setTrafficEnabled(i == 1);
    }

    public void stopAnimation(AMap map) {
        if (map == null) {
            return;
        }
        map.stopAnimation();
    }

    /**
     * Makes the same call as stopAnimation.
     */
    public void stopCameraMotion(AMap map) {
        if (map == null) {
            return;
        }
        map.stopAnimation();
    }
}
