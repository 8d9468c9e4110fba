/*
 * Answers a JavaScript bridge request with a JSON object of channel, SDK version and build,
 * platform, user, session, step and device identifier fields, sent back through the request's
 * callback. Every value is read from static helpers at call time, so nothing is cached between
 * calls.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoAction2 extends JsAction {

    @Override
    public void execute(JSONObject jsonObject, JsActionRequest dataContainer) {
        JavaScriptMethods jsMethods = getJsMethods();
        // Without the bridge there is no way to reply, so the request is dropped silently.
        if (jsMethods == null) return;
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("_action", dataContainer.action);
            resultJson.put("dic", SystemInfo.getEncodedChannel());
            resultJson.put("div", SystemInfo.getSdkVersionTag());
            resultJson.put("dibv", SystemInfo.getSdkBuildNumber());
            resultJson.put("dip", SystemInfo.getPlatformId());
            // TextUtils.isEmpty treats null and "" alike, so either case falls back to
            // SystemInfo.getDiu().
            resultJson.put("diu", TextUtils.isEmpty(DeviceInfo.getUserId()) ?
                    SystemInfo.getDiu() : DeviceInfo.getUserId());
            resultJson.put("session_id", Analytics.INSTANCE.getSessionId());
            resultJson.put("step_id", SystemInfo.getStepId());
            resultJson.put("cifa", SystemInfo.getCifa());
            resultJson.put("tid", SystemInfo.getUtdid());
            resultJson.put("pson", 1);
            jsMethods.callJs(dataContainer.callback, resultJson.toString());
        } catch (JSONException e) {
            // If any put throws, callJs is never reached and the page gets no reply.
            ExceptionUtils.throwUnlessIgnorable(e);
        }
    }
}
