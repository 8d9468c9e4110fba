/*
 * Static entry points for script debugging and script error display. One shared instance, when
 * present, backs the debug menu and script command dispatch. Source mode and the debugger switch
 * are read from persisted stores through ServiceLocator. showJsError moves itself onto the main
 * thread, trims long messages to point at the error log, and shows either a platform AlertDialog
 * when no page is on the stack or an AlertView layer on the top page.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.valdevia.ajx3.assistant.AjxAssistantMenu;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.widget.ui.AlertView;

public class AjxDebugger implements AjxAssistantMenu.OnItemClickListener, View.OnLongClickListener {
    /**
     * Menu labels handed, in this order, to DebugMenuPanel.show together with the shared instance
     * as listener.
     */
    public static final String[] menuItems = {"IDE\n调试", "诊断", "返回", "扫码", "刷新"};
    /**
     * Fallback for getLastSourceMode when no mode is stored, and the value notifyPageChange checks
     * against 2.
     */
    public static int debugMode = 0;

    /**
     * While null, openDebugDialog and dispatchScriptCommand call onNotInitialized instead of
     * acting.
     */
    public static AjxDebugger instance;
    public DebugHelper debugHelper;

    public static boolean isDefaultSourceMode() {
        return getLastSourceMode() == 0;
    }

    public static boolean isJsDebugEnabled() {
        return JsDebugger.isEnabled();
    }

    /**
     * Reads mLastReadSourceFromMode from the ajx_debugger store, defaulting to the current
     * debugMode; isDefaultSourceMode treats 0 as the default.
     */
    public static int getLastSourceMode() {
        StoreProvider storeProvider = ServiceLocator.getService(StoreProvider.class);
        StorePlugin storePlugin = storeProvider.get("ajx_debugger");
        return storePlugin.getInt("mLastReadSourceFromMode", debugMode);
    }

    /**
     * Off unless the ajx3_debugger flag in the shared preferences store is true.
     */
    public static boolean isAjx3DebuggerEnabled() {
        StoreProvider storeProvider = ServiceLocator.getService(StoreProvider.class);
        StorePlugin storePlugin = storeProvider.get(StorageType.SharedPreferences.toString());
        return storePlugin.getBoolean("ajx3_debugger", false);
    }

    /**
     * Acts only in debugMode 2, and ignores one fixed page URL before passing debugCallable on.
     */
    public static void notifyPageChange(String url, boolean debugCallable) {
        if (debugMode == 2) {
            if ("path://amap_bundle_globalvoice/src/card/globalvoice.page.js".equals(url)) {
                return;
            }
            setDebugCallable(debugCallable);
        }
    }

    public static boolean isUiReady() {
        return DebugMenuPanel.isReady();
    }

    public static void initUi() {
        DebugMenuPanel.init();
    }

    public static void openDebugDialog() {
        if (instance == null) {
            onNotInitialized();
            return;
        }
        Activity topActivity = AMapAppGlobal.getTopActivity();
        DebugMenuPanel.show(menuItems, topActivity, instance);
    }

    /**
     * Always returns false, so no script URI is overridden.
     */
    public static boolean shouldOverrideUri(Uri jsFile) {
        return false;
    }

    /**
     * Returns true once the command is handed to the instance's DebugHelper, and false when there
     * is no instance. Reading the static into a local keeps one consistent instance for the whole
     * call.
     */
    public static boolean dispatchScriptCommand(final String command) {
        AjxDebugger current = instance;
        if (current != null) {
            current.debugHelper.dispatch(command);
            return true;
        }
        onNotInitialized();
        return false;
    }

    /**
     * Callable from any thread.
     */
    public static void showJsError(String title, final String content) {
        // The dialogs must be shown on the main thread
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Off the main thread it reposts itself through the current activity and returns; with
            // no current activity the error is not shown.
            Activity activity = ActivityTracker.getCurrentActivity();
            if (activity != null) {
                String pendingTitle = title;
                activity.runOnUiThread(() -> showJsError(pendingTitle, content));
            }
            return;
        }
        String message;
        // Content longer than 80 characters is prefixed with a note naming z_JsErrorLog.txt under
        // the data directory; shorter or empty content is shown as is.
        if (!TextUtils.isEmpty(content) && content.length() > 80) {
            message = "错误详见sd卡/" + AppPaths.getDataDirName() + "/log/z_JsErrorLog.txt \n" + content;
        } else {
            message = content;
        }
        if (title == null) {
            title = "Error:js run exception!";
        }
        // With no page on the stack, a plain AlertDialog on the current host activity is used,
        // always with the default title, and the content is saved through JsErrorLogger. The page
        // path below does not save it.
        PageContext page = PageStack.getTopPage();
        if (page == null) {
            PageHost host = PageHostManager.getCurrentHost();
            if (host != null) {
                new AlertDialog.Builder(host.getActivity()).setTitle("Error:js run exception!").setMessage(message)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).create().show();
            }
            ServiceLocator.getService(JsErrorLogger.class).saveError(content);
            return;
        }
        if (page.getContext() != null) {
            // The +10 in the message trim below skips the ten characters of /files/js/, so
            // ".../files/js/page/index.js: err" becomes "page/index.js: err".
            AlertView.Builder builder = new AlertView.Builder(page.getContext());
            builder.setTitle(title);
            // Only show the script path that follows the local js directory
            builder.setMessage(message != null && message.contains("/files/js/")
                    ? message.substring(message.indexOf("/files/js/") + 10) : message);
            // Both OK and cancel dismiss the view from whatever page is on top at click time,
            // which may not be the page that showed it.
            builder.setPositiveButton(android.R.string.ok, new AlertViewListener() {
                @Override
                public void onClick(AlertView view, int which) {
                    PageContext top = PageStack.getTopPage();
                    if (top == null) {
                        return;
                    }
                    top.dismissViewLayer(view);
                }
            });
            builder.setCancelListener(new AlertViewListener() {
                @Override
                public void onClick(AlertView view, int which) {
                    PageContext top = PageStack.getTopPage();
                    if (top == null) {
                        return;
                    }
                    top.dismissViewLayer(view);
                }
            });
            // The layer is added to the page before its show animation starts.
            AlertView alertView = builder.create();
            page.showViewLayer(alertView);
            alertView.startShowAnimation();
        }
    }

    public static void onNotInitialized() {
    }

    public static void reset() {
    }

    public static void setDebugCallable(boolean debugCallable) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
