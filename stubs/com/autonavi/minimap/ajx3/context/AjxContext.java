// Stand-in for the AJX3 engine's context of one loaded page: keeps its path and timeline listener
// and replays the page's timeline (run, first render, ready) when the host view loads it.
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

public class AjxContext implements IAjxContext {
    private static long nextId = 1;
    private final Context context;
    private final String jsPath;
    private final long id = nextId++;
    private IAjxTimelineListener timelineListener;

    private final com.autonavi.minimap.ajx3.core.JsContext jsContext = new com.autonavi.minimap.ajx3.core.JsContext();

    /** Element events sent to the page's script, as "event|nodeId". */
    public final java.util.List<String> jsEvents = new java.util.ArrayList<>();

    @Override
    public void invokeJsEvent(String event, long nodeId, Object data, Object extra) {
        jsEvents.add(event + "|" + nodeId);
    }

    @Override
    public com.autonavi.minimap.ajx3.core.JsContext getJsContext() {
        return jsContext;
    }

    public AjxContext(Context context, String jsPath) {
        this.context = context;
        this.jsPath = jsPath;
    }

    @Override
    public Context getNativeContext() {
        return context;
    }

    @Override
    public String getJsPath() {
        return jsPath;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setTimelineListener(IAjxTimelineListener listener) {
        timelineListener = listener;
    }

    public IAjxTimelineListener getTimelineListener() {
        return timelineListener;
    }
}
