/*
 * Keeps a stack of AJX popup views layered in one FrameLayout, keyed by page id in insertion
 * order, so the most recently shown page is the tail of viewMap. show builds a view, wires its
 * page-switch and timeline events into a per-page AjxPageCallback, sizes it from the content root
 * or the display, and loads it. close and keepOnly destroy views and then make the tail or the
 * kept page the currentView. Per-page hardware-back flags live in hardwareBackMap and are copied
 * into hardwareBackEnabled when the current page changes, and init must run before getInstance
 * returns anything but null.
 */
package unnamed;

import android.graphics.Rect;
import android.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.context.IAjxTimelineListener;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.views.AmapAjxView;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.widget.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AjxPopupManager {

    /**
     * Set only by init and stays null until then.
     */
    public static AjxPopupManager instance;
    public FrameLayout container;
    /**
     * Insertion order is display order: when a page closes, the last entry is taken as the topmost
     * page.
     */
    public LinkedHashMap<String, AmapAjxView> viewMap;
    public AmapAjxView currentView;
    /**
     * Path of the most recent show call; close reports this path whatever page id it is given.
     */
    public String currentPath;
    public String currentPageId;
    /**
     * 状态栏相关字段
     */
    public int statusBarFontMode = 0; // 0=默认, 1=深色字体, 2=浅色字体
    /**
     * Set from the loaded config only for the DispatchOrderReminder page, and otherwise kept from
     * an earlier show.
     */
    public boolean lightStatusBar = false;
    /**
     * One callback per page id, replaced on each show of that id and removed together with its
     * view.
     */
    public final Map<String, AjxPageCallback> pageStates = new LinkedHashMap<>();
    /**
     * 当前页面是否开启了硬件返回键，true 表示开启，false 表示关闭
     */
    public boolean hardwareBackEnabled = false;
    /**
     * Per-page flag captured at show time; close and keepOnly restore hardwareBackEnabled from
     * here.
     */
    public LinkedHashMap<String, Boolean> hardwareBackMap;

    /**
     * Turns the view's boolean switch event into onPageEnter or onPageLeave; with a null callback
     * it does nothing.
     */
    public static class PageSwitchListener implements AmapAjxView.OnPageSwitchListener {
        public final AjxPageCallback callback;

        public PageSwitchListener(AjxPageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPageSwitch(boolean entered) {
            if (callback == null) {
                return;
            }
            if (entered) {
                callback.onPageEnter();
            } else {
                callback.onPageLeave();
            }
        }
    }

    /**
     * The timeline listener can only be attached once the AJX context exists, so binding waits for
     * the creation event.
     */
    public static class LifeCycleListener implements AmapAjxView.AjxLifeCircleListener {
        public final AjxPageCallback callback;

        public LifeCycleListener(AjxPageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAjxContextCreated(IAjxContext context) {
            bindTimeline(context);
        }

        @Override
        public void onDataReceived(Object o, String s) {
        }

        /**
         * Each timeline stage maps to one callback method; destroy fires onPageLeave before
         * onPageDestroy, and release is ignored.
         */
        public final void bindTimeline(IAjxContext iAjxContext) {
            if (callback == null || iAjxContext == null) {
                return;
            }
            iAjxContext.setTimelineListener(new IAjxTimelineListener() {
                @Override
                public void onAjxReady(long loadTime) {
                    callback.onReady();
                }

                @Override
                public void onAjxRelease() {
                }

                @Override
                public void onAjxDestroy() {
                    callback.onPageLeave();
                    callback.onPageDestroy();
                }

                @Override
                public void onAjxRunStateInit(int type) {
                    callback.onRunStateInit();
                }

                @Override
                public void onAjxRunJs() {
                    // Reports the JS path read from the context at the moment the script runs.
                    callback.onRunJs(iAjxContext.getJsPath());
                }

                @Override
                public void onAjxFirstRender() {
                    callback.onFirstRender();
                }

                @Override
                public void onAjxFullEvent() {
                    callback.onFullEvent();
                }
            });
        }
    }

    public static AjxPopupManager getInstance() {
        return instance;
    }

    /**
     * Each call creates a fresh manager with empty maps and replaces any earlier instance.
     */
    public static void init(FrameLayout container) {
        instance = new AjxPopupManager(container);
    }

    public void show(String pageId, String path, Object data) {
        currentPath = path;

        // 如果页面已存在，先移除
        if (viewMap.containsKey(pageId)) {
            // Showing an existing id again destroys and detaches the old view first, so each id
            // maps to one view and the new view lands at the tail.
            AmapAjxView old = viewMap.get(pageId);
            old.onDestroy();
            container.removeView(old);
            viewMap.remove(pageId);
        }
        boolean needShowMapView = false;
        // 先解析配置
        try {
            // Config and status-bar options are read only for this page id with non-null data; a
            // JSON error is logged and skips the remaining fields, leaving earlier values in
            // place.
            if ("DispatchOrderReminder".equals(pageId) && data != null && data != "") {
                // 根据path读取配置
                // 只有在调度界面才读取配置
                ConfigEntry cfg = AjxPageConfigLoader.loadConfig(container.getContext(), path);
                if (null != cfg) {
                    lightStatusBar = "lightContent".equals(cfg.name);
                }
                // 解析业务数据中的statusBarDarkFont
                JSONObject js =new JSONObject(data.toString());
                if (js.has("statusBarDarkFont")) {
                    boolean dark = js.getBoolean("statusBarDarkFont");
                    // Key present: true gives mode 1 and false gives mode 2; key absent leaves the
                    // mode from an earlier show.
                    statusBarFontMode = dark ? 1 : 2;
                }
                // needMapView must be exactly 1 to trigger the map setup at the end of show.
                needShowMapView = js.optInt("needMapView", 0) == 1;
            }
        } catch (Exception e) {
            Logger5.logError(e);
        }

        currentPageId = pageId;
        try {
            // The cast needs data to be a JSON String; any other type or bad JSON is logged, and
            // the flag keeps its previous value.
            JSONObject json = new JSONObject((String) data);

            if (json.has("isHardwareBack")) {
                hardwareBackEnabled = json.optBoolean("isHardwareBack", false);
            }
        } catch (Exception e) {
            Logger5.logError(e);
        }
        // Records the flag as it stands, so a page without isHardwareBack inherits the value left
        // by the previous page.
        hardwareBackMap.put(pageId, hardwareBackEnabled);
        AjxPageCallback callback = new AjxPageCallback();
        pageStates.put(pageId, callback);
        // The callback gets create, init and view-created before any listener is attached, so the
        // listeners carry only later events.
        callback.onPageCreate();
        callback.onPageInit();

        final AmapAjxView ajxWebView = new AmapAjxView(container.getContext());
        callback.onViewCreated();
        ajxWebView.addOnPageSwitchListener(new PageSwitchListener(callback));
        ajxWebView.setAjxLifeCircleListener(new LifeCycleListener(callback));
        viewMap.put(pageId, ajxWebView);

        // 添加到 container
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(ajxWebView, params);

            int ajxWidth;
            int ajxHeight;
            // The size comes from the visible rect of the android.R.id.content ancestor; for
            // example, a 1080x2200 content rect gives 1080 by 2200.
            View mapContainer = findContentRoot(container);
            if (null != mapContainer) {
                Rect rect = new Rect();
                mapContainer.getGlobalVisibleRect(rect);
                ajxWidth = rect.width();
                ajxHeight = rect.height() ;
            } else {
                // Without a content root, the display size plus the status bar height is used,
                // e.g. 1080x2340 with an 80 px bar gives 1080 by 2420; the bar stays 0 when there
                // is no top activity.
                int statusBarHeight = 0;
                if (AMapAppGlobal.getTopActivity() != null)
                    statusBarHeight = ImmersionBar.getStatusBarHeight(AMapAppGlobal.getTopActivity());
                DisplayMetrics displayMetrics = container.getContext().getResources().getDisplayMetrics();
                ajxWidth = displayMetrics.widthPixels;
                ajxHeight = displayMetrics.heightPixels + statusBarHeight;
            }
            ajxWebView.load(path, data, null, "AjxPushDialogManager", ajxWidth, ajxHeight, null);
        // The new view is shown and made current before the registry is told about it.
        ajxWebView.pageShow(false, null);
        currentView = ajxWebView;
        AjxPopupRegistry.getInstance().onPopupShow(currentPath, currentView, data);
        if(needShowMapView) {
            // Relies on ServiceLocator returning a MapProvider; the map activity's top child view
            // is hidden after the map view is set up.
            MapProvider mapProvider = ServiceLocator.getService(MapProvider.class);
            mapProvider.initMapView();
            adjustMapActivity();
        }
    }


    /**
     * 通知地图主页隐藏顶部子视图。
     */
    public final void adjustMapActivity() {
        // Does nothing when no map activity is available.
        NewMapActivity activity = AMapAppGlobal.getNewMapActivity();
        if (activity != null) {
            activity.hideTopChildView();
        }
    }

    public void close(String pageId) {
        // The registry call and the event use the current path and view from before removal, not
        // values looked up by pageId.
        AjxPopupRegistry.getInstance().onPopupClose(currentPath, currentView);
        Map eventParams = new ArrayMap<>();
        eventParams.put("action", "closePopWindow");
        eventParams.put("pageID", pageId);
        eventParams.put("path", currentPath);
        // data tells whether the id was open, as the string "true" or "false".
        eventParams.put("data", viewMap.containsKey(pageId) + "");
        ServiceLocator.getService(JsBridge.class).sendEvent("popWindow", eventParams);
        if (viewMap.containsKey(pageId)) {
            AmapAjxView view = viewMap.get(pageId);
            view.onDestroy();
            container.removeView(view);
            viewMap.remove(pageId);
            pageStates.remove(pageId);
        }
        if (hardwareBackMap.containsKey(pageId)) {
            hardwareBackMap.remove(pageId);
        }

        // The remaining tail entry becomes current and is re-shown only if it differs from
        // currentView; a reflection failure is logged, and the current page stays as it was.
        if (!viewMap.isEmpty()) {
            // 获取最后一个entry作为当前页面
            try {
                Map.Entry<String, AmapAjxView> tailEntry = getTailEntry(viewMap);
                AmapAjxView pageView = tailEntry.getValue();
                currentPageId = tailEntry.getKey();
                if (pageView != currentView) {
                    pageView.pageShow(false, null);
                    currentView = pageView;
                }
            } catch (Exception e) {
                Logger5.logError(e);
            }
        } else {
            currentView = null;
        }
        // 按currentPageId恢复对应的返回键状态
        if (!hardwareBackMap.isEmpty()) {
            // An id without a recorded flag falls back to false.
            if (hardwareBackMap.containsKey(currentPageId)) {
                hardwareBackEnabled = hardwareBackMap.get(currentPageId);
            } else {
                hardwareBackEnabled = false;
            }
        } else {
            hardwareBackEnabled = false;
        }
    }

    /**
     * Re-shows only the current page; pages beneath it are left as they are.
     */
    public void resume() {
        if (currentView != null) {
            currentView.pageShow(true, null);
        }
    }

    /**
     * 通过反射读取 LinkedHashMap 的 tail 字段，获取最后一个entry。
     */
    @SuppressWarnings("unchecked")
    public final <K, V> Map.Entry<K, V> getTailEntry(LinkedHashMap<K, V> map) throws NoSuchFieldException, IllegalAccessException {
        // Reads the tail field of the LinkedHashMap implementation, which holds the most recently
        // inserted entry; it throws if the runtime class lacks that field or denies access.
        Field tailField = map.getClass().getDeclaredField("tail");
        tailField.setAccessible(true);
        return (Map.Entry<K, V>) tailField.get(map);
    }

    /**
     * An empty or null id closes every page and resets all state; otherwise every other page is
     * destroyed and the matching one becomes current.
     */
    public void keepOnly(String pageId) {
        if(TextUtils.isEmpty(pageId)){
            for (Map.Entry<String, AmapAjxView> entry : viewMap.entrySet()) {
                AmapAjxView ajxWebView = entry.getValue();
                ajxWebView.onDestroy();
                container.removeView(ajxWebView);
            }
            viewMap.clear();
            hardwareBackMap.clear();
            currentView =null;
            currentPageId = null;
            hardwareBackEnabled = false;
            pageStates.clear();
        } else {
            // 遍历查找所有要保留的Entry对象
            Iterator<Map.Entry<String, AmapAjxView>> ajxWebViewiterator = viewMap.entrySet().iterator();
            while (ajxWebViewiterator.hasNext()) {
                Map.Entry<String, AmapAjxView> entry = ajxWebViewiterator.next();
                if (!entry.getKey().equals(pageId)) {
                    AmapAjxView ajxWebView = entry.getValue();
                    ajxWebView.onDestroy();
                    container.removeView(ajxWebView);

                    // 安全删除 ajxWebView
                    ajxWebViewiterator.remove();

                    // 同步移除 pageStates
                    pageStates.remove(entry.getKey());
                } else {
                    AmapAjxView pageView = entry.getValue();
                    // As in close, a page that is already current is not shown again and
                    // currentPageId is left unchanged.
                    if (pageView != currentView) {
                        pageView.pageShow(false, null);
                        currentView = pageView;
                        currentPageId = pageId;
                    }
                }
            }
            // If pageId matched no entry, the map is now empty and the current view is dropped.
            if (viewMap.isEmpty()) {
                currentView = null;
            }
            // 遍历查找所有要保留的Entry对象
            Iterator<Map.Entry<String, Boolean>> iterator = hardwareBackMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Boolean> entry = iterator.next();
                // hardwareBackEnabled changes only if pageId has a recorded flag; otherwise it
                // keeps its value.
                if (!entry.getKey().equals(pageId)) {
                    // 安全删除
                    iterator.remove();
                } else {
                    // 找到要保留的，保存value
                    hardwareBackEnabled = entry.getValue();
                }
            }
        }
    }

    public  void pause() {
        if (currentView != null) {
            // Hides only the current page.
            currentView.pageHide(true);
        }
    }

    public boolean isHardwareBackEnabled() {
        return hardwareBackEnabled;
    }

    /**
     * 向上查找系统content根节点，找不到则返回null。
     */
    public final View findContentRoot(View v) {
        if (v == null) {
            return null;
        }
        // The search starts at the parent, so v itself is never returned; the cast assumes each
        // ancestor is a ViewGroup, and null comes back once the root is passed.
        ViewGroup parent = (ViewGroup) v.getParent();
        while (parent != null && parent.getId() != android.R.id.content) {
            parent = (ViewGroup) parent.getParent();
        }
        return parent;
    }

    /**
     * Views are added to this container, and both maps start empty.
     */
    public AjxPopupManager(FrameLayout container) {
        this.container = container;

        this.viewMap = new LinkedHashMap<>();
        this.hardwareBackMap = new LinkedHashMap<>();
    }

    public String getCurrentPageId() {
        return currentPageId;
    }
}
