/*
 * A frame holding one RoundRectLayout child. The child is created and added before
 * DriverWayProperty is built, so the child already exists when the property is constructed and can
 * be reached through getmRoundRectLayout.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;

import unnamed.DriverWayProperty;

/** The page's driver-way element: a layout with rounded corners. */
public class Ajx3DriverWayView extends FrameLayout implements ViewExtension {
    /** The rounded layout inside the element. */
    public static class RoundRectLayout extends FrameLayout {
        /**
         * Zero until setCornerRadius sets it.
         */
        public int cornerRadius;

        public RoundRectLayout(Context context) {
            super(context);
        }

        /**
         * Stores the radius, then invalidates so the layout redraws with it.
         */
        public void setCornerRadius(int radius) {
            cornerRadius = radius;
            invalidate();
        }
    }

    private final DriverWayProperty property;
    private final RoundRectLayout roundRectLayout;

    public Ajx3DriverWayView(IAjxContext context) {
        super(context.getNativeContext());
        roundRectLayout = new RoundRectLayout(context.getNativeContext());
        addView(roundRectLayout);
        property = new DriverWayProperty(this, context);
    }

    @Override
    public BaseProperty<?> getProperty() {
        return property;
    }

    /**
     * Always returns the same child made in the constructor, so it is never null.
     */
    public RoundRectLayout getmRoundRectLayout() {
        return roundRectLayout;
    }
}
