/*
 * The callback fires only from the share service's answer: malformed source JSON is logged, and
 * then no share starts and the callback never runs. The LaunchSource argument is not read.
 */
package unnamed;

import com.valdevia.global.AMapAppGlobal;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Launches a share from a script's JSON ("shareMsg", "channel") through the share service and
 * answers with the outcome as JSON: {"success", "installed"}.
 */
public class AjxLauncher {
    public void launch(LaunchSource from, String source, Function1<String, Unit> callback) {
        try {
            // Missing keys become "" through optString instead of failing the parse.
            JSONObject json = new JSONObject(source);
            ServiceLocator.get(ShareApi.class).launchAppShare(AMapAppGlobal.getApplication(),
                    json.optString("shareMsg"), json.optString("channel"), (shareOk, isInstalled) -> {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("success", shareOk);
                            result.put("installed", isInstalled);
                        } catch (JSONException e) {
                            Logger5.logError(e);
                        }
                        // The callback still runs if a put failed, receiving whatever was written,
                        // e.g. {"success":true}.
                        callback.invoke(result.toString());
                    });
        } catch (JSONException e) {
            Logger5.logError(e);
        }
    }
}
