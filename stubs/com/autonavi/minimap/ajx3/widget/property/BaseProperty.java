// Stand-in for the AJX3 SDK's view property base (the JS engine host's element attributes): an
// element's attribute and style updates reach its property; those it does not handle are kept for
// a run to read, as are its node id (given by the host) and its last layout.
package com.autonavi.minimap.ajx3.widget.property;

import android.view.View;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseProperty<T extends View> {
    protected final T mView;
    protected final IAjxContext mAjxContext;
    public final Map<String, Object> attributes = new LinkedHashMap<>();
    public final Map<Integer, Object> styles = new LinkedHashMap<>();
    public long nodeId;
    public int[] layout;

    public BaseProperty(@NonNull T view, @NonNull IAjxContext ajxContext) {
        mView = view;
        mAjxContext = ajxContext;
    }

    public void updateAttribute(String attr, Object value) {
        attributes.put(attr, value);
    }

    public void updateStyle(int styleId, Object value, boolean reset) {
        styles.put(styleId, value);
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layout = new int[] {left, top, right, bottom};
    }

    public long getNodeId() {
        return nodeId;
    }
}
