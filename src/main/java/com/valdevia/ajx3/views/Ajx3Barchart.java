/*
 * Keeps the bar data for a chart element whose ajx properties are handled by BarchartProperty. The
 * view holds the latest JSON array and asks for a redraw whenever it changes.
 */
package com.valdevia.ajx3.views;

import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;

import org.json.JSONArray;

import unnamed.BarchartProperty;

/** The page's bar chart element: the bars (JSON array) it is given. */
public class Ajx3Barchart extends View implements ViewExtension {
    private final BarchartProperty property;
    public JSONArray data = new JSONArray();

    public Ajx3Barchart(IAjxContext context) {
        super(context.getNativeContext());
        property = new BarchartProperty(this, context);
    }

    @Override
    public BaseProperty<?> getProperty() {
        return property;
    }

    /**
     * Replaces the whole array rather than merging into it, then invalidates so the next draw uses
     * the new bars.
     */
    public void setData(JSONArray data) {
        this.data = data;
        invalidate();
    }
}
