/*
 * A blank view whose ajx properties and sizing go through TrafficProgressProperty. Each measure
 * and layout pass is handed to the property after the normal View pass has run.
 */
package com.valdevia.ajx3.views;

import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;

import unnamed.TrafficProgressProperty;

/** The page's traffic progress element: a placeholder the navi map's traffic bar is drawn over. */
public class Ajx3CustomTrafficProgressView extends View implements ViewExtension {
    private final TrafficProgressProperty property;

    public Ajx3CustomTrafficProgressView(IAjxContext context) {
        super(context.getNativeContext());
        property = new TrafficProgressProperty(this, context);
    }

    @Override
    public BaseProperty<?> getProperty() {
        return property;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super, so any size the property sets replaces the default one instead of
        // being overwritten by it.
        property.measureView(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The property gets the same bounds the view was just laid out with, after the base layout
        // is done.
        property.onLayout(changed, left, top, right, bottom);
    }
}
