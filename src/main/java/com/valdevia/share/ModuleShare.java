/*
 * Exposes share actions to the AJX script layer as the "share" module. Each script-callable method
 * parses its string or JSON argument, fetches the ShareApi or launcher it needs, and forwards the
 * call. Results go back to script through a JsFunctionCallback, either directly or through
 * MiniProgramCallback, which packs a native result into a JSON string. Methods hold no state of
 * their own; only the native context from the base module is shared.
 */
package com.valdevia.share;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.minimap.common.R;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.AjxLauncher;
import unnamed.LaunchSource;
import unnamed.Logger5;
import unnamed.MapIntentForwarder;
import unnamed.ServiceLocator;
import unnamed.ShareApi;
import unnamed.ShareRequest;
import unnamed.ToastService;
import unnamed.UriPreloader;

@KeepName
@KeepPublicClassMembers
@AjxModule("share")
public class ModuleShare extends AbstractModule {
    public static final String MODULE_NAME = "share";

    public ModuleShare(IAjxContext context) {
        super(context);
    }

    @AjxMethod("activateShareChannel")
    public void activateShareChannel(String jsonStr) {
        try {
            // Missing keys do not throw; only text that is not valid JSON reaches the catch, where
            // it is logged and nothing is launched.
            JSONObject json = new JSONObject(jsonStr);
            String msg = json.optString("shareMsg");
            String channel = json.optString("channel");
            ShareApi service = ServiceLocator.get(ShareApi.class);
            // The callback ignores shareOk; it only shows a toast when the target app is not
            // installed, so a failed share with the app present gives no feedback.
            service.launchAppShare(getNativeContext(), msg, channel, (shareOk, isInstalled) -> {
                if (!isInstalled) {
                    ServiceLocator.get(ToastService.class).showToast(getNativeContext().getString(R.string.app_is_not_installed));
                }
            });
        } catch (JSONException e) {
            Logger5.logError(e);
        }
    }

    @AjxMethod("launch")
    public void launch(String source, com.autonavi.minimap.ajx3.core.JsFunctionCallback callback) {
        // The launcher's result is handed to the script unchanged, and a null callback simply
        // drops it; the lambda returns null because the launcher's callback type expects a return
        // value.
        new AjxLauncher().launch(LaunchSource.FROM_AJX, source, result -> {
            if (callback != null) {
                callback.callback(result);
            }
            return null;
        });
    }

    @AjxMethod("openURI")
    public void openURI(String uriStr) {
        try {
            // A preload failure is logged and does not stop the URI from being opened.
            UriPreloader.preload();
        } catch (Exception e) {
            Logger5.logError(e);
        }
        // Null or empty input returns only after the preload attempt has run.
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        // The parsed URI is wrapped in an ACTION_VIEW intent and given to MapIntentForwarder
        // instead of being started here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
        MapIntentForwarder.dispatchIntent(intent);
    }

    @AjxMethod("wechatMiniProgram")
    public void wechatMiniProgram(String jsonStr, JsFunctionCallback callback) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            String username = json.optString("userName");
            String path = json.optString("path");
            // An absent miniprogramType becomes 0.
            int type = json.optInt("miniprogramType", 0);
            ShareApi service = ServiceLocator.get(ShareApi.class);
            service.launchMiniProgram(username, path, type, new MiniProgramCallback(callback));
        } catch (JSONException e) {
            Logger5.logError(e);
        }
    }

    /**
     * Adapts a ShareRequest result to script: for example, onResult(3, "x", "y") sends
     * {"errCode":3,"errStr":"x","extMsg":"y"} to the held callback.
     */
    public static class MiniProgramCallback implements ShareRequest {
        public final JsFunctionCallback callback;

        public MiniProgramCallback(JsFunctionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(int errCode, String errStr, String extMsg) {
            // If a put fails, the JSON is still sent with the fields added so far. The held
            // callback is called only when one was passed.
            JSONObject json = new JSONObject();
            try {
                json.put("errCode", errCode);
                json.put("errStr", errStr);
                json.put("extMsg", extMsg);
            } catch (JSONException e) {
                Logger5.logError(e);
            }
            if (callback != null) {
                callback.callback(json.toString());
            }
        }
    }
}
