package unnamed;

import android.text.TextUtils;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoAction2 extends JsAction {

    @Override
    public void execute(JSONObject jsonObject, JsActionRequest dataContainer) {
        JavaScriptMethods jsMethods = getJsMethods();
        // Without a JS bridge there is nothing to answer, so no callback is sent.
        if (jsMethods == null) return;
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("_action", dataContainer.action);
            resultJson.put("dic", SystemInfo.getChannel());
            resultJson.put("div", SystemInfo.getVersion());
            resultJson.put("dibv", SystemInfo.getBuildVersion());
            resultJson.put("dip", SystemInfo.getPlatform());
            // TextUtils.isEmpty treats null as empty, so diu falls back to the device id when
            // there is no user id.
            resultJson.put("diu", TextUtils.isEmpty(SystemInfo.getUserId()) ?
                    SystemInfo.getDeviceId() : SystemInfo.getUserId());
            resultJson.put("session_id", SystemInfo.getSessionId());
            resultJson.put("step_id", SystemInfo.getStepId());
            resultJson.put("cifa", SystemInfo.getCifa());
            resultJson.put("tid", SystemInfo.getTid());
            resultJson.put("pson", 1);
            jsMethods.callJs(dataContainer.callback, resultJson.toString());
        } catch (JSONException e) {
            // If a put fails, the callback is never sent.
            ExceptionUtils.throwUnlessIgnorable(e);
        }
    }
}
