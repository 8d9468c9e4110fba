/*
 * Answers a JavaScript request for the device location. execute needs the JS bridge, a ready page
 * and the map activity; if any is missing, no reply is sent. It replies at once when coarse
 * location permission is held or autoPermission is false. Otherwise it asks PermissionService for
 * coarse and fine permission and continues in onPermissionResult and requestLocation.
 * callbackWithLocation builds the JSON reply on a ThreadPoolManager thread from LocationService2
 * and the map camera, then posts callJs with request.callback to the UI thread.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.autonavi.utils.os.UiExecutor;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class GetLocationAction extends JsAction {

    @Override
    public void execute(JSONObject data, JsActionRequest request) {
        // Without the bridge there is no way to reply, so the request is dropped silently.
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) {
            return;
        }

        PageHost pageContext = jsMethods.getJsActionContext();
        Activity activity = AMapAppGlobal.getNewMapActivity();
        if (pageContext != null && pageContext.isReady() && activity != null) {
            // permissionDesc is shown with the permission prompt; autoPermission decides whether a
            // missing permission is requested or just reported.
            String permissionDesc = data.optString("permissionDesc", "");
            boolean autoPermission = data.optBoolean("autoPermission", false);
            // Only coarse permission is checked; when it is already held, the reply goes out at
            // once with hasPermission true and no new locate is started.
            if (
                    !ServiceLocator.getService(PermissionService.class)
                    .hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                if (autoPermission) {
                    String[] permissions = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    ServiceLocator.getService(PermissionService.class)
                            .requestPermissions(permissions, permissionDesc, permissionChecker -> onPermissionResult(permissions, activity, request, permissionChecker));
                } else {
                    // hasPermission is false here, but callbackWithLocation still reads whatever
                    // location LocationService2 returns and reports it.
                    callbackWithLocation(request, false);
                }
            } else {
                callbackWithLocation(request, true);
            }
        }
    }

    private void onPermissionResult(final String[] permissions,
                                    final Activity activity,
                                    final JsActionRequest request,
                                    final PermissionChecker permissionChecker) {
        // Only the first entry, coarse location, decides the outcome; the fine location result is
        // not consulted.
        if (permissionChecker.isGranted(permissions[0])) {
            requestLocation(activity, request);
        } else {
            callbackWithLocation(request, false);
        }
    }

    /**
     * The delivered location is ignored; callbackWithLocation reads the current location again
     * from LocationService2.
     */
    private void onLocationReceived(final JsActionRequest request, final Location location) {
        callbackWithLocation(request, true);
    }

    /**
     * jsMethods is read on the calling thread before the work moves to the pool. The reply always
     * has _action, hasPermission and hasLocation. lon and lat, plus adcode, cityName and address
     * when address info exists, are added only with a location. view_x and view_y are added
     * whenever the map has a camera target. Any exception, including JSONException, is logged and
     * no callback is sent.
     */
    public final void callbackWithLocation(final JsActionRequest request, final boolean hasPermission) {
        JavaScriptMethods jsMethods = getJsMethods();
        ThreadPoolManager.execute(() -> {
            try {
                JSONObject result = new JSONObject();
                result.put("_action", request.action);
                result.put("hasPermission", hasPermission);

                Location location = ServiceLocator.getService(LocationService2.class).getLocation(true);
                boolean hasLocation = location != null;
                if (hasLocation) {
                    Bundle extras = location.getExtras();
                    // A non-null location can carry a has_location extra of false. That flag
                    // overrides the null check, so such a fix is reported as hasLocation false
                    // without lon or lat.
                    if (extras != null && extras.containsKey("has_location")) {
                        hasLocation = extras.getBoolean("has_location");
                    }
                }
                result.put("hasLocation", hasLocation);

                if (hasLocation) {
                    AddressInfo addressInfo = ServiceLocator.getService(LocationService2.class).getAddressInfo(true);
                    if (addressInfo != null) {
                        result.put("adcode", addressInfo.getAdcode());
                        result.put("cityName", addressInfo.getCityName());
                        result.put("address", addressInfo.getAddress());
                    }

                    result.put("lon", location.getLongitude());
                    result.put("lat", location.getLatitude());
                }

                AMap aMap = ServiceLocator.getService(MapProvider.class).getMap();
                if (aMap != null) {
                    // view_x carries the camera centre's longitude and view_y its latitude, the
                    // same order as lon and lat.
                    LatLng target = aMap.getCameraPosition().target;
                    if (target != null) {
                        result.put("view_x", target.longitude);
                        result.put("view_y", target.latitude);
                    }
                }
                // callJs runs on the UI thread; the null check is needed because jsMethods was
                // captured before the pool task started.
                UiExecutor.post(() -> {
                    if (jsMethods != null) {
                        jsMethods.callJs(request.callback, result.toString());
                    }
                });

            } catch (Exception e) {
                Logger5.logException(e);
            }
        });
    }

    /**
     * Called after the prompt grants coarse permission. If PermissionService confirms location
     * permission, it initialises LocationService2 and replies only when a fix arrives. Otherwise
     * it replies at once, still with hasPermission true.
     */
    public final void requestLocation(final Activity activity, final JsActionRequest request) {
        if (ServiceLocator.getService(PermissionService.class).hasLocationPermission()) {
            ServiceLocator.getService(LocationService2.class).init();
            ServiceLocator.getService(LocationService2.class).locate(location -> onLocationReceived(request, location));
        } else {
            callbackWithLocation(request, true);
        }
    }
}
