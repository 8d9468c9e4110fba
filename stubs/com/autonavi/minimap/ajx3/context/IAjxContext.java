// Stand-in for the AJX3 engine's page context: the Android context and script path of one loaded page.
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

public interface IAjxContext {
    Context getNativeContext();

    String getJsPath();

    long getId();

    com.autonavi.minimap.ajx3.core.JsContext getJsContext();

    void invokeJsEvent(String event, long nodeId, Object data, Object extra);

    void setTimelineListener(IAjxTimelineListener listener);
}
