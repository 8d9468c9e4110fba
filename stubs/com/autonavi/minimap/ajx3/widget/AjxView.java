// Stand-in for the AJX3 engine's page view. No script runs: a loaded page URL shows as plain text
// in the view, the page's context is created (lifecycle listener) and its timeline (run, first
// render, ready) is played on the main looper after loadDelayMillis, and show/hide/destroy are kept
// for a run to read.
package com.autonavi.minimap.ajx3.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.AjxContext;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.context.IAjxTimelineListener;

import java.util.ArrayList;
import java.util.List;

/**
 * No script runs here, unlike the AJX3 engine. Load only shows the URL as text and replays run,
 * first render and ready on the main looper after loadDelayMillis. That replay is skipped if the
 * view was destroyed or reloaded in the meantime. The longer load overload ignores its page
 * config, size and extra arguments.
 */
public class AjxView extends FrameLayout {
    public interface AjxLifeCircleListener {
        void onAjxContextCreated(IAjxContext context);

        void onDataReceived(Object data, String s);
    }

    public interface OnPageSwitchListener {
        void onPageSwitch(boolean entered);
    }

    /** How long a page's script takes to get ready (0: at the next main-looper turn). */
    public static long loadDelayMillis = 0;
    private final TextView content;
    private final List<OnPageSwitchListener> switchListeners = new ArrayList<>();
    private AjxLifeCircleListener lifeCircleListener;
    private AjxContext ajxContext;
    private String url;
    private Object data;
    public boolean shown;
    public boolean destroyed;

    public AjxView(Context context) {
        super(context);
        content = new TextView(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAjxLifeCircleListener(AjxLifeCircleListener listener) {
        lifeCircleListener = listener;
    }

    public void addOnPageSwitchListener(OnPageSwitchListener listener) {
        switchListeners.add(listener);
    }

    public void load(String url, Object data, String tag) {
        this.url = url;
        this.data = data;
        content.setText("AJX page " + url);
        final long start = SystemClock.uptimeMillis();
        final AjxContext created = new AjxContext(getContext(), url);
        ajxContext = created;
        if (lifeCircleListener != null) {
            lifeCircleListener.onAjxContextCreated(created);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            IAjxTimelineListener timeline = created.getTimelineListener();
            if (timeline == null || destroyed || created != ajxContext) {
                return;
            }
            timeline.onAjxRunStateInit(0);
            timeline.onAjxRunJs();
            timeline.onAjxFirstRender();
            timeline.onAjxReady(SystemClock.uptimeMillis() - start);
        }, loadDelayMillis);
    }

    public void load(String url, Object data, Object pageConfig, String tag, int width, int height, Object extra) {
        load(url, data, tag);
    }

    public IAjxContext getAjxContext() {
        return ajxContext;
    }

    public String getUrl() {
        return url;
    }

    public Object getData() {
        return data;
    }

    public void pageShow(boolean resume, Object tag) {
        shown = true;
        for (OnPageSwitchListener listener : switchListeners) {
            listener.onPageSwitch(true);
        }
    }

    public void pageHide(boolean pause) {
        shown = false;
        for (OnPageSwitchListener listener : switchListeners) {
            listener.onPageSwitch(false);
        }
    }

    public void onDestroy() {
        destroyed = true;
        if (ajxContext != null) {
            if (ajxContext.getTimelineListener() != null) {
                ajxContext.getTimelineListener().onAjxDestroy();
            }
            Ajx.getInstance().destroyContext(ajxContext);
        }
    }
}
