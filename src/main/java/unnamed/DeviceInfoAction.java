/*
 * Answers a JS request with basic device information built from android.os.Build. The callback
 * receives {"_action": <request action>, "content": {brand, device, version, sdk_int}}. Nothing is
 * sent when the bridge or page host is missing or not ready, and a JSON failure is only logged.
 */
package unnamed;

import android.os.Build;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取设备信息
 **/
public class DeviceInfoAction extends JsAction {
    @Override
    public void execute(JSONObject jsonObject, JsActionRequest javaScriptRequest) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) return;
        PageHost jsActionContext = jsMethods.getJsActionContext();

        if (jsActionContext != null && jsActionContext.isReady()) {
            try {
                JSONObject result = new JSONObject();
                result.put("_action", javaScriptRequest.action);
                JSONObject deviceInfo = getDeviceInfo();
                result.put("content", deviceInfo);
                jsMethods.callJs(javaScriptRequest.callback, result.toString());
            } catch (JSONException e) {
                Logger5.logException(e);
            }
        }
    }

    /**
     * Static so it can be used outside a JS request. On a JSONException it logs the error and
     * returns the object with whatever keys were added before the failure.
     */
    public static JSONObject getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        //手机品牌
        try {
            deviceInfo.put("brand", Build.BRAND);
            //手机型号
            deviceInfo.put("device", Build.MODEL);
            //Android版本号
            deviceInfo.put("version", Build.VERSION.RELEASE);
            //Android SDK 版本
            deviceInfo.put("sdk_int", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            Logger5.logException(e);
        }
        return deviceInfo;
    }
}
