/*
 * Bridges the page's script to native actions. send parses the call, finds or creates the action
 * for its name, and runs it on the main thread; the action answers through callJs. Action objects
 * are made once per name from the class table and kept until onDestroy, each linked back to this
 * object. The right title-bar button shows the text and colour of the last configurable set on it,
 * and its click goes to that configurable.
 */
package com.valdevia.jsaction;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.valdevia.widget.webview.MultiTabWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.*;

/**
 * The web page's JavaScript interface: the script sends {"action": name, "callback": fn, ...};
 * the action of that name runs on the main thread and replies through callJs, which calls the
 * script's callback with the reply JSON. Also holds the title bar's right button as an action set it.
 */
public class JavaScriptMethods {
    /** The action names the page's script may send, and the class that does each. */
    public static final Map<String, Class<? extends JsAction>> ACTIONS = new HashMap<>();

    static {
        ACTIONS.put("clipboard", ClipboardJsAction.class);
        ACTIONS.put("clipboardStatus", JsNetworkStatusAction.class);
        ACTIONS.put("setRightButton", ConfigurableButtonAction.class);
        ACTIONS.put("getDeviceInfo", DeviceInfoAction.class);
        ACTIONS.put("getAppInfo", DeviceInfoAction2.class);
        ACTIONS.put("getTransparent", TransparentStatusAction.class);
        ACTIONS.put("getPageValue", JsPageValueAction.class);
        ACTIONS.put("getParams", ParamsAction.class);
        ACTIONS.put("status", JsStatusAction.class);
        ACTIONS.put("setNavBarColor", NavBarColorAction.class);
        ACTIONS.put("loading", JsLoadingDialog.class);
        ACTIONS.put("checkPermission", JsPermissionAction.class);
        ACTIONS.put("readFile", ReadFileAction.class);
        ACTIONS.put("checkUrl", UrlCheckAction.class);
        ACTIONS.put("decodeText", JsTextAction.class);
        ACTIONS.put("command", JsCommandAction.class);
        ACTIONS.put("broadcastReceiver", JsBroadcastReceiverAction.class);
        ACTIONS.put("getSafeArea", InsetsAction.class);
        ACTIONS.put("setTitleBarVisibility", TitleBarVisibilityAction.class);
        ACTIONS.put("getLocation", GetLocationAction.class);
        ACTIONS.put("cameraPermission", CameraPermissionAction.class);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each entry is created on first use by getAction and reused for later calls with the same
     * name; onDestroy empties the map.
     */
    private final Map<String, JsAction> actions = new HashMap<>();
    private final JsPageHost pageHost;
    private final MultiTabWebView webView;
    private final JsLogger logger;
    private ActionConfigurable actionConfigurable;
    private View rightBtn;

    public JavaScriptMethods(JsPageHost pageHost, MultiTabWebView webView, JsLogger logger) {
        this.pageHost = pageHost;
        this.webView = webView;
        this.logger = logger;
    }

    public PageHost getJsActionContext() {
        return pageHost;
    }

    /**
     * A call from the page's script: params[0] is the call's JSON, params[1] (optional) the
     * callback to reply to instead of the JSON's "callback". Unknown actions are ignored.
     */
    @JavascriptInterface
    public void send(String... params) {
        // Nothing is logged or run when there is no call JSON.
        if (params == null || params.length == 0 || params[0] == null) {
            return;
        }
        // Logging happens on the calling thread, before the hop to the main thread.
        logger.log(params[0]);
        onMain(() -> {
            try {
                JSONObject data = new JSONObject(params[0]);
                JsActionRequest request = new JsActionRequest();
                request.action = data.optString("action");
                // A second argument wins even when it is null; a null or empty callback later
                // makes callJs do nothing.
                request.callback = params.length > 1 ? params[1] : data.optString("callback");
                JsAction action = getAction(request.action);
                if (action != null) {
                    // Example: {"action":"getParams","callback":"cb"} builds ParamsAction the
                    // first time, then hands it the parsed JSON and a request with action
                    // "getParams" and callback "cb".
                    action.execute(data, request);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the script gets no reply.
                ErrorLogger.logException(e);
            }
        });
    }

    private JsAction getAction(String name) {
        JsAction action = actions.get(name);
        Class<? extends JsAction> type = ACTIONS.get(name);
        if (action == null && type != null) {
            try {
                // Each class in ACTIONS needs an accessible no-argument constructor; otherwise the
                // exception is rethrown on the main thread.
                action = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // The action is linked back before it is cached, so its first execute can already
            // reach callJs and the page host.
            action.setJsMethods(this);
            actions.put(name, action);
        }
        return action;
    }

    /** Replies to the page's script: calls its function {@code callback} with the JSON. */
    public void callJs(String callback, String json) {
        if (TextUtils.isEmpty(callback) || webView == null) {
            return;
        }
        // Example: callback "cb" with json {"ok":1} runs cb({"ok":1}) in the current tab. The json
        // is pasted in as script text, not quoted.
        onMain(() -> webView.getCurrentWebView().evaluateJavascript(callback + "(" + json + ")", null));
    }

    /** The title bar's right button, which shows what setActionConfigurable gives it. */
    public void setRightBtn(View rightBtn) {
        this.rightBtn = rightBtn;
    }

    public void setActionConfigurable(ActionConfigurable configurable) {
        actionConfigurable = configurable;
        // A button that is not a TextView only gets the configurable stored; no text or colour is
        // applied.
        if (rightBtn instanceof TextView) {
            TextView button = (TextView) rightBtn;
            button.setText(configurable.getButtonText());
            String color = configurable.getTextColor();
            if (!TextUtils.isEmpty(color)) {
                try {
                    button.setTextColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    // An unparsable colour is only logged, and the button keeps its previous text
                    // colour.
                    ErrorLogger.logException(e);
                }
            }
            button.setVisibility(View.VISIBLE);
        }
    }

    /** The right button's click: true when the button an action set handled it. */
    public boolean doRightBtnFunction() {
        // False when no configurable is set, or when its onClick returns false.
        return actionConfigurable != null && actionConfigurable.onClick();
    }

    public void onDestroy() {
        // Sends that arrive after this build new action objects.
        actions.clear();
        actionConfigurable = null;
        pageHost.release();
    }

    private void onMain(Runnable runnable) {
        // On the main thread the work runs at once and finishes before this returns. Other threads
        // post it and return immediately.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
