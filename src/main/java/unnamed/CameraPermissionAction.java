/*
 * Handles a JS request for the camera. When camera permission is already held, it clears the
 * clipboard and opens the camera for the requesting page. Otherwise it asks for the permission and
 * either opens the camera on grant or shows a denial toast. The call does nothing if the JS
 * bridge, its page host or the request is missing, or if the host is not ready.
 */
package unnamed;

import android.Manifest;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调用App相机权限
 **/
public class CameraPermissionAction extends JsAction {
    @Override
    public void execute(JSONObject jsonObject,final JsActionRequest javaScriptRequest) throws JSONException {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) return;
        PageHost jsActionContext = jsMethods.getJsActionContext();
        if (jsActionContext == null || !jsActionContext.isReady()) {
            return;
        }

        if (javaScriptRequest == null) {
            return;
        }
        final JavaScriptMethods jsNew = jsMethods;
        final PermissionService permissionService = ServiceLocator.getService(PermissionService.class);
        if(permissionService.hasPermission(Manifest.permission.CAMERA)){
            ClipboardUtils.clear();
            CameraLauncher.getInstance().open(jsNew, javaScriptRequest);
        }else{
            // With no map activity available, the permission is not requested at all and the user
            // only sees the denial toast.
            if(AMapAppGlobal.getNewMapActivity()==null){
                ToastService toastService = ServiceLocator.getService(ToastService.class);
                toastService.showToast("相机权限已拒绝，请在设置中打开");
            }else {
                permissionService.requestPermission(Manifest.permission.CAMERA,
                        permissionResult -> {
                            if (!permissionResult.isGranted()) {
                                ToastService toastService = ServiceLocator.getService(ToastService.class);
                                toastService.showToast("相机权限已拒绝，请在设置中打开");
                            } else {
                                ClipboardUtils.clear();
                                CameraLauncher.getInstance().open(jsNew, javaScriptRequest);
                            }
                        });
            }
        }
    }

}
